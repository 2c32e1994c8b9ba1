/*
 * Creates HelperItem for Dagger by calling its no-argument constructor and then setting eight
 * fields through the static inject methods of HelperItem_MembersInjector. The fields take three
 * forms: Lazy wrappers that resolve once on first use, a raw Provider handed over unchanged, and
 * values resolved immediately.
 */
package com.obrera.library.model.manager.builtin;

import com.obrera.library.model.converter.json.from.ProviderModel2D;
import com.obrera.library.model.converter.json.from.ToCatalogItemMetadata;
import com.obrera.library.model.converter.json.from.ToItemAutodetect;
import com.obrera.library.model.converter.json.from.ToModel2D;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.services.utility.Formatter;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Holds one provider for each injected HelperItem field.
 */
public final class HelperItem_Factory implements Factory<HelperItem> {
  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<ProviderModel2D> providerModelProvider;

  private final Provider<ToModel2D> converterModel2DProvider;

  private final Provider<ToItemAutodetect> converterItemProvider;

  private final Provider<LogRecordManager> logRecordManagerProvider;

  private final Provider<Formatter> formatterProvider;

  private final Provider<HelperCatalog> helperCatalogProvider;

  private final Provider<ToCatalogItemMetadata> converterCatalogItemMetadataProvider;

  /**
   * Stores the eight providers; nothing is resolved until get().
   */
  public HelperItem_Factory(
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

  public static HelperItem_Factory create(
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<ProviderModel2D> providerModelProvider,
      Provider<ToModel2D> converterModel2DProvider,
      Provider<ToItemAutodetect> converterItemProvider,
      Provider<LogRecordManager> logRecordManagerProvider,
      Provider<Formatter> formatterProvider,
      Provider<HelperCatalog> helperCatalogProvider,
      Provider<ToCatalogItemMetadata> converterCatalogItemMetadataProvider) {
    return new HelperItem_Factory(builtInDataManagerProvider, providerModelProvider, converterModel2DProvider, converterItemProvider, logRecordManagerProvider, formatterProvider, helperCatalogProvider, converterCatalogItemMetadataProvider);
  }

  /**
   * Returns a bare HelperItem with no fields injected; get() or HelperItem_MembersInjector fills
   * them.
   */
  public static HelperItem newInstance() {
    return new HelperItem();
  }

  /**
   * Performs the same field injection as HelperItem_MembersInjector.injectMembers, in the same
   * order, so both paths yield objects wired the same way.
   */
  @Override
  public HelperItem get() {
    HelperItem instance = newInstance();
    // BuiltInDataManager, ToModel2D, ToItemAutodetect and LogRecordManager are wrapped with
    // DoubleCheck.lazy, so each is resolved at most once per HelperItem, on first use.
    HelperItem_MembersInjector.injectBuiltInDataManager(instance, DoubleCheck.lazy(builtInDataManagerProvider));
    // The Provider itself is stored, so HelperItem can ask it for a ProviderModel2D each time it
    // needs one.
    HelperItem_MembersInjector.injectProviderModel(instance, providerModelProvider);
    HelperItem_MembersInjector.injectConverterModel2D(instance, DoubleCheck.lazy(converterModel2DProvider));
    HelperItem_MembersInjector.injectConverterItem(instance, DoubleCheck.lazy(converterItemProvider));
    HelperItem_MembersInjector.injectLogRecordManager(instance, DoubleCheck.lazy(logRecordManagerProvider));
    // Formatter, HelperCatalog and ToCatalogItemMetadata are resolved now, while the HelperItem is
    // being built.
    HelperItem_MembersInjector.injectFormatter(instance, formatterProvider.get());
    HelperItem_MembersInjector.injectHelperCatalog(instance, helperCatalogProvider.get());
    HelperItem_MembersInjector.injectConverterCatalogItemMetadata(instance, converterCatalogItemMetadataProvider.get());
    return instance;
  }
}
