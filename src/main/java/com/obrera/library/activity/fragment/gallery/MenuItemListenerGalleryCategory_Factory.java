/*
 * Supplies MenuItemListenerGalleryCategory objects built from a UserManager and a
 * BuiltInDataManager. Gallery_MembersInjector takes a provider of this same listener type, and
 * also takes providers of these same two manager types.
 */
package com.obrera.library.activity.fragment.gallery;

import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MenuItemListenerGalleryCategory_Factory implements Factory<MenuItemListenerGalleryCategory> {
  private final Provider<UserManager> userManagerProvider;

  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  public MenuItemListenerGalleryCategory_Factory(Provider<UserManager> userManagerProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider) {
    this.userManagerProvider = userManagerProvider;
    this.builtInDataManagerProvider = builtInDataManagerProvider;
  }

  /**
   * Pulls the user manager first, then the built-in data manager. A new listener is constructed on
   * every call, with nothing cached.
   */
  @Override
  public MenuItemListenerGalleryCategory get() {
    return newInstance(userManagerProvider.get(), builtInDataManagerProvider.get());
  }

  /**
   * Only wraps the constructor. The providers are stored but not called until get runs, so a
   * faulty provider shows up only at that point.
   */
  public static MenuItemListenerGalleryCategory_Factory create(
      Provider<UserManager> userManagerProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider) {
    return new MenuItemListenerGalleryCategory_Factory(userManagerProvider, builtInDataManagerProvider);
  }

  public static MenuItemListenerGalleryCategory newInstance(UserManager userManager,
      BuiltInDataManager builtInDataManager) {
    return new MenuItemListenerGalleryCategory(userManager, builtInDataManager);
  }
}
