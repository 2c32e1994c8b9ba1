/*
 * Builds PrivacyManager for Dagger by passing the SharedPreferences from its provider to the
 * constructor. Each get asks the provider again and returns a new manager.
 */
package com.obrera.library.model.manager;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PrivacyManager_Factory implements Factory<PrivacyManager> {
  private final Provider<SharedPreferences> preferencesProvider;

  public PrivacyManager_Factory(Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  public static PrivacyManager_Factory create(
      Provider<SharedPreferences> preferencesProvider) {
    return new PrivacyManager_Factory(preferencesProvider);
  }

  /**
   * Lets code outside Dagger build the manager from preferences it already holds.
   */
  public static PrivacyManager newInstance(SharedPreferences preferences) {
    return new PrivacyManager(preferences);
  }

  @Override
  public PrivacyManager get() {
    return newInstance(preferencesProvider.get());
  }
}
