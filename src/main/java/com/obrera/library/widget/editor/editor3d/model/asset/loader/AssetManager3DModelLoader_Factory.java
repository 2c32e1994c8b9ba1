/*
 * Supplies AssetManager3DModelLoader instances to dependency injection by taking a DataManager and
 * a UserManager from their providers and passing them to the loader's constructor.
 */
package com.obrera.library.widget.editor.editor3d.model.asset.loader;

import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.builtin.DataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new AssetManager3DModelLoader on every get(); the component scopes it.
 */
public final class AssetManager3DModelLoader_Factory implements Factory<AssetManager3DModelLoader> {
  /**
   * Providers are kept instead of values, so each dependency is fetched only when get() runs, not
   * when the factory is made.
   */
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  public AssetManager3DModelLoader_Factory(Provider<DataManager> dataManagerProvider,
      Provider<UserManager> userManagerProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.userManagerProvider = userManagerProvider;
  }

  @Override
  public AssetManager3DModelLoader get() {
    return newInstance(dataManagerProvider.get(), userManagerProvider.get());
  }

  public static AssetManager3DModelLoader_Factory create(Provider<DataManager> dataManagerProvider,
      Provider<UserManager> userManagerProvider) {
    return new AssetManager3DModelLoader_Factory(dataManagerProvider, userManagerProvider);
  }

  /**
   * Builds the loader straight from dependencies already in hand; get() calls it with freshly
   * provided values.
   */
  public static AssetManager3DModelLoader newInstance(DataManager dataManager,
      UserManager userManager) {
    return new AssetManager3DModelLoader(dataManager, userManager);
  }
}
