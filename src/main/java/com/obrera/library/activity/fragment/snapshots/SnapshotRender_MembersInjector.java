/*
 * Injects six dependency fields into a SnapshotRender: a dialog launcher, a renderer, a formatter,
 * and managers for log records, snapshots and menus. One Provider is kept for each field.
 * injectMembers asks each provider in order and passes the value to the matching public static
 * setter, which assigns the field directly. The renderer field is typed as RenderCycles, so the
 * provider and setter use that type too.
 */
package com.obrera.library.activity.fragment.snapshots;

import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.SnapshotManager;
import com.obrera.library.services.renderrealistic.RenderCycles;
import com.obrera.library.services.utility.Formatter;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class SnapshotRender_MembersInjector implements MembersInjector<SnapshotRender> {
  private final Provider<DialogLauncher> dialogLauncherProvider;

  /**
   * Feeds the field named renderer. Its type is RenderCycles, and its binding decides which object
   * is supplied on each injection.
   */
  private final Provider<RenderCycles> rendererProvider;

  private final Provider<Formatter> formatterProvider;

  private final Provider<LogRecordManager> logRecordManagerProvider;

  private final Provider<SnapshotManager> snapshotManagerProvider;

  private final Provider<MenuManager> menuManagerProvider;

  /**
   * Stores the six providers without calling any of them, so no dependency is resolved until
   * injectMembers runs.
   */
  public SnapshotRender_MembersInjector(Provider<DialogLauncher> dialogLauncherProvider,
      Provider<RenderCycles> rendererProvider, Provider<Formatter> formatterProvider,
      Provider<LogRecordManager> logRecordManagerProvider,
      Provider<SnapshotManager> snapshotManagerProvider,
      Provider<MenuManager> menuManagerProvider) {
    this.dialogLauncherProvider = dialogLauncherProvider;
    this.rendererProvider = rendererProvider;
    this.formatterProvider = formatterProvider;
    this.logRecordManagerProvider = logRecordManagerProvider;
    this.snapshotManagerProvider = snapshotManagerProvider;
    this.menuManagerProvider = menuManagerProvider;
  }

  public static MembersInjector<SnapshotRender> create(
      Provider<DialogLauncher> dialogLauncherProvider, Provider<RenderCycles> rendererProvider,
      Provider<Formatter> formatterProvider, Provider<LogRecordManager> logRecordManagerProvider,
      Provider<SnapshotManager> snapshotManagerProvider,
      Provider<MenuManager> menuManagerProvider) {
    return new SnapshotRender_MembersInjector(dialogLauncherProvider, rendererProvider, formatterProvider, logRecordManagerProvider, snapshotManagerProvider, menuManagerProvider);
  }

  /**
   * Six sequential get() calls, each followed by its setter. A provider that throws leaves the
   * earlier fields set and the later ones unset.
   */
  @Override
  public void injectMembers(SnapshotRender instance) {
    injectDialogLauncher(instance, dialogLauncherProvider.get());
    injectRenderer(instance, rendererProvider.get());
    injectFormatter(instance, formatterProvider.get());
    injectLogRecordManager(instance, logRecordManagerProvider.get());
    injectSnapshotManager(instance, snapshotManagerProvider.get());
    injectMenuManager(instance, menuManagerProvider.get());
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotRender.dialogLauncher")
  public static void injectDialogLauncher(SnapshotRender instance,
      DialogLauncher dialogLauncher) {
    instance.dialogLauncher = dialogLauncher;
  }

  /**
   * Writes the provider's value straight into the renderer field. The field must not be private
   * for this assignment to compile.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotRender.renderer")
  public static void injectRenderer(SnapshotRender instance, RenderCycles renderer) {
    instance.renderer = renderer;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotRender.formatter")
  public static void injectFormatter(SnapshotRender instance, Formatter formatter) {
    instance.formatter = formatter;
  }

  /**
   * The annotation's string has to match the field's fully qualified name, so it must be kept in
   * step if the field is renamed.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotRender.logRecordManager")
  public static void injectLogRecordManager(SnapshotRender instance,
      LogRecordManager logRecordManager) {
    instance.logRecordManager = logRecordManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotRender.snapshotManager")
  public static void injectSnapshotManager(SnapshotRender instance,
      SnapshotManager snapshotManager) {
    instance.snapshotManager = snapshotManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotRender.menuManager")
  public static void injectMenuManager(SnapshotRender instance, MenuManager menuManager) {
    // The final assignment in injectMembers, after which all six fields hold their provided
    // values.
    instance.menuManager = menuManager;
  }
}
