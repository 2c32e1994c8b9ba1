/*
 * Injects seven fields into a SnapshotList. The first four (folder manager, synchronization
 * manager, dialog launcher and user manager) are set through the static setters of
 * FragmentControllerList_MembersInjector, with the SnapshotList itself passed in. The last three
 * (formatter and the two view models) are set by this class's own setters. All seven providers are
 * stored by the constructor or by create, and each is asked once per injectMembers call.
 */
package com.obrera.library.activity.fragment.snapshots;

import com.obrera.library.activity.fragment.FragmentControllerList_MembersInjector;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.model.manager.FolderManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.synchronization.SynchronizationManager;
import com.obrera.library.services.utility.Formatter;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class SnapshotList_MembersInjector implements MembersInjector<SnapshotList> {
  private final Provider<FolderManager> folderManagerProvider;

  private final Provider<SynchronizationManager> synchronizationManagerProvider;

  private final Provider<DialogLauncher> dialogLauncherProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<Formatter> formatterProvider;

  /**
   * The same SnapshotStatusViewModel type is also injected into SnapshotPager. Whether the two
   * fragments get one shared object depends on the provider binding, not on this class.
   */
  private final Provider<SnapshotStatusViewModel> snapshotStatusViewModelProvider;

  private final Provider<SnapshotListViewModel> snapshotListViewModelProvider;

  public SnapshotList_MembersInjector(Provider<FolderManager> folderManagerProvider,
      Provider<SynchronizationManager> synchronizationManagerProvider,
      Provider<DialogLauncher> dialogLauncherProvider, Provider<UserManager> userManagerProvider,
      Provider<Formatter> formatterProvider,
      Provider<SnapshotStatusViewModel> snapshotStatusViewModelProvider,
      Provider<SnapshotListViewModel> snapshotListViewModelProvider) {
    this.folderManagerProvider = folderManagerProvider;
    this.synchronizationManagerProvider = synchronizationManagerProvider;
    this.dialogLauncherProvider = dialogLauncherProvider;
    this.userManagerProvider = userManagerProvider;
    this.formatterProvider = formatterProvider;
    this.snapshotStatusViewModelProvider = snapshotStatusViewModelProvider;
    this.snapshotListViewModelProvider = snapshotListViewModelProvider;
  }

  public static MembersInjector<SnapshotList> create(
      Provider<FolderManager> folderManagerProvider,
      Provider<SynchronizationManager> synchronizationManagerProvider,
      Provider<DialogLauncher> dialogLauncherProvider, Provider<UserManager> userManagerProvider,
      Provider<Formatter> formatterProvider,
      Provider<SnapshotStatusViewModel> snapshotStatusViewModelProvider,
      Provider<SnapshotListViewModel> snapshotListViewModelProvider) {
    return new SnapshotList_MembersInjector(folderManagerProvider, synchronizationManagerProvider, dialogLauncherProvider, userManagerProvider, formatterProvider, snapshotStatusViewModelProvider, snapshotListViewModelProvider);
  }

  /**
   * The four fields handled by FragmentControllerList_MembersInjector are assigned before this
   * fragment's own three. If a provider throws partway through, the fields already set stay
   * assigned and the rest remain unset.
   */
  @Override
  public void injectMembers(SnapshotList instance) {
    // Reuses the setter from FragmentControllerList_MembersInjector, so a change to how that field
    // is injected there also affects SnapshotList.
    FragmentControllerList_MembersInjector.injectFolderManager(instance, folderManagerProvider.get());
    FragmentControllerList_MembersInjector.injectSynchronizationManager(instance, synchronizationManagerProvider.get());
    FragmentControllerList_MembersInjector.injectDialogLauncher(instance, dialogLauncherProvider.get());
    FragmentControllerList_MembersInjector.injectUserManager(instance, userManagerProvider.get());
    injectFormatter(instance, formatterProvider.get());
    injectSnapshotStatusViewModel(instance, snapshotStatusViewModelProvider.get());
    injectSnapshotListViewModel(instance, snapshotListViewModelProvider.get());
  }

  /**
   * The setter is static so the field can be set without a full injector. The assignment only
   * compiles because the field is visible from this package.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotList.formatter")
  public static void injectFormatter(SnapshotList instance, Formatter formatter) {
    instance.formatter = formatter;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotList.snapshotStatusViewModel")
  public static void injectSnapshotStatusViewModel(SnapshotList instance,
      SnapshotStatusViewModel snapshotStatusViewModel) {
    // The view model is stored as given. Because this is a direct field write, anything built from
    // it has to wait until injectMembers has finished.
    instance.snapshotStatusViewModel = snapshotStatusViewModel;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotList.snapshotListViewModel")
  public static void injectSnapshotListViewModel(SnapshotList instance,
      SnapshotListViewModel snapshotListViewModel) {
    instance.snapshotListViewModel = snapshotListViewModel;
  }
}
