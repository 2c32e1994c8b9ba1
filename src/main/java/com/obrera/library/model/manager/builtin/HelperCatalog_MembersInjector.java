/*
 * Sets the four injectable fields of an existing HelperCatalog from stored providers.
 * injectMembers wraps the data manager, language manager and application providers in
 * DoubleCheck.lazy, so each is resolved at most once on first use, and fetches the cache
 * immediately. The factory also calls the static inject methods directly after construction. Each
 * of them takes Object and casts it, so passing anything but a HelperCatalog throws
 * ClassCastException.
 */
package com.obrera.library.model.manager.builtin;

import com.obrera.library.application.Application;
import com.obrera.library.model.manager.LanguageManager;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class HelperCatalog_MembersInjector implements MembersInjector<HelperCatalog> {
  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<Application> applicationProvider;

  /**
   * Only this dependency is fetched at injection time rather than wrapped lazily.
   */
  private final Provider<HelperCache> helperCacheProvider;

  public HelperCatalog_MembersInjector(
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<LanguageManager> languageManagerProvider,
      Provider<Application> applicationProvider,
      Provider<HelperCache> helperCacheProvider) {
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.applicationProvider = applicationProvider;
    this.helperCacheProvider = helperCacheProvider;
  }

  @Override
  public void injectMembers(HelperCatalog instance) {
    injectBuiltInDataManager(instance, DoubleCheck.lazy(builtInDataManagerProvider));
    injectLanguageManager(instance, DoubleCheck.lazy(languageManagerProvider));
    injectApplication(instance, DoubleCheck.lazy(applicationProvider));
    // The catalog loaders read this field, so it must be set before any lookup.
    injectHelperCache(instance, helperCacheProvider.get());
  }

  public static MembersInjector<HelperCatalog> create(
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<LanguageManager> languageManagerProvider,
      Provider<Application> applicationProvider,
      Provider<HelperCache> helperCacheProvider) {
    return new HelperCatalog_MembersInjector(
        builtInDataManagerProvider, languageManagerProvider, applicationProvider, helperCacheProvider);
  }

  /**
   * The annotation names the target field; the assignment overwrites any value the constructor
   * stored.
   */
  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.HelperCatalog.builtInDataManager")
  public static void injectBuiltInDataManager(
      Object instance, Lazy<BuiltInDataManager> builtInDataManager) {
    ((HelperCatalog) instance).builtInDataManager = builtInDataManager;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.HelperCatalog.languageManager")
  public static void injectLanguageManager(
      Object instance, Lazy<LanguageManager> languageManager) {
    ((HelperCatalog) instance).languageManager = languageManager;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.HelperCatalog.application")
  public static void injectApplication(Object instance, Lazy<Application> application) {
    ((HelperCatalog) instance).application = application;
  }

  /**
   * Takes Object and casts, so a value that is not a HelperCache fails here with
   * ClassCastException rather than on first use.
   */
  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.HelperCatalog.helperCache")
  public static void injectHelperCache(Object instance, Object helperCache) {
    ((HelperCatalog) instance).helperCache = (HelperCache) helperCache;
  }
}
