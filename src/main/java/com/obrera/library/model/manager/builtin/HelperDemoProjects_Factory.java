/*
 * Creates HelperDemoProjects for Dagger from four providers, resolving all of them on every get()
 * and passing them straight to the constructor through newInstance.
 */
package com.obrera.library.model.manager.builtin;

import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.LanguageManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HelperDemoProjects_Factory implements Factory<HelperDemoProjects> {
  /**
   * Typed as the platform android.app.Application, unlike the library Application taken by the
   * HelperDataUpdate and HelperMaterials factories.
   */
  private final Provider<android.app.Application> applicationProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  public HelperDemoProjects_Factory(
      Provider<android.app.Application> applicationProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<LanguageManager> languageManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.configurationProvider = configurationProvider;
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.languageManagerProvider = languageManagerProvider;
  }

  /**
   * Only stores the providers; nothing is resolved until get().
   */
  public static HelperDemoProjects_Factory create(
      Provider<android.app.Application> applicationProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<LanguageManager> languageManagerProvider) {
    return new HelperDemoProjects_Factory(applicationProvider, configurationProvider, builtInDataManagerProvider, languageManagerProvider);
  }

  /**
   * Builds an instance from ready-made arguments, without any provider.
   */
  public static HelperDemoProjects newInstance(android.app.Application context, ApplicationConfiguration configuration, BuiltInDataManager builtInDataManager, LanguageManager languageManager) {
    return new HelperDemoProjects(context, configuration, builtInDataManager, languageManager);
  }

  @Override
  public HelperDemoProjects get() {
    // No Lazy wrapping here: the configuration, built-in data manager and language manager are all
    // obtained eagerly, each time an instance is built.
    return newInstance(applicationProvider.get(), configurationProvider.get(), builtInDataManagerProvider.get(), languageManagerProvider.get());
  }
}
