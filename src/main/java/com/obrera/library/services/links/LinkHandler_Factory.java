/*
 * Dagger factory that builds a LinkHandler from a provided MenuManager. get asks the provider
 * again on each call and always constructs a new LinkHandler.
 */
package com.obrera.library.services.links;

import com.obrera.library.model.manager.MenuManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LinkHandler_Factory implements Factory<LinkHandler> {
  private final Provider<MenuManager> menuManagerProvider;

  public LinkHandler_Factory(Provider<MenuManager> menuManagerProvider) {
    this.menuManagerProvider = menuManagerProvider;
  }

  @Override
  public LinkHandler get() {
    return newInstance(menuManagerProvider.get());
  }

  public static LinkHandler_Factory create(Provider<MenuManager> menuManagerProvider) {
    return new LinkHandler_Factory(menuManagerProvider);
  }

  /**
   * Static path for callers that already hold a MenuManager and need no provider.
   */
  public static LinkHandler newInstance(MenuManager menuManager) {
    return new LinkHandler(menuManager);
  }
}
