/*
 * Dagger members injector for FolderSelection: injectMembers sets five fields, two with values
 * resolved at once and three with lazy handles. The folder manager and formatter are fetched from
 * their providers during injection. The project, snapshot and user managers are wrapped by
 * DoubleCheck.lazy, so each is created only on the first get and then cached in that handle. The
 * static setters assign the fields directly, so the lazy fields must be declared as Lazy of the
 * manager type.
 */
package com.obrera.library.activity.fragment.dialog;

import com.obrera.library.model.manager.FolderManager;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.SnapshotManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.services.utility.Formatter;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class FolderSelection_MembersInjector implements MembersInjector<FolderSelection> {
  private final Provider<FolderManager> folderManagerProvider;

  private final Provider<ProjectManager> projectManagerProvider;

  private final Provider<SnapshotManager> snapshotManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<Formatter> formatterProvider;

  public FolderSelection_MembersInjector(
      Provider<FolderManager> folderManagerProvider,
      Provider<ProjectManager> projectManagerProvider,
      Provider<SnapshotManager> snapshotManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<Formatter> formatterProvider) {
    this.folderManagerProvider = folderManagerProvider;
    this.projectManagerProvider = projectManagerProvider;
    this.snapshotManagerProvider = snapshotManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.formatterProvider = formatterProvider;
  }

  public static MembersInjector<FolderSelection> create(
      Provider<FolderManager> folderManagerProvider,
      Provider<ProjectManager> projectManagerProvider,
      Provider<SnapshotManager> snapshotManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<Formatter> formatterProvider) {
    return new FolderSelection_MembersInjector(folderManagerProvider, projectManagerProvider, snapshotManagerProvider, userManagerProvider, formatterProvider);
  }

  @Override
  public void injectMembers(FolderSelection instance) {
    injectFolderManager(instance, folderManagerProvider.get());
    // Each injection builds new Lazy wrappers, so caching is per FolderSelection instance;
    // instances share a manager only if the provider itself is scoped.
    injectProjectManager(instance, DoubleCheck.lazy(projectManagerProvider));
    injectSnapshotManager(instance, DoubleCheck.lazy(snapshotManagerProvider));
    injectUserManager(instance, DoubleCheck.lazy(userManagerProvider));
    injectFormatter(instance, formatterProvider.get());
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.FolderSelection.folderManager")
  public static void injectFolderManager(FolderSelection instance, FolderManager folderManager) {
    instance.folderManager = folderManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.FolderSelection.projectManager")
  public static void injectProjectManager(FolderSelection instance,
      Lazy<ProjectManager> projectManager) {
    // Stores the handle, not the manager; callers must call get, which constructs the
    // ProjectManager on first use.
    instance.projectManager = projectManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.FolderSelection.snapshotManager")
  public static void injectSnapshotManager(FolderSelection instance,
      Lazy<SnapshotManager> snapshotManager) {
    instance.snapshotManager = snapshotManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.FolderSelection.userManager")
  public static void injectUserManager(FolderSelection instance,
      Lazy<UserManager> userManager) {
    instance.userManager = userManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.FolderSelection.formatter")
  public static void injectFormatter(FolderSelection instance, Formatter formatter) {
    instance.formatter = formatter;
  }
}
