/*
 * Creates Editor3D objects for Dagger from seven dependencies: the application, the global
 * settings, log record, message, texture and image managers, and a 3D model loader. The
 * constructor only stores the seven providers. get resolves each provider in a set order and
 * passes the results to newInstance, which calls the Editor3D constructor. create is a static
 * shortcut for the constructor. newInstance lets callers that already hold the values build an
 * Editor3D without providers. Each get call resolves all seven providers again and makes a fresh
 * Editor3D, so any shared managers come only from how the providers are scoped.
 */
package com.obrera.library.widget.editor.editor3d;

import com.obrera.library.application.Application;
import com.obrera.library.model.manager.GlobalSettingsManager;
import com.obrera.library.model.manager.ImageManager;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.TextureManager;
import com.obrera.library.widget.editor.editor3d.model.asset.loader.AssetManager3DModelLoader;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Editor3D_Factory implements Factory<Editor3D> {
  private final Provider<Application> applicationProvider;

  private final Provider<GlobalSettingsManager> globalSettingsManagerProvider;

  private final Provider<LogRecordManager> logRecordManagerProvider;

  private final Provider<MessageManager> messageManagerProvider;

  private final Provider<TextureManager> textureManagerProvider;

  private final Provider<ImageManager> imageManagerProvider;

  private final Provider<AssetManager3DModelLoader> modelLoaderProvider;

  /**
   * The providers are only stored here, not resolved, so building the factory creates none of the
   * dependencies.
   */
  public Editor3D_Factory(Provider<Application> applicationProvider,
      Provider<GlobalSettingsManager> globalSettingsManagerProvider,
      Provider<LogRecordManager> logRecordManagerProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<TextureManager> textureManagerProvider, Provider<ImageManager> imageManagerProvider,
      Provider<AssetManager3DModelLoader> modelLoaderProvider) {
    this.applicationProvider = applicationProvider;
    this.globalSettingsManagerProvider = globalSettingsManagerProvider;
    this.logRecordManagerProvider = logRecordManagerProvider;
    this.messageManagerProvider = messageManagerProvider;
    this.textureManagerProvider = textureManagerProvider;
    this.imageManagerProvider = imageManagerProvider;
    this.modelLoaderProvider = modelLoaderProvider;
  }

  @Override
  public Editor3D get() {
    // The get calls run in the order of the constructor parameters. If any provider throws,
    // construction stops before an Editor3D is created.
    return newInstance(applicationProvider.get(), globalSettingsManagerProvider.get(), logRecordManagerProvider.get(), messageManagerProvider.get(), textureManagerProvider.get(), imageManagerProvider.get(), modelLoaderProvider.get());
  }

  public static Editor3D_Factory create(Provider<Application> applicationProvider,
      Provider<GlobalSettingsManager> globalSettingsManagerProvider,
      Provider<LogRecordManager> logRecordManagerProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<TextureManager> textureManagerProvider, Provider<ImageManager> imageManagerProvider,
      Provider<AssetManager3DModelLoader> modelLoaderProvider) {
    return new Editor3D_Factory(applicationProvider, globalSettingsManagerProvider, logRecordManagerProvider, messageManagerProvider, textureManagerProvider, imageManagerProvider, modelLoaderProvider);
  }

  /**
   * This path skips the providers completely, so the caller alone decides which instances the
   * editor receives.
   */
  public static Editor3D newInstance(Application application,
      GlobalSettingsManager globalSettingsManager, LogRecordManager logRecordManager,
      MessageManager messageManager, TextureManager textureManager, ImageManager imageManager,
      AssetManager3DModelLoader modelLoader) {
    return new Editor3D(application, globalSettingsManager, logRecordManager, messageManager, textureManager, imageManager, modelLoader);
  }
}
