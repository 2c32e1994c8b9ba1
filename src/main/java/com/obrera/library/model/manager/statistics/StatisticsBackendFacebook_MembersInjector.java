/*
 * Assigns the three injected fields of StatisticsBackendFacebook, either all at once through
 * injectMembers or one at a time through the static methods that the Facebook factory also calls.
 * The fields are protected, so this class in the same package can set them directly.
 */
package com.obrera.library.model.manager.statistics;

import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.InstallationManager;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class StatisticsBackendFacebook_MembersInjector implements MembersInjector<StatisticsBackendFacebook> {
  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<InstallationManager> installationManagerProvider;

  private final Provider<Application> applicationProvider;

  public StatisticsBackendFacebook_MembersInjector(
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<InstallationManager> installationManagerProvider,
      Provider<Application> applicationProvider) {
    this.configurationProvider = configurationProvider;
    this.installationManagerProvider = installationManagerProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public void injectMembers(StatisticsBackendFacebook instance) {
    // Uses the same split as the factory: configuration is resolved now and the other two wait
    // behind DoubleCheck.lazy. Calling this again replaces all three values.
    injectConfiguration(instance, configurationProvider.get());
    injectInstallationManager(instance, DoubleCheck.lazy(installationManagerProvider));
    injectApplication(instance, DoubleCheck.lazy(applicationProvider));
  }

  /**
   * Returned as the MembersInjector interface, so callers can inject an instance they constructed
   * themselves.
   */
  public static MembersInjector<StatisticsBackendFacebook> create(
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<InstallationManager> installationManagerProvider,
      Provider<Application> applicationProvider) {
    return new StatisticsBackendFacebook_MembersInjector(configurationProvider, installationManagerProvider, applicationProvider);
  }

  /**
   * The annotation names the fully qualified field that each static injector writes. Each injector
   * simply assigns the value it is given, null included.
   */
  @InjectedFieldSignature("com.obrera.library.model.manager.statistics.StatisticsBackendFacebook.configuration")
  public static void injectConfiguration(StatisticsBackendFacebook instance,
      ApplicationConfiguration configuration) {
    instance.configuration = configuration;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.statistics.StatisticsBackendFacebook.installationManager")
  public static void injectInstallationManager(StatisticsBackendFacebook instance,
      Lazy<InstallationManager> installationManager) {
    instance.installationManager = installationManager;
  }

  /**
   * Application arrives as a Lazy, so StatisticsBackendFacebook resolves it only when getLogger or
   * onCreate first needs it.
   */
  @InjectedFieldSignature("com.obrera.library.model.manager.statistics.StatisticsBackendFacebook.application")
  public static void injectApplication(StatisticsBackendFacebook instance,
      Lazy<Application> application) {
    instance.application = application;
  }
}
