/*
 * Writes BuiltInDataManager's seventeen dependencies into an object that already exists.
 * injectMembers() resolves nine providers at once and wraps eight in Lazy handles. It then hands
 * each value to a static inject method that assigns exactly one field. BuiltInDataManager_Factory
 * calls those same static methods directly, so both paths set the fields in the same way. The
 * fields are assigned straight from this class, so they must stay visible to code in the same
 * package.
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

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class BuiltInDataManager_MembersInjector implements MembersInjector<BuiltInDataManager> {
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
   * Only stores the providers; none is called until injectMembers() runs.
   */
  public BuiltInDataManager_MembersInjector(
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
   * Returns the injector typed as the MembersInjector interface, so callers depend only on
   * injectMembers().
   */
  public static MembersInjector<BuiltInDataManager> create(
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
    return new BuiltInDataManager_MembersInjector(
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
   * Fills every field of the given instance. A null instance fails with NullPointerException at
   * the first field write, after the formatter provider has already been called.
   */
  @Override
  public void injectMembers(BuiltInDataManager instance) {
    // Eager fields are resolved and set one at a time in this order. If a provider throws, the
    // fields written before it stay set on the caller's instance, and the rest keep whatever
    // values they had.
    injectFormatter(instance, formatterProvider.get());
    injectLanguageManager(instance, languageManagerProvider.get());
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
    injectHelperItem(instance, helperItemProvider.get());
    injectHelperCategory(instance, helperCategoryProvider.get());
    injectHelperCatalog(instance, helperCatalogProvider.get());
    injectConfiguration(instance, configurationProvider.get());
    injectHelperCache(instance, helperCacheProvider.get());
    injectApplication(instance, applicationProvider.get());
    // Each Lazy handle is new on every call. Injecting the same instance twice replaces its
    // handles, and any value cached by the old handles can no longer be reached through these
    // fields.
    injectItemBuilder(instance, DoubleCheck.lazy(itemBuilderProvider));
    injectConverterProject(instance, DoubleCheck.lazy(converterProjectProvider));
    injectDataManager(instance, DoubleCheck.lazy(dataManagerProvider));
    injectDatafileManager(instance, DoubleCheck.lazy(datafileManagerProvider));
    injectHelperMaterials(instance, DoubleCheck.lazy(helperMaterialsProvider));
    injectManagedFileManager(instance, DoubleCheck.lazy(managedFileManagerProvider));
    injectUserManager(instance, DoubleCheck.lazy(userManagerProvider));
    injectHelperDemoProjects(instance, DoubleCheck.lazy(helperDemoProjectsProvider));
  }

  /**
   * The annotation records the fully qualified field that this method writes. There is no null
   * check, so a null value is stored as is, and any earlier value in the field is overwritten.
   */
  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.BuiltInDataManager.formatter")
  public static void injectFormatter(BuiltInDataManager instance, Formatter formatter) {
    instance.formatter = formatter;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.BuiltInDataManager.languageManager")
  public static void injectLanguageManager(BuiltInDataManager instance, LanguageManager languageManager) {
    instance.languageManager = languageManager;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.BuiltInDataManager.sharedPreferences")
  public static void injectSharedPreferences(BuiltInDataManager instance, SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }

  /**
   * The parameter is typed Object and cast on assignment. A value that is not a HelperItem fails
   * with ClassCastException here rather than at compile time, while a null passes the cast and is
   * stored.
   */
  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.BuiltInDataManager.helperItem")
  public static void injectHelperItem(BuiltInDataManager instance, Object helperItem) {
    instance.helperItem = (HelperItem) helperItem;
  }

  /**
   * Same Object-and-cast form as injectHelperItem, here for the HelperCategory field.
   */
  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.BuiltInDataManager.helperCategory")
  public static void injectHelperCategory(BuiltInDataManager instance, Object helperCategory) {
    instance.helperCategory = (HelperCategory) helperCategory;
  }

  /**
   * Same Object-and-cast form as injectHelperItem, here for the HelperCatalog field.
   */
  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.BuiltInDataManager.helperCatalog")
  public static void injectHelperCatalog(BuiltInDataManager instance, Object helperCatalog) {
    instance.helperCatalog = (HelperCatalog) helperCatalog;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.BuiltInDataManager.configuration")
  public static void injectConfiguration(BuiltInDataManager instance, ApplicationConfiguration configuration) {
    instance.configuration = configuration;
  }

  /**
   * Same Object-and-cast form as injectHelperItem, here for the HelperCache field.
   */
  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.BuiltInDataManager.helperCache")
  public static void injectHelperCache(BuiltInDataManager instance, Object helperCache) {
    instance.helperCache = (HelperCache) helperCache;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.BuiltInDataManager.application")
  public static void injectApplication(BuiltInDataManager instance, Application application) {
    instance.application = application;
  }

  /**
   * Stores the Lazy handle itself, not its value. ItemBuilder is resolved only when
   * BuiltInDataManager calls get() on the handle.
   */
  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.BuiltInDataManager.itemBuilder")
  public static void injectItemBuilder(BuiltInDataManager instance, Lazy<ItemBuilder> itemBuilder) {
    instance.itemBuilder = itemBuilder;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.BuiltInDataManager.converterProject")
  public static void injectConverterProject(BuiltInDataManager instance, Lazy<FromItemProject> converterProject) {
    instance.converterProject = converterProject;
  }

  /**
   * DataManager stays unresolved here, as with the other Lazy fields. DataManager_Factory takes
   * BuiltInDataManager eagerly, so resolving DataManager during this injection would need a
   * finished BuiltInDataManager first.
   */
  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.BuiltInDataManager.dataManager")
  public static void injectDataManager(BuiltInDataManager instance, Lazy<DataManager> dataManager) {
    instance.dataManager = dataManager;
  }

  /**
   * DatafileManager_Factory also takes BuiltInDataManager eagerly, so this field holds only a Lazy
   * handle, which is resolved on first use, after injection is done.
   */
  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.BuiltInDataManager.datafileManager")
  public static void injectDatafileManager(BuiltInDataManager instance, Lazy<DatafileManager> datafileManager) {
    instance.datafileManager = datafileManager;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.BuiltInDataManager.helperMaterials")
  public static void injectHelperMaterials(BuiltInDataManager instance, Lazy<HelperMaterials> helperMaterials) {
    instance.helperMaterials = helperMaterials;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.BuiltInDataManager.managedFileManager")
  public static void injectManagedFileManager(BuiltInDataManager instance, Lazy<ManagedFileManager> managedFileManager) {
    instance.managedFileManager = managedFileManager;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.BuiltInDataManager.userManager")
  public static void injectUserManager(BuiltInDataManager instance, Lazy<UserManager> userManager) {
    instance.userManager = userManager;
  }

  /**
   * This is the last field injectMembers() writes, so once it is set, every dependency has been
   * assigned.
   */
  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.BuiltInDataManager.helperDemoProjects")
  public static void injectHelperDemoProjects(BuiltInDataManager instance, Lazy<HelperDemoProjects> helperDemoProjects) {
    instance.helperDemoProjects = helperDemoProjects;
  }
}
