/*
 * Factory that builds a TextureManager through its constructor from seven providers. The
 * dependencies are the BuiltInDataManager, ImageManager, ObreRa api, UserManager, Application,
 * ApplicationConfiguration and HelperMaterials. Unlike the snapshot and support factories, none of
 * them is wrapped as Lazy, so get resolves all seven providers before the constructor runs. The
 * arguments of newInstance and get follow the constructor's parameter order, so a change in that
 * order has to be made in both places.
 */
package com.obrera.library.model.manager;

import com.obrera.library.api.ObreRa;
import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.model.manager.builtin.HelperMaterials;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each provider field is kept until get runs, so resolving a dependency is put off until a
 * TextureManager is requested.
 */
public final class TextureManager_Factory implements Factory<TextureManager> {
  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<ImageManager> imageManagerProvider;

  private final Provider<ObreRa> apiProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<HelperMaterials> helperMaterialsProvider;

  /**
   * Only stores the providers. Nothing is resolved here.
   */
  public TextureManager_Factory(Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<ImageManager> imageManagerProvider, Provider<ObreRa> apiProvider,
      Provider<UserManager> userManagerProvider, Provider<Application> applicationProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<HelperMaterials> helperMaterialsProvider) {
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.imageManagerProvider = imageManagerProvider;
    this.apiProvider = apiProvider;
    this.userManagerProvider = userManagerProvider;
    this.applicationProvider = applicationProvider;
    this.configurationProvider = configurationProvider;
    this.helperMaterialsProvider = helperMaterialsProvider;
  }

  public static TextureManager_Factory create(
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<ImageManager> imageManagerProvider, Provider<ObreRa> apiProvider,
      Provider<UserManager> userManagerProvider, Provider<Application> applicationProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<HelperMaterials> helperMaterialsProvider) {
    return new TextureManager_Factory(builtInDataManagerProvider, imageManagerProvider, apiProvider, userManagerProvider, applicationProvider, configurationProvider, helperMaterialsProvider);
  }

  /**
   * Forwards its arguments directly to the TextureManager constructor.
   */
  public static TextureManager newInstance(BuiltInDataManager builtInDataManager,
      ImageManager imageManager, ObreRa api, UserManager userManager, Application application,
      ApplicationConfiguration configuration, HelperMaterials helperMaterials) {
    return new TextureManager(builtInDataManager, imageManager, api, userManager, application, configuration, helperMaterials);
  }

  /**
   * Creates a new TextureManager on every call. If any of the seven dependencies fails to resolve,
   * the manager is not built.
   */
  @Override
  public TextureManager get() {
    return newInstance(builtInDataManagerProvider.get(), imageManagerProvider.get(), apiProvider.get(), userManagerProvider.get(), applicationProvider.get(), configurationProvider.get(), helperMaterialsProvider.get());
  }
}
