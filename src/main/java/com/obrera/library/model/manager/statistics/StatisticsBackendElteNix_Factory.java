/*
 * Dagger Factory that builds a StatisticsBackendElteNix through its constructor from five
 * dependencies held as Providers. Application and ApplicationConfiguration are resolved when get()
 * runs. LogRecordManager, InstallationManager and SharedPreferences are wrapped in
 * DoubleCheck.lazy, so the backend obtains each one only when it first asks for it, and that value
 * is then cached for the backend.
 */
package com.obrera.library.model.manager.statistics;

import android.content.SharedPreferences;

import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.InstallationManager;
import com.obrera.library.model.manager.LogRecordManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class StatisticsBackendElteNix_Factory implements Factory<StatisticsBackendElteNix> {
  private final Provider<Application> applicationProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<LogRecordManager> logRecordManagerProvider;

  private final Provider<InstallationManager> installationManagerProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  public StatisticsBackendElteNix_Factory(Provider<Application> applicationProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<LogRecordManager> logRecordManagerProvider,
      Provider<InstallationManager> installationManagerProvider,
      Provider<SharedPreferences> preferencesProvider) {
    this.applicationProvider = applicationProvider;
    this.configurationProvider = configurationProvider;
    this.logRecordManagerProvider = logRecordManagerProvider;
    this.installationManagerProvider = installationManagerProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public StatisticsBackendElteNix get() {
    // Each call creates a new backend with new Lazy wrappers. Two backends built here therefore
    // share cached lazy values only when the underlying providers themselves return the same
    // object.
    return newInstance(applicationProvider.get(), configurationProvider.get(), DoubleCheck.lazy(logRecordManagerProvider), DoubleCheck.lazy(installationManagerProvider), DoubleCheck.lazy(preferencesProvider));
  }

  /**
   * Static entry used to wire the factory into a component. It stores the providers and resolves
   * nothing.
   */
  public static StatisticsBackendElteNix_Factory create(Provider<Application> applicationProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<LogRecordManager> logRecordManagerProvider,
      Provider<InstallationManager> installationManagerProvider,
      Provider<SharedPreferences> preferencesProvider) {
    return new StatisticsBackendElteNix_Factory(applicationProvider, configurationProvider, logRecordManagerProvider, installationManagerProvider, preferencesProvider);
  }

  /**
   * Argument order must match the StatisticsBackendElteNix constructor: application,
   * configuration, log records, installation, preferences.
   */
  public static StatisticsBackendElteNix newInstance(Application application,
      ApplicationConfiguration configuration, Lazy<LogRecordManager> logRecordManager,
      Lazy<InstallationManager> installationManager, Lazy<SharedPreferences> preferences) {
    return new StatisticsBackendElteNix(application, configuration, logRecordManager, installationManager, preferences);
  }
}
