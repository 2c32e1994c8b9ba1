/*
 * Dagger Factory for StatisticsBackendFacebook, which has a no-argument constructor and receives
 * its dependencies through fields. get() constructs the object first and then fills the fields
 * through StatisticsBackendFacebook_MembersInjector, so those fields are still null while the
 * constructor runs.
 */
package com.obrera.library.model.manager.statistics;

import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.InstallationManager;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class StatisticsBackendFacebook_Factory implements Factory<StatisticsBackendFacebook> {
  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<InstallationManager> installationManagerProvider;

  private final Provider<Application> applicationProvider;

  public StatisticsBackendFacebook_Factory(Provider<ApplicationConfiguration> configurationProvider,
      Provider<InstallationManager> installationManagerProvider,
      Provider<Application> applicationProvider) {
    this.configurationProvider = configurationProvider;
    this.installationManagerProvider = installationManagerProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public StatisticsBackendFacebook get() {
    StatisticsBackendFacebook instance = newInstance();
    // Configuration is fetched immediately. InstallationManager and Application are wrapped in
    // DoubleCheck.lazy and resolved only on first use, and each wrapper caches its value.
    StatisticsBackendFacebook_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    StatisticsBackendFacebook_MembersInjector.injectInstallationManager(instance, DoubleCheck.lazy(installationManagerProvider));
    StatisticsBackendFacebook_MembersInjector.injectApplication(instance, DoubleCheck.lazy(applicationProvider));
    return instance;
  }

  public static StatisticsBackendFacebook_Factory create(
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<InstallationManager> installationManagerProvider,
      Provider<Application> applicationProvider) {
    return new StatisticsBackendFacebook_Factory(configurationProvider, installationManagerProvider, applicationProvider);
  }

  /**
   * Returns a bare instance with all three fields still null; only get() injects them.
   */
  public static StatisticsBackendFacebook newInstance() {
    return new StatisticsBackendFacebook();
  }
}
