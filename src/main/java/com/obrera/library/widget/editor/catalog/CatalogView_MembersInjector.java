/*
 * Sets the injected dependencies of a CatalogView through Dagger's MembersInjector contract. It
 * keeps one javax.inject Provider for each of nine dependencies: the catalog category, ads, user,
 * item and search managers, the application configuration, the drag-item helper, the dialog
 * launcher and the catalog loader. injectMembers asks each provider for a value and passes it to a
 * matching static method that writes one field of the view. The static methods can also be called
 * alone with a ready value. The fields are written directly, so CatalogView must keep them
 * non-private and visible from this package.
 */
package com.obrera.library.widget.editor.catalog;

import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.CatalogCategoryManager;
import com.obrera.library.model.manager.ItemManager;
import com.obrera.library.model.manager.SearchManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.ads.AdsManager;
import com.obrera.library.widget.editor.helper.HelperEditorDragItem;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Holds no state beyond its providers, so one injector can fill any number of CatalogView
 * instances.
 */
public final class CatalogView_MembersInjector implements MembersInjector<CatalogView> {
    private final Provider<CatalogCategoryManager> catalogCategoryManagerProvider;
    private final Provider<AdsManager> adsManagerProvider;
    private final Provider<UserManager> userManagerProvider;
    private final Provider<ItemManager> itemManagerProvider;
    private final Provider<ApplicationConfiguration> configurationProvider;
    private final Provider<HelperEditorDragItem> helperEditorDragItemProvider;
    private final Provider<SearchManager> searchManagerProvider;
    private final Provider<DialogLauncher> dialogLauncherProvider;
    private final Provider<CatalogLoader> catalogLoaderProvider;
    /**
     * The providers are only stored here; none is asked for a value until injectMembers runs.
     */
    public CatalogView_MembersInjector(Provider<CatalogCategoryManager> catalogCategoryManagerProvider,
                                       Provider<AdsManager> adsManagerProvider, Provider<UserManager> userManagerProvider,
                                       Provider<ItemManager> itemManagerProvider, Provider<ApplicationConfiguration> configurationProvider,
                                       Provider<HelperEditorDragItem> helperEditorDragItemProvider,
                                       Provider<SearchManager> searchManagerProvider, Provider<DialogLauncher> dialogLauncherProvider,
                                 Provider<CatalogLoader> catalogLoaderProvider) {
        this.catalogCategoryManagerProvider = catalogCategoryManagerProvider;
        this.adsManagerProvider = adsManagerProvider;
        this.userManagerProvider = userManagerProvider;
        this.itemManagerProvider = itemManagerProvider;
        this.configurationProvider = configurationProvider;
        this.helperEditorDragItemProvider = helperEditorDragItemProvider;
        this.searchManagerProvider = searchManagerProvider;
        this.dialogLauncherProvider = dialogLauncherProvider;
        this.catalogLoaderProvider = catalogLoaderProvider;
    }

    /**
     * Static factory that returns a new injector. Its parameters are in the same order as the
     * constructor's.
     */
    public static MembersInjector<CatalogView> create(
            Provider<CatalogCategoryManager> catalogCategoryManagerProvider,
            Provider<AdsManager> adsManagerProvider, Provider<UserManager> userManagerProvider,
            Provider<ItemManager> itemManagerProvider, Provider<ApplicationConfiguration> configurationProvider,
            Provider<HelperEditorDragItem> helperEditorDragItemProvider,
            Provider<SearchManager> searchManagerProvider, Provider<DialogLauncher> dialogLauncherProvider,
            Provider<CatalogLoader> catalogLoaderProvider) {
        return new CatalogView_MembersInjector(catalogCategoryManagerProvider, adsManagerProvider,
                userManagerProvider, itemManagerProvider, configurationProvider, helperEditorDragItemProvider,
                searchManagerProvider, dialogLauncherProvider, catalogLoaderProvider);
    }

    /**
     * Calls get() on every provider each time it runs, so the scope bound to each provider decides
     * whether two views share one instance. The fields are set in declaration order, one by one,
     * with no null checks.
     */
    @Override
    public void injectMembers(CatalogView instance) {
        injectCatalogCategoryManager(instance, catalogCategoryManagerProvider.get());
        injectAdsManager(instance, adsManagerProvider.get());
        injectUserManager(instance, userManagerProvider.get());
        injectItemManager(instance, itemManagerProvider.get());
        injectConfiguration(instance, configurationProvider.get());
        injectHelperEditorDragItem(instance, helperEditorDragItemProvider.get());
        injectSearchManager(instance, searchManagerProvider.get());
        injectDialogLauncher(instance, dialogLauncherProvider.get());
        injectCatalogLoader(instance, catalogLoaderProvider.get());
    }

    /**
     * The annotation names the exact CatalogView field that this method writes; each inject method
     * below carries the one for its own field.
     */
    @InjectedFieldSignature("com.obrera.library.widget.editor.catalog.CatalogView.catalogCategoryManager")
    public static void injectCatalogCategoryManager(CatalogView instance,
                                                    CatalogCategoryManager catalogCategoryManager) {
        // Plain field assignment that replaces any earlier value. The same pattern repeats for
        // every other dependency below.
        instance.catalogCategoryManager = catalogCategoryManager;
    }

    @InjectedFieldSignature("com.obrera.library.widget.editor.catalog.CatalogView.adsManager")
    public static void injectAdsManager(CatalogView instance, AdsManager adsManager) {
        instance.adsManager = adsManager;
    }

    @InjectedFieldSignature("com.obrera.library.widget.editor.catalog.CatalogView.userManager")
    public static void injectUserManager(CatalogView instance, UserManager userManager) {
        instance.userManager = userManager;
    }

    @InjectedFieldSignature("com.obrera.library.widget.editor.catalog.CatalogView.itemManager")
    public static void injectItemManager(CatalogView instance, ItemManager itemManager) {
        instance.itemManager = itemManager;
    }

    @InjectedFieldSignature("com.obrera.library.widget.editor.catalog.CatalogView.configuration")
    public static void injectConfiguration(CatalogView instance,
                                           ApplicationConfiguration configuration) {
        instance.configuration = configuration;
    }

    @InjectedFieldSignature("com.obrera.library.widget.editor.catalog.CatalogView.helperEditorDragItem")
    public static void injectHelperEditorDragItem(CatalogView instance,
                                                  HelperEditorDragItem helperEditorDragItem) {
        instance.helperEditorDragItem = helperEditorDragItem;
    }

    @InjectedFieldSignature("com.obrera.library.widget.editor.catalog.CatalogView.searchManager")
    public static void injectSearchManager(CatalogView instance, SearchManager searchManager) {
        instance.searchManager = searchManager;
    }

    @InjectedFieldSignature("com.obrera.library.widget.editor.catalog.CatalogView.dialogLauncher")
    public static void injectDialogLauncher(CatalogView instance, DialogLauncher dialogLauncher) {
        instance.dialogLauncher = dialogLauncher;
    }

    /**
     * The catalog loader is the last field set, so code in CatalogView that needs every dependency
     * can rely on them only after injectMembers returns.
     */
    @InjectedFieldSignature("com.obrera.library.widget.editor.catalog.CatalogView.catalogLoader")
    public static void injectCatalogLoader(CatalogView instance, CatalogLoader catalogLoader) {
        instance.catalogLoader = catalogLoader;
    }
}
