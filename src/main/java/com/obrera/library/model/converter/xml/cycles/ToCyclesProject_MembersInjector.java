/*
 * Dagger members injector that sets the loader and textureManager fields on an existing
 * ToCyclesProject. injectMembers asks each provider once per call, and the static inject methods
 * let the factory assign the fields directly. Because the fields are written from this class, they
 * must stay visible within this package.
 */
package com.obrera.library.model.converter.xml.cycles;

import com.obrera.library.model.manager.TextureManager;
import com.obrera.library.widget.editor.editor3d.model.asset.loader.AssetManager3DModelLoader;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ToCyclesProject_MembersInjector implements MembersInjector<ToCyclesProject> {
  private final Provider<AssetManager3DModelLoader> loaderProvider;

  private final Provider<TextureManager> textureManagerProvider;

  public ToCyclesProject_MembersInjector(
      Provider<AssetManager3DModelLoader> loaderProvider,
      Provider<TextureManager> textureManagerProvider) {
    this.loaderProvider = loaderProvider;
    this.textureManagerProvider = textureManagerProvider;
  }

  public static MembersInjector<ToCyclesProject> create(
      Provider<AssetManager3DModelLoader> loaderProvider,
      Provider<TextureManager> textureManagerProvider) {
    return new ToCyclesProject_MembersInjector(loaderProvider, textureManagerProvider);
  }

  /**
   * The loader is set before the texture manager, and the providers are read again on each call,
   * so injecting twice may replace both fields.
   */
  @Override
  public void injectMembers(ToCyclesProject instance) {
    injectLoader(instance, loaderProvider.get());
    injectTextureManager(instance, textureManagerProvider.get());
  }

  /**
   * Writes the field directly with no check, so passing null leaves the project without a loader.
   */
  @InjectedFieldSignature("com.obrera.library.model.converter.xml.cycles.ToCyclesProject.loader")
  public static void injectLoader(
      ToCyclesProject instance, AssetManager3DModelLoader loader) {
    instance.loader = loader;
  }

  /**
   * Writes the field directly with no check, so passing null leaves the project without a texture
   * manager.
   */
  @InjectedFieldSignature("com.obrera.library.model.converter.xml.cycles.ToCyclesProject.textureManager")
  public static void injectTextureManager(
      ToCyclesProject instance, TextureManager textureManager) {
    instance.textureManager = textureManager;
  }
}
