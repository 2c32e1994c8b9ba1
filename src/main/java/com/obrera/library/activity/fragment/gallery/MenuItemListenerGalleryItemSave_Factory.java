/*
 * Builds MenuItemListenerGalleryItemSave objects, which need three collaborators: an ImageManager,
 * a SnapshotManager and a MessageManager. get resolves them from stored providers, while
 * newInstance takes them as ready-made arguments.
 */
package com.obrera.library.activity.fragment.gallery;

import com.obrera.library.model.manager.ImageManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.SnapshotManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MenuItemListenerGalleryItemSave_Factory implements Factory<MenuItemListenerGalleryItemSave> {
  private final Provider<ImageManager> imageManagerProvider;

  private final Provider<SnapshotManager> snapshotManagerProvider;

  private final Provider<MessageManager> messageManagerProvider;

  /**
   * Providers are stored without being called or null-checked. A failing or null provider surfaces
   * only later, when get runs.
   */
  public MenuItemListenerGalleryItemSave_Factory(Provider<ImageManager> imageManagerProvider,
      Provider<SnapshotManager> snapshotManagerProvider,
      Provider<MessageManager> messageManagerProvider) {
    this.imageManagerProvider = imageManagerProvider;
    this.snapshotManagerProvider = snapshotManagerProvider;
    this.messageManagerProvider = messageManagerProvider;
  }

  /**
   * Resolves the providers in image, snapshot, message order and returns a fresh listener each
   * time. If one provider throws, no listener is built and the values already resolved are
   * discarded.
   */
  @Override
  public MenuItemListenerGalleryItemSave get() {
    return newInstance(imageManagerProvider.get(), snapshotManagerProvider.get(), messageManagerProvider.get());
  }

  public static MenuItemListenerGalleryItemSave_Factory create(
      Provider<ImageManager> imageManagerProvider, Provider<SnapshotManager> snapshotManagerProvider,
      Provider<MessageManager> messageManagerProvider) {
    return new MenuItemListenerGalleryItemSave_Factory(imageManagerProvider, snapshotManagerProvider, messageManagerProvider);
  }

  /**
   * Argument order stays image, snapshot, message to match the listener constructor. The three
   * parameters have different types, so swapping them would not compile.
   */
  public static MenuItemListenerGalleryItemSave newInstance(ImageManager imageManager,
      SnapshotManager snapshotManager, MessageManager messageManager) {
    return new MenuItemListenerGalleryItemSave(imageManager, snapshotManager, messageManager);
  }
}
