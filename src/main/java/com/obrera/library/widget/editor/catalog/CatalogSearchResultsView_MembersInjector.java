/*
 * Fills the six @Inject fields of CatalogSearchResultsView for Dagger. It holds one Provider per
 * field, and injectMembers asks each provider for a value and passes it to a matching static
 * setter that writes the field directly. The setters can write the fields because the fields are
 * protected and this class is in the same package. The order is configuration, drag helper, item,
 * user, category and then ads manager. Each provider's get is called once per injectMembers call,
 * so whether instances are shared between views depends on each provider's scope.
 */
package com.obrera.library.widget.editor.catalog;

import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.CatalogCategoryManager;
import com.obrera.library.model.manager.ItemManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.ads.AdsManager;
import com.obrera.library.widget.editor.helper.HelperEditorDragItem;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class CatalogSearchResultsView_MembersInjector implements MembersInjector<CatalogSearchResultsView> {
  /**
   * Values are fetched from these providers only when injectMembers runs, never in the
   * constructor.
   */
  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<HelperEditorDragItem> helperEditorDragItemProvider;

  private final Provider<ItemManager> itemManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<CatalogCategoryManager> catalogCategoryManagerProvider;

  private final Provider<AdsManager> adsManagerProvider;

  /**
   * Only stores the providers; none of them is called here, so a provider that is not ready yet is
   * harmless until injection time.
   */
  public CatalogSearchResultsView_MembersInjector(
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<HelperEditorDragItem> helperEditorDragItemProvider,
      Provider<ItemManager> itemManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<CatalogCategoryManager> catalogCategoryManagerProvider,
      Provider<AdsManager> adsManagerProvider) {
    this.configurationProvider = configurationProvider;
    this.helperEditorDragItemProvider = helperEditorDragItemProvider;
    this.itemManagerProvider = itemManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.catalogCategoryManagerProvider = catalogCategoryManagerProvider;
    this.adsManagerProvider = adsManagerProvider;
  }

  /**
   * Static factory with the same effect as the constructor; it takes the same six providers in the
   * same order.
   */
  public static MembersInjector<CatalogSearchResultsView> create(
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<HelperEditorDragItem> helperEditorDragItemProvider,
      Provider<ItemManager> itemManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<CatalogCategoryManager> catalogCategoryManagerProvider,
      Provider<AdsManager> adsManagerProvider) {
    return new CatalogSearchResultsView_MembersInjector(
        configurationProvider,
        helperEditorDragItemProvider,
        itemManagerProvider,
        userManagerProvider,
        catalogCategoryManagerProvider,
        adsManagerProvider);
  }

  @Override
  public void injectMembers(CatalogSearchResultsView instance) {
    // The fields are written one after another. If a provider's get throws, the fields after it
    // stay unset on that instance.
    injectConfiguration(instance, configurationProvider.get());
    injectHelperEditorDragItem(instance, helperEditorDragItemProvider.get());
    injectItemManager(instance, itemManagerProvider.get());
    injectUserManager(instance, userManagerProvider.get());
    injectCatalogCategoryManager(instance, catalogCategoryManagerProvider.get());
    injectAdsManager(instance, adsManagerProvider.get());
  }

  /**
   * The annotation names the exact field this setter writes. The static form lets a caller set one
   * field without building providers.
   */
  @InjectedFieldSignature("com.obrera.library.widget.editor.catalog.CatalogSearchResultsView.configuration")
  public static void injectConfiguration(CatalogSearchResultsView instance,
      ApplicationConfiguration configuration) {
    // Plain field write with no null check, so a null value is stored as it is.
    instance.configuration = configuration;
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.catalog.CatalogSearchResultsView.helperEditorDragItem")
  public static void injectHelperEditorDragItem(CatalogSearchResultsView instance,
      HelperEditorDragItem helperEditorDragItem) {
    instance.helperEditorDragItem = helperEditorDragItem;
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.catalog.CatalogSearchResultsView.itemManager")
  public static void injectItemManager(CatalogSearchResultsView instance, ItemManager itemManager) {
    instance.itemManager = itemManager;
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.catalog.CatalogSearchResultsView.userManager")
  public static void injectUserManager(CatalogSearchResultsView instance, UserManager userManager) {
    instance.userManager = userManager;
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.catalog.CatalogSearchResultsView.catalogCategoryManager")
  public static void injectCatalogCategoryManager(CatalogSearchResultsView instance,
      CatalogCategoryManager catalogCategoryManager) {
    instance.catalogCategoryManager = catalogCategoryManager;
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.catalog.CatalogSearchResultsView.adsManager")
  public static void injectAdsManager(CatalogSearchResultsView instance, AdsManager adsManager) {
    instance.adsManager = adsManager;
  }
}
