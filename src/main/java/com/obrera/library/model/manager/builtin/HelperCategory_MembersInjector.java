/*
 * Fills the four injectable fields of an existing HelperCategory from stored providers. The data
 * manager is passed as a DoubleCheck.lazy wrapper and resolved at most once, on first use. The
 * catalog helper, application and language manager are fetched at injection time and stored
 * directly, unlike HelperCatalog, which holds the last two lazily. Each static inject method takes
 * Object and casts it, so a wrong instance type throws ClassCastException; the factory calls these
 * same methods after constructing.
 */
package com.obrera.library.model.manager.builtin;

import com.obrera.library.application.Application;
import com.obrera.library.model.manager.LanguageManager;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class HelperCategory_MembersInjector implements MembersInjector<HelperCategory> {
  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<HelperCatalog> helperCatalogProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  public HelperCategory_MembersInjector(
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
  public void injectMembers(HelperCategory instance) {
    // The lazy wrapper defers resolving the data manager until the category helper first uses it.
    injectBuiltInDataManager(instance, DoubleCheck.lazy(builtInDataManagerProvider));
    // Fetching the catalog helper here runs its provider before the category helper can use it.
    injectHelperCatalog(instance, helperCatalogProvider.get());
    injectApplication(instance, applicationProvider.get());
    injectLanguageManager(instance, languageManagerProvider.get());
  }

  public static MembersInjector<HelperCategory> create(
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<HelperCatalog> helperCatalogProvider,
      Provider<Application> applicationProvider,
      Provider<LanguageManager> languageManagerProvider) {
    return new HelperCategory_MembersInjector(
        builtInDataManagerProvider, helperCatalogProvider, applicationProvider, languageManagerProvider);
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.HelperCategory.builtInDataManager")
  public static void injectBuiltInDataManager(
      Object instance, Lazy<BuiltInDataManager> builtInDataManager) {
    ((HelperCategory) instance).builtInDataManager = builtInDataManager;
  }

  /**
   * The catalog helper arrives as Object and is cast, giving a ClassCastException for any other
   * type.
   */
  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.HelperCategory.helperCatalog")
  public static void injectHelperCatalog(Object instance, Object helperCatalog) {
    ((HelperCategory) instance).helperCatalog = (HelperCatalog) helperCatalog;
  }

  /**
   * The application and language manager are stored directly, so they are resolved at injection
   * time.
   */
  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.HelperCategory.application")
  public static void injectApplication(Object instance, Application application) {
    ((HelperCategory) instance).application = application;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.HelperCategory.languageManager")
  public static void injectLanguageManager(
      Object instance, LanguageManager languageManager) {
    ((HelperCategory) instance).languageManager = languageManager;
  }
}
