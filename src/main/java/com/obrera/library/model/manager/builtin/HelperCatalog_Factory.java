/*
 * Builds a HelperCatalog for Dagger in two steps: it calls the constructor with a lazily resolved
 * data manager and the configuration, then sets the four injected fields. Each dependency comes
 * from its own Provider, and DoubleCheck.lazy wraps a provider so its value is fetched at most
 * once, on first get. The data manager has two providers because it is both a constructor argument
 * and an injected field, and the field value set second replaces the constructor's.
 */
package com.obrera.library.model.manager.builtin;

import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.LanguageManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class HelperCatalog_Factory implements Factory<HelperCatalog> {
  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<ApplicationConfiguration> applicationConfigurationProvider;

  /**
   * Second data manager source, used only for the field injection after construction.
   */
  private final Provider<BuiltInDataManager> builtInDataManagerProvider2;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<HelperCache> helperCacheProvider;

  public HelperCatalog_Factory(
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<ApplicationConfiguration> applicationConfigurationProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider2,
      Provider<LanguageManager> languageManagerProvider,
      Provider<Application> applicationProvider,
      Provider<HelperCache> helperCacheProvider) {
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.applicationConfigurationProvider = applicationConfigurationProvider;
    this.builtInDataManagerProvider2 = builtInDataManagerProvider2;
    this.languageManagerProvider = languageManagerProvider;
    this.applicationProvider = applicationProvider;
    this.helperCacheProvider = helperCacheProvider;
  }

  @Override
  public HelperCatalog get() {
    // The configuration is resolved now because the constructor reads the catalog id from it
    // immediately.
    HelperCatalog instance =
        newInstance(
            DoubleCheck.lazy(builtInDataManagerProvider), applicationConfigurationProvider.get());
    HelperCatalog_MembersInjector.injectBuiltInDataManager(
        instance, DoubleCheck.lazy(builtInDataManagerProvider2));
    HelperCatalog_MembersInjector.injectLanguageManager(
        instance, DoubleCheck.lazy(languageManagerProvider));
    HelperCatalog_MembersInjector.injectApplication(instance, DoubleCheck.lazy(applicationProvider));
    // The cache is resolved eagerly, not lazily, because the field holds the helper itself, and it
    // must be set before any catalog lookup runs.
    HelperCatalog_MembersInjector.injectHelperCache(instance, helperCacheProvider.get());
    return instance;
  }

  /**
   * Has the same arguments as the constructor; the providers are only stored, and nothing is
   * resolved until get is called.
   */
  public static HelperCatalog_Factory create(
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<ApplicationConfiguration> applicationConfigurationProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider2,
      Provider<LanguageManager> languageManagerProvider,
      Provider<Application> applicationProvider,
      Provider<HelperCache> helperCacheProvider) {
    return new HelperCatalog_Factory(
        builtInDataManagerProvider,
        applicationConfigurationProvider,
        builtInDataManagerProvider2,
        languageManagerProvider,
        applicationProvider,
        helperCacheProvider);
  }

  /**
   * Constructs without field injection, so the cache field stays null until injectHelperCache is
   * called.
   */
  public static HelperCatalog newInstance(
      Lazy<BuiltInDataManager> builtInDataManagerLazy,
      ApplicationConfiguration applicationConfiguration) {
    return new HelperCatalog(builtInDataManagerLazy, applicationConfiguration);
  }
}
