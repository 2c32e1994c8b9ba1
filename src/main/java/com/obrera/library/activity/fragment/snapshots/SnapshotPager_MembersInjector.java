/*
 * Injects ten dependency fields into a SnapshotPager. They include managers for snapshots,
 * folders, menus, statistics, users and messages, plus a dialog launcher, a pager adapter, a
 * snapshot-creation helper and a status view model. The constructor, or create, stores one
 * Provider for each field. injectMembers asks each provider once, in a fixed order, and hands the
 * value to the matching public static setter, which writes the field directly. Each setter can
 * also be called alone to replace a single dependency.
 */
package com.obrera.library.activity.fragment.snapshots;

import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.helper.HelperSnapshotCreate;
import com.obrera.library.model.manager.FolderManager;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.SnapshotManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.statistics.StatisticsManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class SnapshotPager_MembersInjector implements MembersInjector<SnapshotPager> {
  private final Provider<SnapshotManager> snapshotManagerProvider;

  private final Provider<FolderManager> folderManagerProvider;

  private final Provider<MenuManager> menuManagerProvider;

  private final Provider<DialogLauncher> dialogLauncherProvider;

  /**
   * The pager adapter comes from a provider instead of being built by the fragment. The binding
   * therefore decides whether each injection gets a new adapter or a shared one.
   */
  private final Provider<SnapshotsPagerAdapter> pagerAdapterProvider;

  private final Provider<HelperSnapshotCreate> helperSnapshotCreateProvider;

  /**
   * The same SnapshotStatusViewModel type is also injected into SnapshotList. Whether both
   * fragments get one shared object depends on the binding's scope.
   */
  private final Provider<SnapshotStatusViewModel> snapshotStatusViewModelProvider;

  private final Provider<StatisticsManager> statisticsManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<MessageManager> messageManagerProvider;

  /**
   * Each parameter is stored in the field of the same type. Since all ten Provider types differ,
   * two arguments cannot be swapped without a compile error.
   */
  public SnapshotPager_MembersInjector(Provider<SnapshotManager> snapshotManagerProvider,
      Provider<FolderManager> folderManagerProvider, Provider<MenuManager> menuManagerProvider,
      Provider<DialogLauncher> dialogLauncherProvider,
      Provider<SnapshotsPagerAdapter> pagerAdapterProvider,
      Provider<HelperSnapshotCreate> helperSnapshotCreateProvider,
      Provider<SnapshotStatusViewModel> snapshotStatusViewModelProvider,
      Provider<StatisticsManager> statisticsManagerProvider, Provider<UserManager> userManagerProvider,
      Provider<MessageManager> messageManagerProvider) {
    this.snapshotManagerProvider = snapshotManagerProvider;
    this.folderManagerProvider = folderManagerProvider;
    this.menuManagerProvider = menuManagerProvider;
    this.dialogLauncherProvider = dialogLauncherProvider;
    this.pagerAdapterProvider = pagerAdapterProvider;
    this.helperSnapshotCreateProvider = helperSnapshotCreateProvider;
    this.snapshotStatusViewModelProvider = snapshotStatusViewModelProvider;
    this.statisticsManagerProvider = statisticsManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.messageManagerProvider = messageManagerProvider;
  }

  public static MembersInjector<SnapshotPager> create(
      Provider<SnapshotManager> snapshotManagerProvider,
      Provider<FolderManager> folderManagerProvider, Provider<MenuManager> menuManagerProvider,
      Provider<DialogLauncher> dialogLauncherProvider,
      Provider<SnapshotsPagerAdapter> pagerAdapterProvider,
      Provider<HelperSnapshotCreate> helperSnapshotCreateProvider,
      Provider<SnapshotStatusViewModel> snapshotStatusViewModelProvider,
      Provider<StatisticsManager> statisticsManagerProvider, Provider<UserManager> userManagerProvider,
      Provider<MessageManager> messageManagerProvider) {
    return new SnapshotPager_MembersInjector(snapshotManagerProvider, folderManagerProvider, menuManagerProvider, dialogLauncherProvider, pagerAdapterProvider, helperSnapshotCreateProvider, snapshotStatusViewModelProvider, statisticsManagerProvider, userManagerProvider, messageManagerProvider);
  }

  /**
   * Ten provider calls run in sequence, each followed by its setter. If one get() throws, the
   * fields before it are assigned and the fields after it keep their previous values, which are
   * null on a new instance.
   */
  @Override
  public void injectMembers(SnapshotPager instance) {
    injectSnapshotManager(instance, snapshotManagerProvider.get());
    injectFolderManager(instance, folderManagerProvider.get());
    injectMenuManager(instance, menuManagerProvider.get());
    injectDialogLauncher(instance, dialogLauncherProvider.get());
    injectPagerAdapter(instance, pagerAdapterProvider.get());
    injectHelperSnapshotCreate(instance, helperSnapshotCreateProvider.get());
    injectSnapshotStatusViewModel(instance, snapshotStatusViewModelProvider.get());
    injectStatisticsManager(instance, statisticsManagerProvider.get());
    injectUserManager(instance, userManagerProvider.get());
    injectMessageManager(instance, messageManagerProvider.get());
  }

  /**
   * Writes straight to the field, with no null check. A null from the provider is stored as is.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotPager.snapshotManager")
  public static void injectSnapshotManager(SnapshotPager instance, SnapshotManager snapshotManager) {
    instance.snapshotManager = snapshotManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotPager.folderManager")
  public static void injectFolderManager(SnapshotPager instance, FolderManager folderManager) {
    instance.folderManager = folderManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotPager.menuManager")
  public static void injectMenuManager(SnapshotPager instance, MenuManager menuManager) {
    instance.menuManager = menuManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotPager.dialogLauncher")
  public static void injectDialogLauncher(SnapshotPager instance, DialogLauncher dialogLauncher) {
    instance.dialogLauncher = dialogLauncher;
  }

  /**
   * Only assigns the adapter. Attaching it to a pager is left to other code, which must run after
   * injection.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotPager.pagerAdapter")
  public static void injectPagerAdapter(SnapshotPager instance,
      SnapshotsPagerAdapter pagerAdapter) {
    instance.pagerAdapter = pagerAdapter;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotPager.helperSnapshotCreate")
  public static void injectHelperSnapshotCreate(SnapshotPager instance,
      HelperSnapshotCreate helperSnapshotCreate) {
    instance.helperSnapshotCreate = helperSnapshotCreate;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotPager.snapshotStatusViewModel")
  public static void injectSnapshotStatusViewModel(SnapshotPager instance,
      SnapshotStatusViewModel snapshotStatusViewModel) {
    instance.snapshotStatusViewModel = snapshotStatusViewModel;
  }

  /**
   * The annotation records the fully qualified field name that this setter writes. Renaming the
   * field requires changing both the string and the assignment.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotPager.statisticsManager")
  public static void injectStatisticsManager(SnapshotPager instance,
      StatisticsManager statisticsManager) {
    instance.statisticsManager = statisticsManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotPager.userManager")
  public static void injectUserManager(SnapshotPager instance, UserManager userManager) {
    instance.userManager = userManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotPager.messageManager")
  public static void injectMessageManager(SnapshotPager instance, MessageManager messageManager) {
    // The last field set by injectMembers. Code that needs every dependency in place can rely on
    // them only after this assignment returns.
    instance.messageManager = messageManager;
  }
}
