/*
 * Builds ItemManager objects for Dagger in two steps: the constructor receives an ImageManager,
 * then the UserManager field is set through ItemManager_MembersInjector. Each call to get
 * therefore returns a new instance with both dependencies in place.
 */
package com.obrera.library.model.manager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ItemManager_Factory implements Factory<ItemManager> {
  private final Provider<ImageManager> imageManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  public ItemManager_Factory(Provider<ImageManager> imageManagerProvider,
      Provider<UserManager> userManagerProvider) {
    this.imageManagerProvider = imageManagerProvider;
    this.userManagerProvider = userManagerProvider;
  }

  public static ItemManager_Factory create(Provider<ImageManager> imageManagerProvider,
      Provider<UserManager> userManagerProvider) {
    return new ItemManager_Factory(imageManagerProvider, userManagerProvider);
  }

  /**
   * Only ImageManager is a constructor argument; UserManager reaches the object by field
   * assignment instead.
   */
  public static ItemManager newInstance(ImageManager imageManager) {
    return new ItemManager(imageManager);
  }

  @Override
  public ItemManager get() {
    ItemManager instance = newInstance(imageManagerProvider.get());
    // The field is written after the constructor returns, so the ItemManager constructor cannot
    // use userManager.
    ItemManager_MembersInjector.injectUserManager(instance, userManagerProvider.get());
    return instance;
  }
}
