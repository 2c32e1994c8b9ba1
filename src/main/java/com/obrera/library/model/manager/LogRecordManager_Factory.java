/*
 * Builds LogRecordManager objects for Dagger with a no-argument constructor followed by field
 * injection of six dependencies. The factory holds one provider per field. On each get it asks
 * every provider for a value and passes it to the matching static setter in
 * LogRecordManager_MembersInjector. No dependency is wrapped in a Lazy, so all six are resolved
 * eagerly, in the listed order, whenever get runs.
 */
package com.obrera.library.model.manager;

import com.obrera.library.api.ObreRa;
import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LogRecordManager_Factory implements Factory<LogRecordManager> {
  private final Provider<ObreRa> apiProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<SupportRequestManager> supportRequestManagerProvider;

  private final Provider<InstallationManager> installationManagerProvider;

  public LogRecordManager_Factory(Provider<ObreRa> apiProvider,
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

  public static LogRecordManager_Factory create(Provider<ObreRa> apiProvider,
      Provider<UserManager> userManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<Application> applicationProvider,
      Provider<SupportRequestManager> supportRequestManagerProvider,
      Provider<InstallationManager> installationManagerProvider) {
    return new LogRecordManager_Factory(apiProvider, userManagerProvider, configurationProvider, applicationProvider, supportRequestManagerProvider, installationManagerProvider);
  }

  /**
   * The constructor receives nothing, so none of the injected fields are set while it runs. Code
   * that needs them must wait until get has returned the object.
   */
  public static LogRecordManager newInstance() {
    return new LogRecordManager();
  }

  @Override
  public LogRecordManager get() {
    // To add a field dependency, add a provider to the fields, the constructor and create, plus
    // one more inject call here.
    LogRecordManager instance = newInstance();
    LogRecordManager_MembersInjector.injectApi(instance, apiProvider.get());
    LogRecordManager_MembersInjector.injectUserManager(instance, userManagerProvider.get());
    LogRecordManager_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    LogRecordManager_MembersInjector.injectApplication(instance, applicationProvider.get());
    LogRecordManager_MembersInjector.injectSupportRequestManager(instance, supportRequestManagerProvider.get());
    LogRecordManager_MembersInjector.injectInstallationManager(instance, installationManagerProvider.get());
    return instance;
  }
}
