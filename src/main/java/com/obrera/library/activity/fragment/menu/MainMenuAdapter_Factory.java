/*
 * Builds MainMenuAdapter objects for Dagger from five providers: menu, user, snapshot,
 * configuration and formatter. On every call, get() pulls one value from each provider and hands
 * them to newInstance, which calls the adapter constructor with the arguments in that fixed order.
 * create() only wraps the providers. Because newInstance is public and static, an adapter can also
 * be built straight from values, with no providers involved.
 */
package com.obrera.library.activity.fragment.menu;

import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.SnapshotManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.services.utility.Formatter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainMenuAdapter_Factory implements Factory<MainMenuAdapter> {
  /**
   * The constructor only stores the providers and resolves none of them, so no dependency is
   * created until get() runs.
   */
  private final Provider<MenuManager> menuManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<SnapshotManager> snapshotManagerProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<Formatter> formatterProvider;

  public MainMenuAdapter_Factory(Provider<MenuManager> menuManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<SnapshotManager> snapshotManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<Formatter> formatterProvider) {
    this.menuManagerProvider = menuManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.snapshotManagerProvider = snapshotManagerProvider;
    this.configurationProvider = configurationProvider;
    this.formatterProvider = formatterProvider;
  }

  @Override
  public MainMenuAdapter get() {
    // Each call asks every provider again and builds a new adapter. Whether adapters share the
    // same managers depends on how the providers are bound, not on this class.
    return newInstance(
        menuManagerProvider.get(),
        userManagerProvider.get(),
        snapshotManagerProvider.get(),
        configurationProvider.get(),
        formatterProvider.get());
  }

  /**
   * Wraps the given providers in a new factory and resolves nothing yet.
   */
  public static MainMenuAdapter_Factory create(Provider<MenuManager> menuManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<SnapshotManager> snapshotManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<Formatter> formatterProvider) {
    return new MainMenuAdapter_Factory(menuManagerProvider, userManagerProvider, snapshotManagerProvider, configurationProvider, formatterProvider);
  }

  /**
   * Passes the values straight to the constructor with no checks, so whatever a provider returned
   * reaches MainMenuAdapter unchanged.
   */
  public static MainMenuAdapter newInstance(MenuManager menuManager,
      UserManager userManager,
      SnapshotManager snapshotManager,
      ApplicationConfiguration configuration,
      Formatter formatter) {
    return new MainMenuAdapter(menuManager, userManager, snapshotManager, configuration, formatter);
  }
}
