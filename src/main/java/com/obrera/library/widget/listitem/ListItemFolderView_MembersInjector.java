/*
 * Sets the four manager dependencies of a ListItemFolderView by pulling one value from each held
 * Provider and assigning it straight into the view's matching field. A caller gets an instance
 * through create and then calls injectMembers once per view, which runs the four static setters in
 * a fixed order. Each static setter can also be called alone to set a single field.
 */
package com.obrera.library.widget.listitem;

import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.model.manager.FolderManager;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.statistics.StatisticsManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ListItemFolderView_MembersInjector implements MembersInjector<ListItemFolderView> {
  /**
   * Providers are stored rather than values, so nothing is resolved until injectMembers runs.
   */
  private final Provider<FolderManager> folderManagerProvider;

  private final Provider<DialogLauncher> dialogLauncherProvider;

  private final Provider<MenuManager> menuManagerProvider;

  private final Provider<StatisticsManager> statisticsManagerProvider;

  public ListItemFolderView_MembersInjector(Provider<FolderManager> folderManagerProvider,
      Provider<DialogLauncher> dialogLauncherProvider, Provider<MenuManager> menuManagerProvider,
      Provider<StatisticsManager> statisticsManagerProvider) {
    this.folderManagerProvider = folderManagerProvider;
    this.dialogLauncherProvider = dialogLauncherProvider;
    this.menuManagerProvider = menuManagerProvider;
    this.statisticsManagerProvider = statisticsManagerProvider;
  }

  public static MembersInjector<ListItemFolderView> create(
      Provider<FolderManager> folderManagerProvider,
      Provider<DialogLauncher> dialogLauncherProvider, Provider<MenuManager> menuManagerProvider,
      Provider<StatisticsManager> statisticsManagerProvider) {
    return new ListItemFolderView_MembersInjector(folderManagerProvider, dialogLauncherProvider, menuManagerProvider, statisticsManagerProvider);
  }

  @Override
  public void injectMembers(ListItemFolderView instance) {
    injectFolderManager(instance, folderManagerProvider.get());
    injectDialogLauncher(instance, dialogLauncherProvider.get());
    injectMenuManager(instance, menuManagerProvider.get());
    injectStatisticsManager(instance, statisticsManagerProvider.get());
  }

  /**
   * The annotation names the target field by its full path. The direct assignment below needs that
   * field to be visible from this package, so the field cannot be private.
   */
  @InjectedFieldSignature("com.obrera.library.widget.listitem.ListItemFolderView.folderManager")
  public static void injectFolderManager(ListItemFolderView instance, FolderManager folderManager) {
    instance.folderManager = folderManager;
  }

  @InjectedFieldSignature("com.obrera.library.widget.listitem.ListItemFolderView.dialogLauncher")
  public static void injectDialogLauncher(ListItemFolderView instance, DialogLauncher dialogLauncher) {
    instance.dialogLauncher = dialogLauncher;
  }

  @InjectedFieldSignature("com.obrera.library.widget.listitem.ListItemFolderView.menuManager")
  public static void injectMenuManager(ListItemFolderView instance, MenuManager menuManager) {
    instance.menuManager = menuManager;
  }

  @InjectedFieldSignature("com.obrera.library.widget.listitem.ListItemFolderView.statisticsManager")
  public static void injectStatisticsManager(ListItemFolderView instance, StatisticsManager statisticsManager) {
    instance.statisticsManager = statisticsManager;
  }
}
