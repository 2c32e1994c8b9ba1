/*
 * Builds EditorMenu objects for Dagger's dependency graph from seven providers of the menu's
 * collaborators. The constructor stores the providers. Each get() call pulls one value from every
 * provider and passes them to newInstance, which calls the EditorMenu constructor in the same
 * argument order. The static create method wires up a factory, and newInstance builds an
 * EditorMenu directly from values that are already resolved.
 */
package com.obrera.library.widget.editor.menu;

import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.widget.editor.popup.EditorPopupBuilder;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EditorMenu_Factory implements Factory<EditorMenu> {
  /**
   * Each provider field is read only in get(), so whether a dependency is shared or new on each
   * call depends on how the supplied provider is scoped.
   */
  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<ProjectManager> projectManagerProvider;

  private final Provider<MessageManager> messageManagerProvider;

  private final Provider<DialogLauncher> dialogLauncherProvider;

  private final Provider<EditorPopupBuilder> editorPopupBuilderProvider;

  public EditorMenu_Factory(Provider<ApplicationConfiguration> configurationProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<ProjectManager> projectManagerProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<DialogLauncher> dialogLauncherProvider,
      Provider<EditorPopupBuilder> editorPopupBuilderProvider) {
    this.configurationProvider = configurationProvider;
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.projectManagerProvider = projectManagerProvider;
    this.messageManagerProvider = messageManagerProvider;
    this.dialogLauncherProvider = dialogLauncherProvider;
    this.editorPopupBuilderProvider = editorPopupBuilderProvider;
  }

  @Override
  public EditorMenu get() {
    // Every provider is queried on each call and no EditorMenu is cached, so each get() returns a
    // new menu.
    return newInstance(configurationProvider.get(), builtInDataManagerProvider.get(), userManagerProvider.get(), projectManagerProvider.get(), messageManagerProvider.get(), dialogLauncherProvider.get(), editorPopupBuilderProvider.get());
  }

  public static EditorMenu_Factory create(
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<ProjectManager> projectManagerProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<DialogLauncher> dialogLauncherProvider,
      Provider<EditorPopupBuilder> editorPopupBuilderProvider) {
    // Only forwards to the constructor; no provider is invoked yet, so creating the factory
    // resolves no dependencies.
    return new EditorMenu_Factory(configurationProvider, builtInDataManagerProvider, userManagerProvider, projectManagerProvider, messageManagerProvider, dialogLauncherProvider, editorPopupBuilderProvider);
  }

  public static EditorMenu newInstance(ApplicationConfiguration configuration,
      BuiltInDataManager builtInDataManager, UserManager userManager,
      ProjectManager projectManager, MessageManager messageManager,
      DialogLauncher dialogLauncher, EditorPopupBuilder editorPopupBuilder) {
    // Arguments are positional and must line up with the EditorMenu constructor's parameter order.
    return new EditorMenu(configuration, builtInDataManager, userManager, projectManager, messageManager, dialogLauncher, editorPopupBuilder);
  }
}
