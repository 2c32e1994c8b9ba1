/*
 * Fills the injected fields of a MainMenu after it has been constructed. injectMembers reads five
 * providers at once and writes the resulting managers and configuration into the instance. It then
 * stores the adapter and click-listener providers themselves, so MainMenu can obtain those objects
 * later, when it asks for them. Each static inject method assigns the one field named by its
 * InjectedFieldSignature and can be called on its own to set just that field.
 */
package com.obrera.library.activity.fragment.menu;

import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.InstallationManager;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.SnapshotManager;
import com.obrera.library.model.manager.UserManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class MainMenu_MembersInjector implements MembersInjector<MainMenu> {
  private final Provider<MenuManager> menuManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<SnapshotManager> snapshotManagerProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<InstallationManager> installationManagerProvider;

  /**
   * This provider and the next are handed to MainMenu as they are, without being resolved during
   * injection.
   */
  private final Provider<MainMenuAdapter> menuAdapterProvider;

  private final Provider<MainMenuItemClickListener> menuItemClickListenerProvider;

  public MainMenu_MembersInjector(Provider<MenuManager> menuManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<SnapshotManager> snapshotManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<InstallationManager> installationManagerProvider,
      Provider<MainMenuAdapter> menuAdapterProvider,
      Provider<MainMenuItemClickListener> menuItemClickListenerProvider) {
    this.menuManagerProvider = menuManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.snapshotManagerProvider = snapshotManagerProvider;
    this.configurationProvider = configurationProvider;
    this.installationManagerProvider = installationManagerProvider;
    this.menuAdapterProvider = menuAdapterProvider;
    this.menuItemClickListenerProvider = menuItemClickListenerProvider;
  }

  @Override
  public void injectMembers(MainMenu instance) {
    // Fields are written in this order. If a provider throws, the fields set before it stay
    // assigned and the rest stay untouched, leaving the fragment partly injected.
    injectMenuManager(instance, menuManagerProvider.get());
    injectUserManager(instance, userManagerProvider.get());
    injectSnapshotManager(instance, snapshotManagerProvider.get());
    injectConfiguration(instance, configurationProvider.get());
    injectInstallationManager(instance, installationManagerProvider.get());
    // Unlike the lines above, get() is not called here. MainMenu receives the Provider, so no
    // adapter or listener is built during injection, and each later get() on it yields whatever
    // the binding supplies.
    injectMenuAdapter(instance, menuAdapterProvider);
    injectMenuItemClickListener(instance, menuItemClickListenerProvider);
  }

  public static MembersInjector<MainMenu> create(Provider<MenuManager> menuManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<SnapshotManager> snapshotManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<InstallationManager> installationManagerProvider,
      Provider<MainMenuAdapter> menuAdapterProvider,
      Provider<MainMenuItemClickListener> menuItemClickListenerProvider) {
    // Resolves nothing. The providers are kept until injectMembers runs.
    return new MainMenu_MembersInjector(menuManagerProvider, userManagerProvider, snapshotManagerProvider, configurationProvider, installationManagerProvider, menuAdapterProvider, menuItemClickListenerProvider);
  }

  /**
   * Like every static inject method below, this writes the field directly, so
   * MainMenu.configuration must stay accessible from this package for the code to compile.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.menu.MainMenu.configuration")
  public static void injectConfiguration(MainMenu instance, ApplicationConfiguration configuration) {
    instance.configuration = configuration;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.menu.MainMenu.installationManager")
  public static void injectInstallationManager(MainMenu instance,
      InstallationManager installationManager) {
    instance.installationManager = installationManager;
  }

  /**
   * Stores the provider, not an adapter, so the field in MainMenu must be declared as
   * Provider<MainMenuAdapter>.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.menu.MainMenu.menuAdapter")
  public static void injectMenuAdapter(MainMenu instance, Provider<MainMenuAdapter> menuAdapter) {
    instance.menuAdapter = menuAdapter;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.menu.MainMenu.menuItemClickListener")
  public static void injectMenuItemClickListener(MainMenu instance,
      Provider<MainMenuItemClickListener> menuItemClickListener) {
    // Same as the adapter: MainMenu keeps the provider and decides when to build a listener.
    instance.menuItemClickListener = menuItemClickListener;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.menu.MainMenu.menuManager")
  public static void injectMenuManager(MainMenu instance, MenuManager menuManager) {
    instance.menuManager = menuManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.menu.MainMenu.snapshotManager")
  public static void injectSnapshotManager(MainMenu instance, SnapshotManager snapshotManager) {
    instance.snapshotManager = snapshotManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.menu.MainMenu.userManager")
  public static void injectUserManager(MainMenu instance, UserManager userManager) {
    instance.userManager = userManager;
  }
}
