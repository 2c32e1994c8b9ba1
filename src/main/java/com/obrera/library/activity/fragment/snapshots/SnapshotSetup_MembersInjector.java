/*
 * Fills the eight injectable fields of a SnapshotSetup from eight Dagger providers. The
 * constructor or create captures the providers. injectMembers then asks each provider for an
 * object and hands it to the matching public static inject method, which writes it straight into
 * the target's field. Because those static methods are public, callers can also fill single fields
 * one at a time. Each injectMembers call writes every field once, in constructor parameter order,
 * and reads nothing back.
 */
package com.obrera.library.activity.fragment.snapshots;

import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.helper.HelperSnapshotCreate;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.SnapshotManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.services.utility.Formatter;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class SnapshotSetup_MembersInjector implements MembersInjector<SnapshotSetup> {
  /**
   * Providers are held rather than instances, so every injectMembers call performs a fresh get().
   * Whether that returns a shared or a new object depends on how the binding is scoped.
   */
  private final Provider<SnapshotManager> snapshotManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<MenuManager> menuManagerProvider;

  private final Provider<DialogLauncher> dialogLauncherProvider;

  private final Provider<HelperSnapshotCreate> helperSnapshotCreateProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<Formatter> formatterProvider;

  private final Provider<MessageManager> messageManagerProvider;

  /**
   * Arguments are stored as given, with no null checks, so a null provider only fails later, when
   * injectMembers calls get() on it.
   */
  public SnapshotSetup_MembersInjector(Provider<SnapshotManager> snapshotManagerProvider,
      Provider<UserManager> userManagerProvider, Provider<MenuManager> menuManagerProvider,
      Provider<DialogLauncher> dialogLauncherProvider,
      Provider<HelperSnapshotCreate> helperSnapshotCreateProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<Formatter> formatterProvider, Provider<MessageManager> messageManagerProvider) {
    this.snapshotManagerProvider = snapshotManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.menuManagerProvider = menuManagerProvider;
    this.dialogLauncherProvider = dialogLauncherProvider;
    this.helperSnapshotCreateProvider = helperSnapshotCreateProvider;
    this.configurationProvider = configurationProvider;
    this.formatterProvider = formatterProvider;
    this.messageManagerProvider = messageManagerProvider;
  }

  /**
   * Each of the eight parameters has a distinct Provider type, so swapping two arguments fails to
   * compile rather than injecting the wrong object.
   */
  public static MembersInjector<SnapshotSetup> create(
      Provider<SnapshotManager> snapshotManagerProvider,
      Provider<UserManager> userManagerProvider, Provider<MenuManager> menuManagerProvider,
      Provider<DialogLauncher> dialogLauncherProvider,
      Provider<HelperSnapshotCreate> helperSnapshotCreateProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<Formatter> formatterProvider, Provider<MessageManager> messageManagerProvider) {
    return new SnapshotSetup_MembersInjector(snapshotManagerProvider, userManagerProvider, menuManagerProvider, dialogLauncherProvider, helperSnapshotCreateProvider, configurationProvider, formatterProvider, messageManagerProvider);
  }

  @Override
  public void injectMembers(SnapshotSetup instance) {
    injectSnapshotManager(instance, snapshotManagerProvider.get());
    injectUserManager(instance, userManagerProvider.get());
    injectMenuManager(instance, menuManagerProvider.get());
    injectDialogLauncher(instance, dialogLauncherProvider.get());
    injectHelperSnapshotCreate(instance, helperSnapshotCreateProvider.get());
    injectConfiguration(instance, configurationProvider.get());
    injectFormatter(instance, formatterProvider.get());
    injectMessageManager(instance, messageManagerProvider.get());
  }

  /**
   * Writes the field directly, so SnapshotSetup.snapshotManager must be visible from this package.
   * The annotation records which field this method fills.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotSetup.snapshotManager")
  public static void injectSnapshotManager(SnapshotSetup instance,
      SnapshotManager snapshotManager) {
    instance.snapshotManager = snapshotManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotSetup.userManager")
  public static void injectUserManager(SnapshotSetup instance, UserManager userManager) {
    instance.userManager = userManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotSetup.menuManager")
  public static void injectMenuManager(SnapshotSetup instance, MenuManager menuManager) {
    instance.menuManager = menuManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotSetup.dialogLauncher")
  public static void injectDialogLauncher(SnapshotSetup instance, DialogLauncher dialogLauncher) {
    instance.dialogLauncher = dialogLauncher;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotSetup.helperSnapshotCreate")
  public static void injectHelperSnapshotCreate(SnapshotSetup instance,
      HelperSnapshotCreate helperSnapshotCreate) {
    instance.helperSnapshotCreate = helperSnapshotCreate;
  }

  /**
   * Like the other inject methods, this assigns without a null check and overwrites whatever the
   * field held before.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotSetup.configuration")
  public static void injectConfiguration(SnapshotSetup instance,
      ApplicationConfiguration configuration) {
    instance.configuration = configuration;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotSetup.formatter")
  public static void injectFormatter(SnapshotSetup instance, Formatter formatter) {
    instance.formatter = formatter;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotSetup.messageManager")
  public static void injectMessageManager(SnapshotSetup instance, MessageManager messageManager) {
    instance.messageManager = messageManager;
  }
}
