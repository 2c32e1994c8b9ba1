/*
 * Fills the @Inject fields of an already constructed SynchronizationExecutor. injectMembers takes
 * an object from each of the six providers and writes it straight into the matching protected
 * field, which this class can reach because it shares the executor's package. The static inject
 * methods are also called by SynchronizationExecutor_Factory, so both paths set the fields the
 * same way, with the user and log managers wrapped as lazies.
 */
package com.obrera.library.model.manager.synchronization;

import android.content.SharedPreferences;

import com.obrera.library.api.ObreRa;
import com.obrera.library.model.manager.FolderManager;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.UserManager;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class SynchronizationExecutor_MembersInjector implements MembersInjector<SynchronizationExecutor> {
  /**
   * Providers are kept so that each injectMembers call asks them again instead of reusing an
   * earlier object.
   */
  private final Provider<FolderManager> folderManagerProvider;

  private final Provider<ProjectManager> projectManagerProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<ObreRa> apiProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<LogRecordManager> logManagerProvider;

  public SynchronizationExecutor_MembersInjector(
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

  /**
   * Fields are set in declaration order; no field depends on another during injection.
   */
  @Override
  public void injectMembers(SynchronizationExecutor instance) {
    injectFolderManager(instance, folderManagerProvider.get());
    injectProjectManager(instance, projectManagerProvider.get());
    injectPreferences(instance, preferencesProvider.get());
    injectApi(instance, apiProvider.get());
    // DoubleCheck.lazy returns a Lazy that calls the provider once, on its first get(), and caches
    // the result under a double-checked lock.
    injectUserManager(instance, DoubleCheck.lazy(userManagerProvider));
    injectLogManager(instance, DoubleCheck.lazy(logManagerProvider));
  }

  /**
   * Returned as the MembersInjector interface, so callers depend only on injectMembers.
   */
  public static MembersInjector<SynchronizationExecutor> create(
      Provider<FolderManager> folderManagerProvider,
      Provider<ProjectManager> projectManagerProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<ObreRa> apiProvider,
      Provider<UserManager> userManagerProvider,
      Provider<LogRecordManager> logManagerProvider) {
    return new SynchronizationExecutor_MembersInjector(folderManagerProvider, projectManagerProvider, preferencesProvider, apiProvider, userManagerProvider, logManagerProvider);
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.synchronization.SynchronizationExecutor.folderManager")
  public static void injectFolderManager(SynchronizationExecutor instance,
      FolderManager folderManager) {
    // Plain assignment with no null check; a null from the provider leaves the field null.
    instance.folderManager = folderManager;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.synchronization.SynchronizationExecutor.projectManager")
  public static void injectProjectManager(SynchronizationExecutor instance,
      ProjectManager projectManager) {
    instance.projectManager = projectManager;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.synchronization.SynchronizationExecutor.preferences")
  public static void injectPreferences(SynchronizationExecutor instance,
      SharedPreferences preferences) {
    instance.preferences = preferences;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.synchronization.SynchronizationExecutor.api")
  public static void injectApi(SynchronizationExecutor instance, ObreRa api) {
    instance.api = api;
  }

  /**
   * Takes the Lazy wrapper rather than the manager itself, matching the field's Lazy<UserManager>
   * type.
   */
  @InjectedFieldSignature("com.obrera.library.model.manager.synchronization.SynchronizationExecutor.userManager")
  public static void injectUserManager(SynchronizationExecutor instance,
      Lazy<UserManager> userManager) {
    instance.userManager = userManager;
  }

  /**
   * Like the user manager, this wrapper is resolved only when the executor's log method calls
   * get() while recording an error.
   */
  @InjectedFieldSignature("com.obrera.library.model.manager.synchronization.SynchronizationExecutor.logManager")
  public static void injectLogManager(SynchronizationExecutor instance,
      Lazy<LogRecordManager> logManager) {
    instance.logManager = logManager;
  }
}
