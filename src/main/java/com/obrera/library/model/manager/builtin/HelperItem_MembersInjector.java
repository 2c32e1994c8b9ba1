/*
 * Sets the injectable fields of an existing HelperItem. injectMembers fills all eight from stored
 * providers, wrapping four in Lazy, passing one Provider through and resolving three. Each static
 * inject method assigns one field and is also called by HelperItem_Factory; each takes Object and
 * casts it to HelperItem, so passing any other type fails with ClassCastException.
 */
package com.obrera.library.model.manager.builtin;

import com.obrera.library.model.converter.json.from.ProviderModel2D;
import com.obrera.library.model.converter.json.from.ToCatalogItemMetadata;
import com.obrera.library.model.converter.json.from.ToItemAutodetect;
import com.obrera.library.model.converter.json.from.ToModel2D;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.services.utility.Formatter;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class HelperItem_MembersInjector implements MembersInjector<HelperItem> {
  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  /**
   * Handed to HelperItem unchanged, neither resolved nor wrapped.
   */
  private final Provider<ProviderModel2D> providerModelProvider;

  private final Provider<ToModel2D> converterModel2DProvider;

  private final Provider<ToItemAutodetect> converterItemProvider;

  private final Provider<LogRecordManager> logRecordManagerProvider;

  private final Provider<Formatter> formatterProvider;

  private final Provider<HelperCatalog> helperCatalogProvider;

  private final Provider<ToCatalogItemMetadata> converterCatalogItemMetadataProvider;

  /**
   * Stores the providers only; they are used on every injectMembers call, so injecting several
   * instances resolves the non-Lazy providers again for each one.
   */
  public HelperItem_MembersInjector(
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<ProviderModel2D> providerModelProvider,
      Provider<ToModel2D> converterModel2DProvider,
      Provider<ToItemAutodetect> converterItemProvider,
      Provider<LogRecordManager> logRecordManagerProvider,
      Provider<Formatter> formatterProvider,
      Provider<HelperCatalog> helperCatalogProvider,
      Provider<ToCatalogItemMetadata> converterCatalogItemMetadataProvider) {
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.providerModelProvider = providerModelProvider;
    this.converterModel2DProvider = converterModel2DProvider;
    this.converterItemProvider = converterItemProvider;
    this.logRecordManagerProvider = logRecordManagerProvider;
    this.formatterProvider = formatterProvider;
    this.helperCatalogProvider = helperCatalogProvider;
    this.converterCatalogItemMetadataProvider = converterCatalogItemMetadataProvider;
  }

  /**
   * Returns the injector as the MembersInjector interface, so callers reach it only through
   * injectMembers.
   */
  public static MembersInjector<HelperItem> create(
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<ProviderModel2D> providerModelProvider,
      Provider<ToModel2D> converterModel2DProvider,
      Provider<ToItemAutodetect> converterItemProvider,
      Provider<LogRecordManager> logRecordManagerProvider,
      Provider<Formatter> formatterProvider,
      Provider<HelperCatalog> helperCatalogProvider,
      Provider<ToCatalogItemMetadata> converterCatalogItemMetadataProvider) {
    return new HelperItem_MembersInjector(builtInDataManagerProvider, providerModelProvider, converterModel2DProvider, converterItemProvider, logRecordManagerProvider, formatterProvider, helperCatalogProvider, converterCatalogItemMetadataProvider);
  }

  /**
   * Overwrites all eight fields of the given instance, including any that were set before.
   */
  @Override
  public void injectMembers(HelperItem instance) {
    // Each call builds new Lazy wrappers, so two injected instances never share a Lazy; whether
    // they share the underlying value depends on the provider.
    injectBuiltInDataManager(instance, DoubleCheck.lazy(builtInDataManagerProvider));
    injectProviderModel(instance, providerModelProvider);
    injectConverterModel2D(instance, DoubleCheck.lazy(converterModel2DProvider));
    injectConverterItem(instance, DoubleCheck.lazy(converterItemProvider));
    injectLogRecordManager(instance, DoubleCheck.lazy(logRecordManagerProvider));
    // These three are obtained from their providers at injection time, not on first use.
    injectFormatter(instance, formatterProvider.get());
    injectHelperCatalog(instance, helperCatalogProvider.get());
    injectConverterCatalogItemMetadata(instance, converterCatalogItemMetadataProvider.get());
  }

  /**
   * The annotation records the fully qualified name of the field this method writes.
   */
  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.HelperItem.builtInDataManager")
  public static void injectBuiltInDataManager(Object instance,
      Lazy<BuiltInDataManager> builtInDataManager) {
    ((HelperItem) instance).builtInDataManager = builtInDataManager;
  }

  /**
   * Stores the Provider without calling it.
   */
  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.HelperItem.providerModel")
  public static void injectProviderModel(Object instance, Provider<ProviderModel2D> providerModel) {
    ((HelperItem) instance).providerModel = providerModel;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.HelperItem.converterModel2D")
  public static void injectConverterModel2D(Object instance,
      Lazy<ToModel2D> converterModel2D) {
    ((HelperItem) instance).converterModel2D = converterModel2D;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.HelperItem.converterItem")
  public static void injectConverterItem(Object instance, Lazy<ToItemAutodetect> converterItem) {
    ((HelperItem) instance).converterItem = converterItem;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.HelperItem.logRecordManager")
  public static void injectLogRecordManager(Object instance,
      Lazy<LogRecordManager> logRecordManager) {
    ((HelperItem) instance).logRecordManager = logRecordManager;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.HelperItem.formatter")
  public static void injectFormatter(Object instance, Formatter formatter) {
    ((HelperItem) instance).formatter = formatter;
  }

  /**
   * The parameter is typed Object and cast to HelperCatalog here, so a value of another type
   * throws ClassCastException at injection.
   */
  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.HelperItem.helperCatalog")
  public static void injectHelperCatalog(Object instance, Object helperCatalog) {
    ((HelperItem) instance).helperCatalog = (HelperCatalog) helperCatalog;
  }

  /**
   * Assigns an already resolved converter, with no Lazy or Provider wrapping.
   */
  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.HelperItem.converterCatalogItemMetadata")
  public static void injectConverterCatalogItemMetadata(Object instance,
      ToCatalogItemMetadata converterCatalogItemMetadata) {
    ((HelperItem) instance).converterCatalogItemMetadata = converterCatalogItemMetadata;
  }
}
