/*
 * Creates BuiltInDataManager by filling its fields, not by passing constructor arguments. get()
 * makes the object with a no-argument constructor and then writes seventeen dependencies into it
 * through the static methods of BuiltInDataManager_MembersInjector. Nine values are taken from
 * their providers at once and eight go in as Lazy handles. The Lazy handles let DataManager and
 * DatafileManager appear here even though their own factories take BuiltInDataManager eagerly, so
 * neither object needs the other to exist first. Until get() runs, the providers are only stored.
 */
package com.obrera.library.model.manager.builtin;

import android.content.SharedPreferences;

import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.converter.json.to.FromItemProject;
import com.obrera.library.model.item.builder.ItemBuilder;
import com.obrera.library.model.manager.LanguageManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.managedfiles.ManagedFileManager;
import com.obrera.library.services.utility.Formatter;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class BuiltInDataManager_Factory implements Factory<BuiltInDataManager> {
  private final Provider<Formatter> formatterProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<HelperItem> helperItemProvider;

  private final Provider<HelperCategory> helperCategoryProvider;

  private final Provider<HelperCatalog> helperCatalogProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<HelperCache> helperCacheProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<ItemBuilder> itemBuilderProvider;

  private final Provider<FromItemProject> converterProjectProvider;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<DatafileManager> datafileManagerProvider;

  private final Provider<HelperMaterials> helperMaterialsProvider;

  private final Provider<ManagedFileManager> managedFileManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<HelperDemoProjects> helperDemoProjectsProvider;

  /**
   * Only stores the providers and calls none of them, so building the factory resolves nothing in
   * the graph.
   */
  public BuiltInDataManager_Factory(
      Provider<Formatter> formatterProvider,
      Provider<LanguageManager> languageManagerProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<HelperItem> helperItemProvider,
      Provider<HelperCategory> helperCategoryProvider,
      Provider<HelperCatalog> helperCatalogProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<HelperCache> helperCacheProvider,
      Provider<Application> applicationProvider,
      Provider<ItemBuilder> itemBuilderProvider,
      Provider<FromItemProject> converterProjectProvider,
      Provider<DataManager> dataManagerProvider,
      Provider<DatafileManager> datafileManagerProvider,
      Provider<HelperMaterials> helperMaterialsProvider,
      Provider<ManagedFileManager> managedFileManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<HelperDemoProjects> helperDemoProjectsProvider) {
    this.formatterProvider = formatterProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.helperItemProvider = helperItemProvider;
    this.helperCategoryProvider = helperCategoryProvider;
    this.helperCatalogProvider = helperCatalogProvider;
    this.configurationProvider = configurationProvider;
    this.helperCacheProvider = helperCacheProvider;
    this.applicationProvider = applicationProvider;
    this.itemBuilderProvider = itemBuilderProvider;
    this.converterProjectProvider = converterProjectProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.datafileManagerProvider = datafileManagerProvider;
    this.helperMaterialsProvider = helperMaterialsProvider;
    this.managedFileManagerProvider = managedFileManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.helperDemoProjectsProvider = helperDemoProjectsProvider;
  }

  /**
   * Static counterpart of the constructor, taking the same seventeen providers in the same order.
   */
  public static BuiltInDataManager_Factory create(
      Provider<Formatter> formatterProvider,
      Provider<LanguageManager> languageManagerProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<HelperItem> helperItemProvider,
      Provider<HelperCategory> helperCategoryProvider,
      Provider<HelperCatalog> helperCatalogProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<HelperCache> helperCacheProvider,
      Provider<Application> applicationProvider,
      Provider<ItemBuilder> itemBuilderProvider,
      Provider<FromItemProject> converterProjectProvider,
      Provider<DataManager> dataManagerProvider,
      Provider<DatafileManager> datafileManagerProvider,
      Provider<HelperMaterials> helperMaterialsProvider,
      Provider<ManagedFileManager> managedFileManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<HelperDemoProjects> helperDemoProjectsProvider) {
    return new BuiltInDataManager_Factory(
        formatterProvider,
        languageManagerProvider,
        sharedPreferencesProvider,
        helperItemProvider,
        helperCategoryProvider,
        helperCatalogProvider,
        configurationProvider,
        helperCacheProvider,
        applicationProvider,
        itemBuilderProvider,
        converterProjectProvider,
        dataManagerProvider,
        datafileManagerProvider,
        helperMaterialsProvider,
        managedFileManagerProvider,
        userManagerProvider,
        helperDemoProjectsProvider);
  }

  /**
   * The constructor takes no arguments, so every dependency of BuiltInDataManager is null until
   * get() or the members injector writes it. Code running inside that constructor cannot use any
   * of them.
   */
  public static BuiltInDataManager newInstance() {
    return new BuiltInDataManager();
  }

  @Override
  public BuiltInDataManager get() {
    // The object is created first and filled afterwards. It is returned only once all seventeen
    // fields are set, so if any provider throws, the half-filled object is dropped and never
    // reaches a caller.
    BuiltInDataManager instance = newInstance();
    // Eager dependencies: each provider.get() runs here, one after another in this order. Any work
    // needed to build these nine values happens while BuiltInDataManager is being created.
    BuiltInDataManager_MembersInjector.injectFormatter(instance, formatterProvider.get());
    BuiltInDataManager_MembersInjector.injectLanguageManager(instance, languageManagerProvider.get());
    BuiltInDataManager_MembersInjector.injectSharedPreferences(instance, sharedPreferencesProvider.get());
    BuiltInDataManager_MembersInjector.injectHelperItem(instance, helperItemProvider.get());
    BuiltInDataManager_MembersInjector.injectHelperCategory(instance, helperCategoryProvider.get());
    BuiltInDataManager_MembersInjector.injectHelperCatalog(instance, helperCatalogProvider.get());
    BuiltInDataManager_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    BuiltInDataManager_MembersInjector.injectHelperCache(instance, helperCacheProvider.get());
    BuiltInDataManager_MembersInjector.injectApplication(instance, applicationProvider.get());
    // Lazy dependencies: each instance gets a fresh DoubleCheck handle that calls its provider at
    // most once, on first use, and caches the result. DataManager_Factory.get() and
    // DatafileManager_Factory.get() both fetch BuiltInDataManager eagerly. Taking DataManager or
    // DatafileManager eagerly here would therefore make building each object require the other one
    // first.
    BuiltInDataManager_MembersInjector.injectItemBuilder(instance, DoubleCheck.lazy(itemBuilderProvider));
    BuiltInDataManager_MembersInjector.injectConverterProject(instance, DoubleCheck.lazy(converterProjectProvider));
    BuiltInDataManager_MembersInjector.injectDataManager(instance, DoubleCheck.lazy(dataManagerProvider));
    BuiltInDataManager_MembersInjector.injectDatafileManager(instance, DoubleCheck.lazy(datafileManagerProvider));
    BuiltInDataManager_MembersInjector.injectHelperMaterials(instance, DoubleCheck.lazy(helperMaterialsProvider));
    BuiltInDataManager_MembersInjector.injectManagedFileManager(instance, DoubleCheck.lazy(managedFileManagerProvider));
    BuiltInDataManager_MembersInjector.injectUserManager(instance, DoubleCheck.lazy(userManagerProvider));
    BuiltInDataManager_MembersInjector.injectHelperDemoProjects(instance, DoubleCheck.lazy(helperDemoProjectsProvider));
    return instance;
  }
}
