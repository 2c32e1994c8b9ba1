/*
 * Makes MenuItemListenerGallerySort objects from a single GalleryRecordManager. This is the same
 * manager type that Gallery_MembersInjector assigns to Gallery.manager.
 */
package com.obrera.library.activity.fragment.gallery;

import com.obrera.library.model.manager.GalleryRecordManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MenuItemListenerGallerySort_Factory implements Factory<MenuItemListenerGallerySort> {
  private final Provider<GalleryRecordManager> managerProvider;

  public MenuItemListenerGallerySort_Factory(Provider<GalleryRecordManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  /**
   * Resolves the manager again on every call and returns a new listener. Whether listeners share
   * one manager is up to the provider.
   */
  @Override
  public MenuItemListenerGallerySort get() {
    return newInstance(managerProvider.get());
  }

  public static MenuItemListenerGallerySort_Factory create(
      Provider<GalleryRecordManager> managerProvider) {
    return new MenuItemListenerGallerySort_Factory(managerProvider);
  }

  public static MenuItemListenerGallerySort newInstance(GalleryRecordManager manager) {
    return new MenuItemListenerGallerySort(manager);
  }
}
