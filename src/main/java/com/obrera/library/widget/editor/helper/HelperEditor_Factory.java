/*
 * Dagger factory that builds HelperEditor objects from fifteen providers, one for each constructor
 * argument. An instance keeps the providers and, on each get, asks every provider for a value in
 * the fixed argument order and passes the values to newInstance. The static create builds such a
 * factory, and newInstance calls the HelperEditor constructor directly. Arguments are matched by
 * position throughout, so their order must equal that of the HelperEditor constructor.
 */
package com.obrera.library.widget.editor.helper;

import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.item.builder.ItemBuilder;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.ads.AdsManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.model.manager.synchronization.SynchronizationManager;
import com.obrera.library.widget.editor.menu.EditorMenu;
import com.obrera.library.widget.editor.popup.EditorPopupBuilder;
import com.obrera.library.widget.editor.projectresources.ProjectResourcesProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Implementing Dagger's Factory lets the component obtain a HelperEditor through get.
 */
public final class HelperEditor_Factory implements Factory<HelperEditor> {
  /**
   * Providers are held rather than their values, so each get resolves them again, and whether a
   * value is shared is up to each provider.
   */
  private final Provider<ProjectManager> projectManagerProvider;

  private final Provider<MenuManager> menuManagerProvider;

  private final Provider<SynchronizationManager> synchronizationManagerProvider;

  private final Provider<ItemBuilder> itemBuilderProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<DialogLauncher> dialogLauncherProvider;

  private final Provider<ProjectResourcesProvider> projectResourcesProvider;

  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<EditorPopupBuilder> editorPopupBuilderProvider;

  private final Provider<LogRecordManager> logRecordManagerProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<AdsManager> adsManagerProvider;

  private final Provider<MessageManager> messageManagerProvider;

  private final Provider<HelperProjectPersistence> helperProjectPersistenceProvider;

  private final Provider<EditorMenu> helperMenuProvider;

  /**
   * Only stores the providers; no provider is asked for a value until get runs.
   */
  public HelperEditor_Factory(
      Provider<ProjectManager> projectManagerProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<SynchronizationManager> synchronizationManagerProvider,
      Provider<ItemBuilder> itemBuilderProvider,
      Provider<UserManager> userManagerProvider,
      Provider<DialogLauncher> dialogLauncherProvider,
      Provider<ProjectResourcesProvider> projectResourcesProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<EditorPopupBuilder> editorPopupBuilderProvider,
      Provider<LogRecordManager> logRecordManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<AdsManager> adsManagerProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<HelperProjectPersistence> helperProjectPersistenceProvider,
      Provider<EditorMenu> helperMenuProvider) {
    this.projectManagerProvider = projectManagerProvider;
    this.menuManagerProvider = menuManagerProvider;
    this.synchronizationManagerProvider = synchronizationManagerProvider;
    this.itemBuilderProvider = itemBuilderProvider;
    this.userManagerProvider = userManagerProvider;
    this.dialogLauncherProvider = dialogLauncherProvider;
    this.projectResourcesProvider = projectResourcesProvider;
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.editorPopupBuilderProvider = editorPopupBuilderProvider;
    this.logRecordManagerProvider = logRecordManagerProvider;
    this.configurationProvider = configurationProvider;
    this.adsManagerProvider = adsManagerProvider;
    this.messageManagerProvider = messageManagerProvider;
    this.helperProjectPersistenceProvider = helperProjectPersistenceProvider;
    this.helperMenuProvider = helperMenuProvider;
  }

  @Override
  public HelperEditor get() {
    // Each call resolves all fifteen providers in order and returns a new HelperEditor, because
    // newInstance always calls new; if one provider throws, get fails before any construction.
    return newInstance(projectManagerProvider.get(), menuManagerProvider.get(), synchronizationManagerProvider.get(), itemBuilderProvider.get(), userManagerProvider.get(), dialogLauncherProvider.get(), projectResourcesProvider.get(), builtInDataManagerProvider.get(), editorPopupBuilderProvider.get(), logRecordManagerProvider.get(), configurationProvider.get(), adsManagerProvider.get(), messageManagerProvider.get(), helperProjectPersistenceProvider.get(), helperMenuProvider.get());
  }

  /**
   * Static entry that does the same as the public constructor, taking the providers in the same
   * order.
   */
  public static HelperEditor_Factory create(
      Provider<ProjectManager> projectManagerProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<SynchronizationManager> synchronizationManagerProvider,
      Provider<ItemBuilder> itemBuilderProvider,
      Provider<UserManager> userManagerProvider,
      Provider<DialogLauncher> dialogLauncherProvider,
      Provider<ProjectResourcesProvider> projectResourcesProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<EditorPopupBuilder> editorPopupBuilderProvider,
      Provider<LogRecordManager> logRecordManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<AdsManager> adsManagerProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<HelperProjectPersistence> helperProjectPersistenceProvider,
      Provider<EditorMenu> helperMenuProvider) {
    // The arguments are passed on unchanged in the same positions, so a swap of two providers of
    // the same type would go unnoticed by the compiler.
    return new HelperEditor_Factory(projectManagerProvider, menuManagerProvider, synchronizationManagerProvider, itemBuilderProvider, userManagerProvider, dialogLauncherProvider, projectResourcesProvider, builtInDataManagerProvider, editorPopupBuilderProvider, logRecordManagerProvider, configurationProvider, adsManagerProvider, messageManagerProvider, helperProjectPersistenceProvider, helperMenuProvider);
  }

  /**
   * Builds a HelperEditor from ready values without any provider; it does no checks of its own and
   * forwards each argument in the same position.
   */
  public static HelperEditor newInstance(ProjectManager projectManager, MenuManager menuManager,
      SynchronizationManager synchronizationManager, ItemBuilder itemBuilder,
      UserManager userManager, DialogLauncher dialogLauncher,
      ProjectResourcesProvider projectResourcesProvider, BuiltInDataManager builtInDataManager,
      EditorPopupBuilder editorPopupBuilder, LogRecordManager logRecordManager,
      ApplicationConfiguration configuration, AdsManager adsManager, MessageManager messageManager,
      HelperProjectPersistence helperProjectPersistence, EditorMenu helperMenu) {
    // Any null or other check is left to the HelperEditor constructor.
    return new HelperEditor(projectManager, menuManager, synchronizationManager, itemBuilder, userManager, dialogLauncher, projectResourcesProvider, builtInDataManager, editorPopupBuilder, logRecordManager, configuration, adsManager, messageManager, helperProjectPersistence, helperMenu);
  }
}
