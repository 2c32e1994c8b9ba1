/*
 * Supplies MainMenuItemClickListener objects to Dagger from a UserManager provider and a
 * MenuManager provider. get() resolves both providers at call time and passes the values to
 * newInstance user first, then menu, matching the listener's constructor. create() just stores the
 * providers.
 */
package com.obrera.library.activity.fragment.menu;

import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.UserManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainMenuItemClickListener_Factory implements Factory<MainMenuItemClickListener> {
  private final Provider<UserManager> userManagerProvider;

  private final Provider<MenuManager> menuManagerProvider;

  public MainMenuItemClickListener_Factory(Provider<UserManager> userManagerProvider,
      Provider<MenuManager> menuManagerProvider) {
    this.userManagerProvider = userManagerProvider;
    this.menuManagerProvider = menuManagerProvider;
  }

  @Override
  public MainMenuItemClickListener get() {
    // Resolved per call, so every get() yields a new listener built from whatever the two
    // providers return at that moment.
    return newInstance(
        userManagerProvider.get(),
        menuManagerProvider.get());
  }

  public static MainMenuItemClickListener_Factory create(Provider<UserManager> userManagerProvider,
      Provider<MenuManager> menuManagerProvider) {
    return new MainMenuItemClickListener_Factory(userManagerProvider, menuManagerProvider);
  }

  public static MainMenuItemClickListener newInstance(UserManager userManager,
      MenuManager menuManager) {
    return new MainMenuItemClickListener(userManager, menuManager);
  }
}
