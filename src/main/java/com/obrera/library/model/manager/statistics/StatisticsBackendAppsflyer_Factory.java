/*
 * Dagger Factory that builds a StatisticsBackendAppsflyer through its constructor from an
 * Application and an InstallationManager that is resolved lazily.
 */
package com.obrera.library.model.manager.statistics;

import com.obrera.library.application.Application;
import com.obrera.library.model.manager.InstallationManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class StatisticsBackendAppsflyer_Factory implements Factory<StatisticsBackendAppsflyer> {
  private final Provider<Application> applicationProvider;

  private final Provider<InstallationManager> installationManagerProvider;

  public StatisticsBackendAppsflyer_Factory(
      Provider<Application> applicationProvider,
      Provider<InstallationManager> installationManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.installationManagerProvider = installationManagerProvider;
  }

  @Override
  public StatisticsBackendAppsflyer get() {
    // Each call makes a new backend. The Application is fetched immediately, while
    // DoubleCheck.lazy holds back the InstallationManager provider until the first Lazy.get() and
    // returns that same instance on later calls.
    return newInstance(applicationProvider.get(), DoubleCheck.lazy(installationManagerProvider));
  }

  public static StatisticsBackendAppsflyer_Factory create(
      Provider<Application> applicationProvider,
      Provider<InstallationManager> installationManagerProvider) {
    return new StatisticsBackendAppsflyer_Factory(applicationProvider, installationManagerProvider);
  }

  /**
   * Plain constructor call shared by get(). Callers that already hold the dependencies can use it
   * directly, without a Provider.
   */
  public static StatisticsBackendAppsflyer newInstance(Application application,
      Lazy<InstallationManager> installationManager) {
    return new StatisticsBackendAppsflyer(application, installationManager);
  }
}
