/*
 * Creates LanguageManager for Dagger and wraps the BuiltInDataManager provider in a Lazy, so that
 * dependency is resolved on first use rather than at construction.
 */
package com.obrera.library.model.manager;

import com.obrera.library.model.manager.builtin.BuiltInDataManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class LanguageManager_Factory implements Factory<LanguageManager> {
  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  public LanguageManager_Factory(Provider<BuiltInDataManager> builtInDataManagerProvider) {
    this.builtInDataManagerProvider = builtInDataManagerProvider;
  }

  public static LanguageManager_Factory create(
      Provider<BuiltInDataManager> builtInDataManagerProvider) {
    return new LanguageManager_Factory(builtInDataManagerProvider);
  }

  public static LanguageManager newInstance(Lazy<BuiltInDataManager> builtInDataManager) {
    return new LanguageManager(builtInDataManager);
  }

  @Override
  public LanguageManager get() {
    // DoubleCheck.lazy caches the first value, so one manager always sees the same
    // BuiltInDataManager. Each call to get still wraps the provider in a new Lazy.
    return newInstance(DoubleCheck.lazy(builtInDataManagerProvider));
  }
}
