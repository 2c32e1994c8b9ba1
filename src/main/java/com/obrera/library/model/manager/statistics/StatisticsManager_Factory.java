/*
 * Dagger Factory that builds a StatisticsManager through its constructor from a
 * StatisticsBackendFactory and a UserManager.
 */
package com.obrera.library.model.manager.statistics;

import com.obrera.library.model.manager.UserManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class StatisticsManager_Factory implements Factory<StatisticsManager> {
  private final Provider<StatisticsBackendFactory> factoryProvider;

  private final Provider<UserManager> userManagerProvider;

  public StatisticsManager_Factory(Provider<StatisticsBackendFactory> factoryProvider,
      Provider<UserManager> userManagerProvider) {
    this.factoryProvider = factoryProvider;
    this.userManagerProvider = userManagerProvider;
  }

  @Override
  public StatisticsManager get() {
    // The backend factory is resolved immediately. UserManager waits behind DoubleCheck.lazy until
    // the first Lazy.get(), and that value is then reused.
    return newInstance(factoryProvider.get(), DoubleCheck.lazy(userManagerProvider));
  }

  public static StatisticsManager_Factory create(Provider<StatisticsBackendFactory> factoryProvider,
      Provider<UserManager> userManagerProvider) {
    return new StatisticsManager_Factory(factoryProvider, userManagerProvider);
  }

  public static StatisticsManager newInstance(StatisticsBackendFactory factory,
      Lazy<UserManager> userManager) {
    return new StatisticsManager(factory, userManager);
  }
}
