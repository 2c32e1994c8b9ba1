/*
 * Fills the ten dependency fields of a GalleryPager with Dagger. The constructor stores one
 * Provider per field, and injectMembers calls get on each provider in a fixed order and assigns
 * the result through the matching static inject method. Each static method writes a single field
 * directly on the instance, and its InjectedFieldSignature annotation names that field, so
 * GalleryPager must keep these fields visible from this package. The provider for the listener
 * that saves gallery items differs from the rest, because its static setter takes Object and casts
 * the value before assigning it.
 */
package com.obrera.library.activity.fragment.gallery;

import com.obrera.library.model.manager.FavoriteManager;
import com.obrera.library.model.manager.GalleryRecordManager;
import com.obrera.library.model.manager.ImageManager;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.SnapshotManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class GalleryPager_MembersInjector implements MembersInjector<GalleryPager> {
  /**
   * Supplies the GalleryRecordManager written to the field named manager.
   */
  private final Provider<GalleryRecordManager> managerProvider;

  private final Provider<ImageManager> imageManagerProvider;

  private final Provider<MenuManager> menuManagerProvider;

  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<FavoriteManager> favoriteManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<SnapshotManager> snapshotManagerProvider;

  /**
   * Both listener types resolve without an import, so they belong to this package, as GalleryPager
   * does.
   */
  private final Provider<MenuItemFavoriteListener> menuItemFavoriteListenerProvider;

  private final Provider<MenuItemListenerGalleryItemSave> menuItemListenerGalleryItemSaveProvider;

  private final Provider<MessageManager> messageManagerProvider;

  /**
   * Only stores the providers; no get is made until injectMembers runs.
   */
  public GalleryPager_MembersInjector(Provider<GalleryRecordManager> managerProvider,
      Provider<ImageManager> imageManagerProvider, Provider<MenuManager> menuManagerProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<FavoriteManager> favoriteManagerProvider, Provider<UserManager> userManagerProvider,
      Provider<SnapshotManager> snapshotManagerProvider,
      Provider<MenuItemFavoriteListener> menuItemFavoriteListenerProvider,
      Provider<MenuItemListenerGalleryItemSave> menuItemListenerGalleryItemSaveProvider,
      Provider<MessageManager> messageManagerProvider) {
    this.managerProvider = managerProvider;
    this.imageManagerProvider = imageManagerProvider;
    this.menuManagerProvider = menuManagerProvider;
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.favoriteManagerProvider = favoriteManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.snapshotManagerProvider = snapshotManagerProvider;
    this.menuItemFavoriteListenerProvider = menuItemFavoriteListenerProvider;
    this.menuItemListenerGalleryItemSaveProvider = menuItemListenerGalleryItemSaveProvider;
    this.messageManagerProvider = messageManagerProvider;
  }

  /**
   * Static factory that passes its ten providers straight to the constructor in the same order.
   */
  public static MembersInjector<GalleryPager> create(
      Provider<GalleryRecordManager> managerProvider, Provider<ImageManager> imageManagerProvider,
      Provider<MenuManager> menuManagerProvider, Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<FavoriteManager> favoriteManagerProvider, Provider<UserManager> userManagerProvider,
      Provider<SnapshotManager> snapshotManagerProvider,
      Provider<MenuItemFavoriteListener> menuItemFavoriteListenerProvider,
      Provider<MenuItemListenerGalleryItemSave> menuItemListenerGalleryItemSaveProvider,
      Provider<MessageManager> messageManagerProvider) {
    return new GalleryPager_MembersInjector(managerProvider, imageManagerProvider, menuManagerProvider, builtInDataManagerProvider, favoriteManagerProvider, userManagerProvider, snapshotManagerProvider, menuItemFavoriteListenerProvider, menuItemListenerGalleryItemSaveProvider, messageManagerProvider);
  }

  @Override
  public void injectMembers(GalleryPager instance) {
    injectManager(instance, managerProvider.get());
    injectImageManager(instance, imageManagerProvider.get());
    injectMenuManager(instance, menuManagerProvider.get());
    injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
    injectFavoriteManager(instance, favoriteManagerProvider.get());
    injectUserManager(instance, userManagerProvider.get());
    injectSnapshotManager(instance, snapshotManagerProvider.get());
    injectMenuItemFavoriteListener(instance, menuItemFavoriteListenerProvider.get());
    // The value from this provider reaches the field only through the cast inside the static
    // setter.
    injectMenuItemListenerGalleryItemSave(instance, menuItemListenerGalleryItemSaveProvider.get());
    injectMessageManager(instance, messageManagerProvider.get());
  }

  /**
   * Assigns with no null check or copy, so whatever the provider returned is stored.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.gallery.GalleryPager.manager")
  public static void injectManager(GalleryPager instance, GalleryRecordManager manager) {
    instance.manager = manager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.gallery.GalleryPager.imageManager")
  public static void injectImageManager(GalleryPager instance, ImageManager imageManager) {
    instance.imageManager = imageManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.gallery.GalleryPager.menuManager")
  public static void injectMenuManager(GalleryPager instance, MenuManager menuManager) {
    instance.menuManager = menuManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.gallery.GalleryPager.builtInDataManager")
  public static void injectBuiltInDataManager(GalleryPager instance,
      BuiltInDataManager builtInDataManager) {
    instance.builtInDataManager = builtInDataManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.gallery.GalleryPager.favoriteManager")
  public static void injectFavoriteManager(GalleryPager instance,
      FavoriteManager favoriteManager) {
    instance.favoriteManager = favoriteManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.gallery.GalleryPager.userManager")
  public static void injectUserManager(GalleryPager instance, UserManager userManager) {
    instance.userManager = userManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.gallery.GalleryPager.snapshotManager")
  public static void injectSnapshotManager(GalleryPager instance,
      SnapshotManager snapshotManager) {
    instance.snapshotManager = snapshotManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.gallery.GalleryPager.menuItemFavoriteListener")
  public static void injectMenuItemFavoriteListener(GalleryPager instance,
      MenuItemFavoriteListener menuItemFavoriteListener) {
    instance.menuItemFavoriteListener = menuItemFavoriteListener;
  }

  /**
   * The parameter is typed Object and cast, so an object that is not a
   * MenuItemListenerGalleryItemSave throws ClassCastException here and leaves the field unchanged.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.gallery.GalleryPager.menuItemListenerGalleryItemSave")
  public static void injectMenuItemListenerGalleryItemSave(GalleryPager instance,
      Object menuItemListenerGalleryItemSave) {
    instance.menuItemListenerGalleryItemSave = (MenuItemListenerGalleryItemSave) menuItemListenerGalleryItemSave;
  }

  /**
   * Last assignment made by injectMembers, so it happens only after the nine earlier gets have
   * succeeded.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.gallery.GalleryPager.messageManager")
  public static void injectMessageManager(GalleryPager instance, MessageManager messageManager) {
    instance.messageManager = messageManager;
  }
}
