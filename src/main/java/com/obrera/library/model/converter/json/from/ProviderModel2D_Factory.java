/*
 * Supplies `ProviderModel2D` instances for dependency injection. `get()` builds a fresh instance
 * from the current `BuiltInDataManager` supplied by the provider, and `create` and `newInstance`
 * are static entry points for the factory and for direct construction.
 */
package com.obrera.library.model.converter.json.from;

import com.obrera.library.model.manager.builtin.BuiltInDataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProviderModel2D_Factory implements Factory<ProviderModel2D> {
  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  public ProviderModel2D_Factory(Provider<BuiltInDataManager> builtInDataManagerProvider) {
    this.builtInDataManagerProvider = builtInDataManagerProvider;
  }

  @Override
  public ProviderModel2D get() {
    // Resolves the manager on each call, so each `get()` returns a new `ProviderModel2D`.
    return newInstance(builtInDataManagerProvider.get());
  }

  public static ProviderModel2D_Factory create(
      Provider<BuiltInDataManager> builtInDataManagerProvider) {
    return new ProviderModel2D_Factory(builtInDataManagerProvider);
  }

  public static ProviderModel2D newInstance(BuiltInDataManager builtInDataManager) {
    return new ProviderModel2D(builtInDataManager);
  }
}
