/*
 * Writes six dependencies into the fields of an existing LogRecordManager. Each field has its own
 * static setter, which the factory calls directly with values it obtained itself. injectMembers
 * instead pulls one value from each stored provider and applies all six setters to the given
 * instance. The string on each @InjectedFieldSignature names the fully qualified field that the
 * setter writes.
 */
package com.obrera.library.model.manager;

import com.obrera.library.api.ObreRa;
import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class LogRecordManager_MembersInjector implements MembersInjector<LogRecordManager> {
  private final Provider<ObreRa> apiProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<SupportRequestManager> supportRequestManagerProvider;

  private final Provider<InstallationManager> installationManagerProvider;

  /**
   * Only stores the providers without calling them, so no dependency is created until
   * injectMembers runs.
   */
  public LogRecordManager_MembersInjector(Provider<ObreRa> apiProvider,
      Provider<UserManager> userManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<Application> applicationProvider,
      Provider<SupportRequestManager> supportRequestManagerProvider,
      Provider<InstallationManager> installationManagerProvider) {
    this.apiProvider = apiProvider;
    this.userManagerProvider = userManagerProvider;
    this.configurationProvider = configurationProvider;
    this.applicationProvider = applicationProvider;
    this.supportRequestManagerProvider = supportRequestManagerProvider;
    this.installationManagerProvider = installationManagerProvider;
  }

  /**
   * The return type is the interface, so callers holding the result see only injectMembers. The
   * static setters stay reachable through the class name.
   */
  public static MembersInjector<LogRecordManager> create(Provider<ObreRa> apiProvider,
      Provider<UserManager> userManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<Application> applicationProvider,
      Provider<SupportRequestManager> supportRequestManagerProvider,
      Provider<InstallationManager> installationManagerProvider) {
    return new LogRecordManager_MembersInjector(apiProvider, userManagerProvider, configurationProvider, applicationProvider, supportRequestManagerProvider, installationManagerProvider);
  }

  @Override
  public void injectMembers(LogRecordManager instance) {
    // Each line asks its provider anew, so whether the values are shared depends on each
    // provider's scope. Calling injectMembers twice on the same instance overwrites all six
    // fields.
    injectApi(instance, apiProvider.get());
    injectUserManager(instance, userManagerProvider.get());
    injectConfiguration(instance, configurationProvider.get());
    injectApplication(instance, applicationProvider.get());
    injectSupportRequestManager(instance, supportRequestManagerProvider.get());
    injectInstallationManager(instance, installationManagerProvider.get());
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.LogRecordManager.api")
  public static void injectApi(LogRecordManager instance, ObreRa api) {
    // This assignment, like the other five setters, requires the target field to be non-private
    // and visible from this package.
    instance.api = api;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.LogRecordManager.userManager")
  public static void injectUserManager(LogRecordManager instance, UserManager userManager) {
    instance.userManager = userManager;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.LogRecordManager.configuration")
  public static void injectConfiguration(LogRecordManager instance,
      ApplicationConfiguration configuration) {
    instance.configuration = configuration;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.LogRecordManager.application")
  public static void injectApplication(LogRecordManager instance, Application application) {
    instance.application = application;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.LogRecordManager.supportRequestManager")
  public static void injectSupportRequestManager(LogRecordManager instance,
      SupportRequestManager supportRequestManager) {
    instance.supportRequestManager = supportRequestManager;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.LogRecordManager.installationManager")
  public static void injectInstallationManager(LogRecordManager instance,
      InstallationManager installationManager) {
    instance.installationManager = installationManager;
  }
}
