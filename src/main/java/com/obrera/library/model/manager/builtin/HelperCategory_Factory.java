/*
 * Creates a HelperCategory with its no-argument constructor and then sets four fields through the
 * members injector. Only the data manager is wrapped lazily. The catalog helper, application and
 * language manager are resolved immediately in get, so building a category helper also runs the
 * catalog helper's provider.
 */
package com.obrera.library.model.manager.builtin;

import com.obrera.library.application.Application;
import com.obrera.library.model.manager.LanguageManager;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class HelperCategory_Factory implements Factory<HelperCategory> {
  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<HelperCatalog> helperCatalogProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  public HelperCategory_Factory(
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<HelperCatalog> helperCatalogProvider,
      Provider<Application> applicationProvider,
      Provider<LanguageManager> languageManagerProvider) {
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.helperCatalogProvider = helperCatalogProvider;
    this.applicationProvider = applicationProvider;
    this.languageManagerProvider = languageManagerProvider;
  }

  @Override
  public HelperCategory get() {
    HelperCategory instance = newInstance();
    HelperCategory_MembersInjector.injectBuiltInDataManager(
        instance, DoubleCheck.lazy(builtInDataManagerProvider));
    // The catalog helper is obtained here, before this category helper is returned, so its
    // provider runs at this point.
    HelperCategory_MembersInjector.injectHelperCatalog(instance, helperCatalogProvider.get());
    HelperCategory_MembersInjector.injectApplication(instance, applicationProvider.get());
    HelperCategory_MembersInjector.injectLanguageManager(instance, languageManagerProvider.get());
    return instance;
  }

  public static HelperCategory_Factory create(
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<HelperCatalog> helperCatalogProvider,
      Provider<Application> applicationProvider,
      Provider<LanguageManager> languageManagerProvider) {
    return new HelperCategory_Factory(
        builtInDataManagerProvider, helperCatalogProvider, applicationProvider, languageManagerProvider);
  }

  /**
   * All state is set by field injection afterwards, so an instance from this method alone has
   * every field null.
   */
  public static HelperCategory newInstance() {
    return new HelperCategory();
  }
}
