/*
 * Sets the injected fields of an existing SupportRequestManager. The static inject methods assign
 * one field each, straight to the protected fields, which they can reach because they are in the
 * same package. SupportRequestManager_Factory also calls these static methods. injectMembers
 * resolves the ObreRa api and the Application directly and wraps the InstallationManager,
 * ProjectManager and LogRecordManager providers with DoubleCheck.lazy. Each injectMembers call
 * overwrites all five fields of the instance it is given.
 */
package com.obrera.library.model.manager;

import com.obrera.library.api.ObreRa;
import com.obrera.library.application.Application;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class SupportRequestManager_MembersInjector implements MembersInjector<SupportRequestManager> {
  private final Provider<ObreRa> apiProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<InstallationManager> installationManagerProvider;

  private final Provider<ProjectManager> projectManagerProvider;

  private final Provider<LogRecordManager> logRecordManagerProvider;

  /**
   * Stores the five providers. No provider is called until injectMembers runs.
   */
  public SupportRequestManager_MembersInjector(Provider<ObreRa> apiProvider,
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

  public static MembersInjector<SupportRequestManager> create(Provider<ObreRa> apiProvider,
      Provider<Application> applicationProvider,
      Provider<InstallationManager> installationManagerProvider,
      Provider<ProjectManager> projectManagerProvider,
      Provider<LogRecordManager> logRecordManagerProvider) {
    return new SupportRequestManager_MembersInjector(apiProvider, applicationProvider, installationManagerProvider, projectManagerProvider, logRecordManagerProvider);
  }

  /**
   * The annotation names the SupportRequestManager field that this method assigns. The name must
   * match that field if the field is renamed.
   */
  @InjectedFieldSignature("com.obrera.library.model.manager.SupportRequestManager.api")
  public static void injectApi(SupportRequestManager instance, ObreRa api) {
    instance.api = api;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.SupportRequestManager.application")
  public static void injectApplication(SupportRequestManager instance, Application application) {
    instance.application = application;
  }

  /**
   * Stores the Lazy as given. Whether InstallationManager is created depends on whether the Lazy
   * has already been resolved.
   */
  @InjectedFieldSignature("com.obrera.library.model.manager.SupportRequestManager.installationManager")
  public static void injectInstallationManager(SupportRequestManager instance,
      Lazy<InstallationManager> installationManager) {
    instance.installationManager = installationManager;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.SupportRequestManager.logRecordManager")
  public static void injectLogRecordManager(SupportRequestManager instance,
      Lazy<LogRecordManager> logRecordManager) {
    instance.logRecordManager = logRecordManager;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.SupportRequestManager.projectManager")
  public static void injectProjectManager(SupportRequestManager instance,
      Lazy<ProjectManager> projectManager) {
    instance.projectManager = projectManager;
  }

  /**
   * Each call builds new Lazy wrappers, so instances injected separately do not share the memoized
   * results of the lazy managers.
   */
  @Override
  public void injectMembers(SupportRequestManager instance) {
    injectApi(instance, apiProvider.get());
    injectApplication(instance, applicationProvider.get());
    injectInstallationManager(instance, DoubleCheck.lazy(installationManagerProvider));
    injectProjectManager(instance, DoubleCheck.lazy(projectManagerProvider));
    injectLogRecordManager(instance, DoubleCheck.lazy(logRecordManagerProvider));
  }
}
