/*
 * Fills twelve fields of an Editor3DCardboard from providers held by this injector. The
 * constructor and create only capture the providers. injectMembers calls get() on each provider in
 * turn and passes the result to the matching static inject method, in declaration order. The one
 * exception is glSurfaceViewFactoryCardboardProvider, which is handed over as a Provider so the
 * target can obtain factories later. The static methods assign fields directly, so they can be
 * called alone when a value is already at hand.
 */
package com.obrera.library.widget.editor.editor3dcardboard;

import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.GlobalSettingsManager;
import com.obrera.library.model.manager.ImageManager;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.TextureManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.widget.editor.editor3d.model.asset.loader.AssetManager3DModelLoader;
import com.obrera.library.widget.editor.helper.HelperProjectPersistence;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class Editor3DCardboard_MembersInjector implements MembersInjector<Editor3DCardboard> {
  /**
   * Each field keeps a Provider rather than an instance, so no dependency is resolved when the
   * injector is built, only when injectMembers runs.
   */
  private final Provider<ProjectManager> projectManagerProvider;

  private final Provider<Application> applicationAndroidProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<GlobalSettingsManager> globalSettingsManagerProvider;

  private final Provider<LogRecordManager> logRecordManagerProvider;

  /**
   * The target also keeps this one as a Provider and never receives a resolved factory from this
   * class.
   */
  private final Provider<GvrRenderViewFactoryCardboard>
          glSurfaceViewFactoryCardboardProvider;

  private final Provider<HelperProjectPersistence> helperProjectPersistenceProvider;

  private final Provider<MessageManager> messageManagerProvider;

  private final Provider<TextureManager> textureManagerProvider;

  private final Provider<ImageManager> imageManagerProvider;

  private final Provider<AssetManager3DModelLoader> modelLoaderProvider;

  /**
   * The constructor only stores the providers and checks none of them. A null provider fails with
   * a NullPointerException only when injectMembers calls get() on it, except the factory provider,
   * which would be passed on as null without an error.
   */
  public Editor3DCardboard_MembersInjector(Provider<ProjectManager> projectManagerProvider,
      Provider<Application> applicationAndroidProvider,
      Provider<UserManager> userManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<GlobalSettingsManager> globalSettingsManagerProvider,
      Provider<LogRecordManager> logRecordManagerProvider,
      Provider<GvrRenderViewFactoryCardboard>
              glSurfaceViewFactoryCardboardProvider,
      Provider<HelperProjectPersistence> helperProjectPersistenceProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<TextureManager> textureManagerProvider,
      Provider<ImageManager> imageManagerProvider,
      Provider<AssetManager3DModelLoader> modelLoaderProvider) {
    this.projectManagerProvider = projectManagerProvider;
    this.applicationAndroidProvider = applicationAndroidProvider;
    this.userManagerProvider = userManagerProvider;
    this.configurationProvider = configurationProvider;
    this.globalSettingsManagerProvider = globalSettingsManagerProvider;
    this.logRecordManagerProvider = logRecordManagerProvider;
    this.glSurfaceViewFactoryCardboardProvider = glSurfaceViewFactoryCardboardProvider;
    this.helperProjectPersistenceProvider = helperProjectPersistenceProvider;
    this.messageManagerProvider = messageManagerProvider;
    this.textureManagerProvider = textureManagerProvider;
    this.imageManagerProvider = imageManagerProvider;
    this.modelLoaderProvider = modelLoaderProvider;
  }

  /**
   * The parameters follow the constructor's order. Each Provider has a different type argument, so
   * swapping two of them does not compile.
   */
  public static MembersInjector<Editor3DCardboard> create(
      Provider<ProjectManager> projectManagerProvider,
      Provider<Application> applicationAndroidProvider,
      Provider<UserManager> userManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<GlobalSettingsManager> globalSettingsManagerProvider,
      Provider<LogRecordManager> logRecordManagerProvider,
      Provider<GvrRenderViewFactoryCardboard>
              glSurfaceViewFactoryCardboardProvider,
      Provider<HelperProjectPersistence> helperProjectPersistenceProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<TextureManager> textureManagerProvider,
      Provider<ImageManager> imageManagerProvider,
      Provider<AssetManager3DModelLoader> modelLoaderProvider) {
    return new Editor3DCardboard_MembersInjector(projectManagerProvider, applicationAndroidProvider,
        userManagerProvider, configurationProvider, globalSettingsManagerProvider,
        logRecordManagerProvider, glSurfaceViewFactoryCardboardProvider,
        helperProjectPersistenceProvider, messageManagerProvider, textureManagerProvider,
        imageManagerProvider, modelLoaderProvider);
  }

  /**
   * Fields are written one after another in this sequence. If a get() call throws, the fields
   * already set keep their new values and the remaining ones stay as they were. Calling this again
   * fetches fresh values from every provider and overwrites all eleven resolved fields.
   */
  @Override
  public void injectMembers(Editor3DCardboard instance) {
    injectProjectManager(instance, projectManagerProvider.get());
    injectApplicationAndroid(instance, applicationAndroidProvider.get());
    injectUserManager(instance, userManagerProvider.get());
    injectConfiguration(instance, configurationProvider.get());
    injectGlobalSettingsManager(instance, globalSettingsManagerProvider.get());
    injectLogRecordManager(instance, logRecordManagerProvider.get());
    // No get() is called here, so nothing is created at injection time; the target decides when to
    // ask for a factory and how many times.
    injectGlSurfaceViewFactoryCardboardProvider(instance, glSurfaceViewFactoryCardboardProvider);
    injectHelperProjectPersistence(instance, helperProjectPersistenceProvider.get());
    injectMessageManager(instance, messageManagerProvider.get());
    injectTextureManager(instance, textureManagerProvider.get());
    injectImageManager(instance, imageManagerProvider.get());
    injectModelLoader(instance, modelLoaderProvider.get());
  }

  /**
   * The annotation names the target field each static method writes. The field must be non-private
   * and visible from this package for the direct assignment to compile.
   */
  @InjectedFieldSignature("com.obrera.library.widget.editor.editor3dcardboard.Editor3DCardboard.projectManager")
  public static void injectProjectManager(Editor3DCardboard instance,
      ProjectManager projectManager) {
    // Overwrites any existing value without a null check, so passing null clears the field.
    instance.projectManager = projectManager;
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.editor3dcardboard.Editor3DCardboard.applicationAndroid")
  public static void injectApplicationAndroid(Editor3DCardboard instance,
      Application applicationAndroid) {
    instance.applicationAndroid = applicationAndroid;
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.editor3dcardboard.Editor3DCardboard.userManager")
  public static void injectUserManager(Editor3DCardboard instance,
      UserManager userManager) {
    instance.userManager = userManager;
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.editor3dcardboard.Editor3DCardboard.configuration")
  public static void injectConfiguration(Editor3DCardboard instance,
      ApplicationConfiguration configuration) {
    instance.configuration = configuration;
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.editor3dcardboard.Editor3DCardboard.globalSettingsManager")
  public static void injectGlobalSettingsManager(Editor3DCardboard instance,
      GlobalSettingsManager globalSettingsManager) {
    instance.globalSettingsManager = globalSettingsManager;
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.editor3dcardboard.Editor3DCardboard.logRecordManager")
  public static void injectLogRecordManager(Editor3DCardboard instance,
      LogRecordManager logRecordManager) {
    instance.logRecordManager = logRecordManager;
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.editor3dcardboard.Editor3DCardboard.glSurfaceViewFactoryCardboardProvider")
  public static void injectGlSurfaceViewFactoryCardboardProvider(Editor3DCardboard instance,
      Provider<GvrRenderViewFactoryCardboard> glSurfaceViewFactoryCardboardProvider) {
    // Stores the Provider object itself, so later get() calls by the target go to whatever
    // provider was passed in here.
    instance.glSurfaceViewFactoryCardboardProvider = glSurfaceViewFactoryCardboardProvider;
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.editor3dcardboard.Editor3DCardboard.helperProjectPersistence")
  public static void injectHelperProjectPersistence(Editor3DCardboard instance,
      HelperProjectPersistence helperProjectPersistence) {
    instance.helperProjectPersistence = helperProjectPersistence;
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.editor3dcardboard.Editor3DCardboard.messageManager")
  public static void injectMessageManager(Editor3DCardboard instance,
      MessageManager messageManager) {
    instance.messageManager = messageManager;
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.editor3dcardboard.Editor3DCardboard.textureManager")
  public static void injectTextureManager(Editor3DCardboard instance,
      TextureManager textureManager) {
    instance.textureManager = textureManager;
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.editor3dcardboard.Editor3DCardboard.imageManager")
  public static void injectImageManager(Editor3DCardboard instance,
      ImageManager imageManager) {
    instance.imageManager = imageManager;
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.editor3dcardboard.Editor3DCardboard.modelLoader")
  public static void injectModelLoader(Editor3DCardboard instance,
      AssetManager3DModelLoader modelLoader) {
    instance.modelLoader = modelLoader;
  }
}
