package com.obrera.library.model.manager;

import com.obrera.library.api.ObreRa;
import com.obrera.library.application.Application;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Factory for SupportRequestManager, which is created through its no-argument constructor and then
 * filled by field injection. get creates the instance with newInstance and sets each injected
 * field through the static methods of SupportRequestManager_MembersInjector. The ObreRa api and
 * the Application are resolved at once. The InstallationManager, ProjectManager and
 * LogRecordManager are passed as memoizing Lazy wrappers, so those managers are built only when
 * SupportRequestManager first calls get() on them.
 */
public final class SupportRequestManager_Factory implements Factory<SupportRequestManager> {
  private final Provider<ObreRa> apiProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<InstallationManager> installationManagerProvider;

  private final Provider<ProjectManager> projectManagerProvider;

  private final Provider<LogRecordManager> logRecordManagerProvider;

  public SupportRequestManager_Factory(Provider<ObreRa> apiProvider,
      Provider<Application> applicationProvider,
      Provider<InstallationManager> installationManagerProvider,
      Provider<ProjectManager> projectManagerProvider,
      Provider<LogRecordManager> logRecordManagerProvider) {
    this.apiProvider = apiProvider;
    this.applicationProvider = applicationProvider;
    this.installationManagerProvider = installationManagerProvider;
    this.projectManagerProvider = projectManagerProvider;
    this.logRecordManagerProvider = logRecordManagerProvider;
  }

  public static SupportRequestManager_Factory create(Provider<ObreRa> apiProvider,
      Provider<Application> applicationProvider,
      Provider<InstallationManager> installationManagerProvider,
      Provider<ProjectManager> projectManagerProvider,
      Provider<LogRecordManager> logRecordManagerProvider) {
    return new SupportRequestManager_Factory(apiProvider, applicationProvider, installationManagerProvider, projectManagerProvider, logRecordManagerProvider);
  }

  /**
   * Leaves every field null. It must be followed by field injection before post or
   * getSystemInformation is used.
   */
  public static SupportRequestManager newInstance() {
    return new SupportRequestManager();
  }

  /**
   * Returns a new, fully injected instance on each call. All five fields are set before the
   * instance is returned, so callers never see a partly filled manager.
   */
  @Override
  public SupportRequestManager get() {
    SupportRequestManager instance = newInstance();
    SupportRequestManager_MembersInjector.injectApi(instance, apiProvider.get());
    SupportRequestManager_MembersInjector.injectApplication(instance, applicationProvider.get());
    SupportRequestManager_MembersInjector.injectInstallationManager(instance, DoubleCheck.lazy(installationManagerProvider));
    SupportRequestManager_MembersInjector.injectProjectManager(instance, DoubleCheck.lazy(projectManagerProvider));
    SupportRequestManager_MembersInjector.injectLogRecordManager(instance, DoubleCheck.lazy(logRecordManagerProvider));
    return instance;
  }
}
