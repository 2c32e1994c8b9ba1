/*
 * Builds a SynchronizationExecutor: get() calls the no-argument constructor, then sets each
 * injected field through the members injector's static methods. The folder manager, project
 * manager, preferences and API are taken from their providers on every get(). The user and log
 * managers are wrapped with DoubleCheck.lazy, so each is fetched only on first use and then reused
 * by that instance.
 */
package com.obrera.library.model.manager.synchronization;

import android.content.SharedPreferences;

import com.obrera.library.api.ObreRa;
import com.obrera.library.model.manager.FolderManager;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.UserManager;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class SynchronizationExecutor_Factory implements Factory<SynchronizationExecutor> {
  private final Provider<FolderManager> folderManagerProvider;

  private final Provider<ProjectManager> projectManagerProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<ObreRa> apiProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<LogRecordManager> logManagerProvider;

  public SynchronizationExecutor_Factory(
      Provider<FolderManager> folderManagerProvider,
      Provider<ProjectManager> projectManagerProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<ObreRa> apiProvider,
      Provider<UserManager> userManagerProvider,
      Provider<LogRecordManager> logManagerProvider) {
    this.folderManagerProvider = folderManagerProvider;
    this.projectManagerProvider = projectManagerProvider;
    this.preferencesProvider = preferencesProvider;
    this.apiProvider = apiProvider;
    this.userManagerProvider = userManagerProvider;
    this.logManagerProvider = logManagerProvider;
  }

  @Override
  public SynchronizationExecutor get() {
    SynchronizationExecutor instance = newInstance();
    SynchronizationExecutor_MembersInjector.injectFolderManager(instance, folderManagerProvider.get());
    SynchronizationExecutor_MembersInjector.injectProjectManager(instance, projectManagerProvider.get());
    SynchronizationExecutor_MembersInjector.injectPreferences(instance, preferencesProvider.get());
    SynchronizationExecutor_MembersInjector.injectApi(instance, apiProvider.get());
    // A new Lazy for each instance; the user manager provider is not called until the executor
    // first uses it.
    SynchronizationExecutor_MembersInjector.injectUserManager(instance, DoubleCheck.lazy(userManagerProvider));
    SynchronizationExecutor_MembersInjector.injectLogManager(instance, DoubleCheck.lazy(logManagerProvider));
    return instance;
  }

  /**
   * Only stores the six providers; nothing is created until get() runs.
   */
  public static SynchronizationExecutor_Factory create(
      Provider<FolderManager> folderManagerProvider,
      Provider<ProjectManager> projectManagerProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<ObreRa> apiProvider,
      Provider<UserManager> userManagerProvider,
      Provider<LogRecordManager> logManagerProvider) {
    return new SynchronizationExecutor_Factory(folderManagerProvider, projectManagerProvider, preferencesProvider, apiProvider, userManagerProvider, logManagerProvider);
  }

  /**
   * Creates the executor with every injected field still null.
   */
  public static SynchronizationExecutor newInstance() {
    return new SynchronizationExecutor();
  }
}
