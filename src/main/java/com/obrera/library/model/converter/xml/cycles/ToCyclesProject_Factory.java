/*
 * Dagger factory for ToCyclesProject, which is built with its no-argument constructor and then
 * given its loader and texture manager. Each get asks both providers again, so every call yields a
 * new project converter with whatever instances the providers return.
 */
package com.obrera.library.model.converter.xml.cycles;

import com.obrera.library.model.manager.TextureManager;
import com.obrera.library.widget.editor.editor3d.model.asset.loader.AssetManager3DModelLoader;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ToCyclesProject_Factory implements Factory<ToCyclesProject> {
  private final Provider<AssetManager3DModelLoader> loaderProvider;

  private final Provider<TextureManager> textureManagerProvider;

  public ToCyclesProject_Factory(
      Provider<AssetManager3DModelLoader> loaderProvider,
      Provider<TextureManager> textureManagerProvider) {
    this.loaderProvider = loaderProvider;
    this.textureManagerProvider = textureManagerProvider;
  }

  @Override
  public ToCyclesProject get() {
    // The fields are set only after construction, so the constructor of ToCyclesProject cannot use
    // the loader or the texture manager.
    ToCyclesProject instance = newInstance();
    ToCyclesProject_MembersInjector.injectLoader(instance, loaderProvider.get());
    ToCyclesProject_MembersInjector.injectTextureManager(instance, textureManagerProvider.get());
    return instance;
  }

  /**
   * Unlike the other factories here, create builds a new factory for every call instead of
   * returning a shared one.
   */
  public static ToCyclesProject_Factory create(
      Provider<AssetManager3DModelLoader> loaderProvider,
      Provider<TextureManager> textureManagerProvider) {
    return new ToCyclesProject_Factory(loaderProvider, textureManagerProvider);
  }

  public static ToCyclesProject newInstance() {
    return new ToCyclesProject();
  }
}
