/*
 * Builds MenuItemFavoriteListener objects from a FavoriteManager and a MessageManager. They are
 * built either from providers through get, or directly from ready-made arguments through
 * newInstance.
 */
package com.obrera.library.activity.fragment.gallery;

import com.obrera.library.model.manager.FavoriteManager;
import com.obrera.library.model.manager.MessageManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MenuItemFavoriteListener_Factory implements Factory<MenuItemFavoriteListener> {
  private final Provider<FavoriteManager> favoriteManagerProvider;

  private final Provider<MessageManager> messageManagerProvider;

  public MenuItemFavoriteListener_Factory(Provider<FavoriteManager> favoriteManagerProvider,
      Provider<MessageManager> messageManagerProvider) {
    this.favoriteManagerProvider = favoriteManagerProvider;
    this.messageManagerProvider = messageManagerProvider;
  }

  /**
   * Each call asks both providers again and constructs a new listener. The factory keeps no
   * instance of its own, so any sharing comes from how the providers behave.
   */
  @Override
  public MenuItemFavoriteListener get() {
    return newInstance(favoriteManagerProvider.get(), messageManagerProvider.get());
  }

  public static MenuItemFavoriteListener_Factory create(
      Provider<FavoriteManager> favoriteManagerProvider,
      Provider<MessageManager> messageManagerProvider) {
    return new MenuItemFavoriteListener_Factory(favoriteManagerProvider, messageManagerProvider);
  }

  /**
   * Skips the providers entirely and passes the two arguments to the listener constructor in the
   * same order.
   */
  public static MenuItemFavoriteListener newInstance(FavoriteManager favoriteManager,
      MessageManager messageManager) {
    return new MenuItemFavoriteListener(favoriteManager, messageManager);
  }
}
