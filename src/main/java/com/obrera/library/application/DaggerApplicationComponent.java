/*
 * Builds and holds the application's object graph. The constructor wires every binding as a
 * Provider in two passes, initialize and then initialize2, and no service object is built until
 * something first calls get() on a provider. Providers wrapped in DoubleCheck hand out one shared
 * instance per component, while unwrapped ones go back to their factory on every get(). Services
 * that depend on each other are joined through DelegateFactory placeholders, which are created
 * early and filled later in the same pass with setDelegate. Public getters expose shared services,
 * each inject overload fills the fields of an object created elsewhere, and instances come only
 * from the nested Builder, which needs all three inputs before build().
 */
package com.obrera.library.application;

import android.content.SharedPreferences;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.obrera.library.activity.Main;
import com.obrera.library.activity.MainCardboard;
import com.obrera.library.activity.MainCardboard_MembersInjector;
import com.obrera.library.activity.Main_MembersInjector;
import com.obrera.library.activity.fragment.FragmentControllerList_MembersInjector;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.fragment.dialog.DialogLauncher_Factory;
import com.obrera.library.activity.fragment.dialog.FolderEdit;
import com.obrera.library.activity.fragment.dialog.FolderEdit_MembersInjector;
import com.obrera.library.activity.fragment.dialog.FolderSelection;
import com.obrera.library.activity.fragment.dialog.FolderSelection_MembersInjector;
import com.obrera.library.activity.fragment.dialog.ProjectConflict;
import com.obrera.library.activity.fragment.dialog.ProjectConflict_MembersInjector;
import com.obrera.library.activity.fragment.dialog.ProjectRename;
import com.obrera.library.activity.fragment.dialog.ProjectRename_MembersInjector;
import com.obrera.library.activity.fragment.dialog.RemovePersonalData;
import com.obrera.library.activity.fragment.dialog.RemovePersonalData_MembersInjector;
import com.obrera.library.activity.fragment.dialog.about.About;
import com.obrera.library.activity.fragment.dialog.about.About_MembersInjector;
import com.obrera.library.activity.fragment.dialog.about.OrdersAdapter;
import com.obrera.library.activity.fragment.dialog.about.OrdersAdapter_Factory;
import com.obrera.library.activity.fragment.dialog.about.OrdersSummary;
import com.obrera.library.activity.fragment.dialog.about.OrdersSummary_Factory;
import com.obrera.library.activity.fragment.dialog.about.OrdersViewFactory;
import com.obrera.library.activity.fragment.dialog.about.OrdersViewFactory_Factory;
import com.obrera.library.activity.fragment.dialog.iteminfo.ItemInfo;
import com.obrera.library.activity.fragment.dialog.iteminfo.ItemInfo_MembersInjector;
import com.obrera.library.activity.fragment.dialog.message.Message;
import com.obrera.library.activity.fragment.dialog.message.PrivacyMessage;
import com.obrera.library.activity.fragment.dialog.message.PrivacyMessage_MembersInjector;
import com.obrera.library.activity.fragment.dialog.message.PurchaseRequiredMessage;
import com.obrera.library.activity.fragment.dialog.message.PurchaseRequiredMessage_MembersInjector;
import com.obrera.library.activity.fragment.dialog.message.SnapshotSetupComplete;
import com.obrera.library.activity.fragment.dialog.message.SnapshotSetupComplete_MembersInjector;
import com.obrera.library.activity.fragment.dialog.message.UserMessage;
import com.obrera.library.activity.fragment.dialog.message.UserMessage_MembersInjector;
import com.obrera.library.activity.fragment.dialog.projectsettings.ProjectSettings;
import com.obrera.library.activity.fragment.dialog.projectsettings.ProjectSettings_MembersInjector;
import com.obrera.library.activity.fragment.dialog.purchase.PurchaseDialog;
import com.obrera.library.activity.fragment.dialog.purchase.PurchaseDialogStatistics;
import com.obrera.library.activity.fragment.dialog.purchase.PurchaseDialogStatistics_Factory;
import com.obrera.library.activity.fragment.dialog.purchase.PurchaseDialog_MembersInjector;
import com.obrera.library.activity.fragment.dialog.wishlist.WishList;
import com.obrera.library.activity.fragment.dialog.wishlist.WishList_MembersInjector;
import com.obrera.library.activity.fragment.gallery.Gallery;
import com.obrera.library.activity.fragment.gallery.GalleryPager;
import com.obrera.library.activity.fragment.gallery.GalleryPager_MembersInjector;
import com.obrera.library.activity.fragment.gallery.Gallery_MembersInjector;
import com.obrera.library.activity.fragment.gallery.MenuItemFavoriteListener;
import com.obrera.library.activity.fragment.gallery.MenuItemListenerGalleryCategory;
import com.obrera.library.activity.fragment.gallery.MenuItemListenerGalleryItemSave_Factory;
import com.obrera.library.activity.fragment.gallery.MenuItemListenerGallerySort;
import com.obrera.library.activity.fragment.menu.MainMenu;
import com.obrera.library.activity.fragment.menu.MainMenuAdapter;
import com.obrera.library.activity.fragment.menu.MainMenuAdapter_Factory;
import com.obrera.library.activity.fragment.menu.MainMenuItemClickListener;
import com.obrera.library.activity.fragment.menu.MainMenuItemClickListener_Factory;
import com.obrera.library.activity.fragment.menu.MainMenu_MembersInjector;
import com.obrera.library.activity.fragment.messages.MessagesViewModel;
import com.obrera.library.activity.fragment.messages.MessagesViewModel_Factory;
import com.obrera.library.activity.fragment.projects.Project2D;
import com.obrera.library.activity.fragment.projects.Project2D_MembersInjector;
import com.obrera.library.activity.fragment.projects.Project3D;
import com.obrera.library.activity.fragment.projects.Project3D_MembersInjector;
import com.obrera.library.activity.fragment.projects.Projects;
import com.obrera.library.activity.fragment.projects.Projects_MembersInjector;
import com.obrera.library.activity.fragment.settings.Settings;
import com.obrera.library.activity.fragment.settings.Settings_MembersInjector;
import com.obrera.library.activity.fragment.settings.UserSocialViewModel;
import com.obrera.library.activity.fragment.settings.UserSocialViewModel_Factory;
import com.obrera.library.activity.fragment.snapshots.SnapshotList;
import com.obrera.library.activity.fragment.snapshots.SnapshotListViewModel;
import com.obrera.library.activity.fragment.snapshots.SnapshotListViewModel_Factory;
import com.obrera.library.activity.fragment.snapshots.SnapshotList_MembersInjector;
import com.obrera.library.activity.fragment.snapshots.SnapshotPager;
import com.obrera.library.activity.fragment.snapshots.SnapshotPager_MembersInjector;
import com.obrera.library.activity.fragment.snapshots.SnapshotRender;
import com.obrera.library.activity.fragment.snapshots.SnapshotRender_MembersInjector;
import com.obrera.library.activity.fragment.snapshots.SnapshotSetup;
import com.obrera.library.activity.fragment.snapshots.SnapshotSetup_MembersInjector;
import com.obrera.library.activity.fragment.snapshots.SnapshotStatusViewModel;
import com.obrera.library.activity.fragment.snapshots.SnapshotStatusViewModel_Factory;
import com.obrera.library.activity.fragment.snapshots.SnapshotsPagerAdapter;
import com.obrera.library.activity.fragment.user.Authentication_MembersInjector;
import com.obrera.library.activity.fragment.user.LicenseCheck;
import com.obrera.library.activity.fragment.user.LicenseCheck_MembersInjector;
import com.obrera.library.activity.fragment.user.Login;
import com.obrera.library.activity.fragment.user.LoginRemind;
import com.obrera.library.activity.fragment.user.LoginRemind_MembersInjector;
import com.obrera.library.activity.fragment.user.Login_MembersInjector;
import com.obrera.library.activity.fragment.user.SignUp;
import com.obrera.library.activity.fragment.user.SignUp_MembersInjector;
import com.obrera.library.activity.helper.HelperActivity;
import com.obrera.library.activity.helper.HelperActivityMainContent;
import com.obrera.library.activity.helper.HelperActivityMainContentCardboard;
import com.obrera.library.activity.helper.HelperActivityMainContentCardboard_Factory;
import com.obrera.library.activity.helper.HelperActivityMainContent_Factory;
import com.obrera.library.activity.helper.HelperActivityMainStartup;
import com.obrera.library.activity.helper.HelperActivityMainStartup_Factory;
import com.obrera.library.activity.helper.HelperActivityMainStartup_MembersInjector;
import com.obrera.library.activity.helper.HelperActivity_Factory;
import com.obrera.library.activity.helper.HelperExportToFile;
import com.obrera.library.activity.helper.HelperExportToFile_Factory;
import com.obrera.library.activity.helper.HelperFragment;
import com.obrera.library.activity.helper.HelperFragment_Factory;
import com.obrera.library.activity.helper.HelperHandleActionView;
import com.obrera.library.activity.helper.HelperHandleActionView_Factory;
import com.obrera.library.activity.helper.HelperImageChooser;
import com.obrera.library.activity.helper.HelperImageChooser_Factory;
import com.obrera.library.activity.helper.HelperLicensing;
import com.obrera.library.activity.helper.HelperLicensing_Factory;
import com.obrera.library.activity.helper.HelperPayment;
import com.obrera.library.activity.helper.HelperPayment_Factory;
import com.obrera.library.activity.helper.HelperPermissions;
import com.obrera.library.activity.helper.HelperPermissions_Factory;
import com.obrera.library.activity.helper.HelperProjectImport;
import com.obrera.library.activity.helper.HelperProjectImport_Factory;
import com.obrera.library.activity.helper.HelperSnapshotCreate;
import com.obrera.library.activity.helper.HelperSnapshotCreate_Factory;
import com.obrera.library.activity.helper.HelperSnapshotCreate_MembersInjector;
import com.obrera.library.activity.helper.HelperUI;
import com.obrera.library.activity.helper.HelperUI_Factory;
import com.obrera.library.activity.tutorial.TutorialViewModel;
import com.obrera.library.activity.tutorial.TutorialViewModel_Factory;
import com.obrera.library.api.ObreRa;
import com.obrera.library.api.support.Builder_Factory;
import com.obrera.library.api.support.SessionHelper;
import com.obrera.library.api.support.SessionHelper_Factory;
import com.obrera.library.model.converter.json.from.ProviderModel2D;
import com.obrera.library.model.converter.json.from.ProviderModel2D_Factory;
import com.obrera.library.model.converter.json.from.ToCatalogItemMetadata;
import com.obrera.library.model.converter.json.from.ToCatalogItemMetadata_Factory;
import com.obrera.library.model.converter.json.from.ToItemAutodetect;
import com.obrera.library.model.converter.json.from.ToItemAutodetect_Factory;
import com.obrera.library.model.converter.json.from.ToItemGround;
import com.obrera.library.model.converter.json.from.ToItemGround_Factory;
import com.obrera.library.model.converter.json.from.ToItemNs;
import com.obrera.library.model.converter.json.from.ToItemNs_Factory;
import com.obrera.library.model.converter.json.from.ToItemPr;
import com.obrera.library.model.converter.json.from.ToItemPr_Factory;
import com.obrera.library.model.converter.json.from.ToItemProject;
import com.obrera.library.model.converter.json.from.ToItemProject_Factory;
import com.obrera.library.model.converter.json.from.ToItemRoom;
import com.obrera.library.model.converter.json.from.ToItemRoom_Factory;
import com.obrera.library.model.converter.json.from.ToItemUnknown;
import com.obrera.library.model.converter.json.from.ToItemUnknown_Factory;
import com.obrera.library.model.converter.json.from.ToMaterial;
import com.obrera.library.model.converter.json.from.ToMaterial_Factory;
import com.obrera.library.model.converter.json.from.ToMaterials;
import com.obrera.library.model.converter.json.from.ToMaterials_Factory;
import com.obrera.library.model.converter.json.from.ToModel2D;
import com.obrera.library.model.converter.json.from.ToModel2D_Factory;
import com.obrera.library.model.converter.json.to.FromItemAutodetect;
import com.obrera.library.model.converter.json.to.FromItemAutodetect_Factory;
import com.obrera.library.model.converter.json.to.FromItemGround;
import com.obrera.library.model.converter.json.to.FromItemGround_Factory;
import com.obrera.library.model.converter.json.to.FromItemNs;
import com.obrera.library.model.converter.json.to.FromItemNs_Factory;
import com.obrera.library.model.converter.json.to.FromItemPr;
import com.obrera.library.model.converter.json.to.FromItemPr_Factory;
import com.obrera.library.model.converter.json.to.FromItemProject;
import com.obrera.library.model.converter.json.to.FromItemProject_Factory;
import com.obrera.library.model.converter.json.to.FromItemRoom;
import com.obrera.library.model.converter.json.to.FromItemRoom_Factory;
import com.obrera.library.model.converter.json.to.FromItemUnknown;
import com.obrera.library.model.converter.json.to.FromItemUnknown_Factory;
import com.obrera.library.model.converter.json.to.FromMaterial;
import com.obrera.library.model.converter.json.to.FromMaterial_Factory;
import com.obrera.library.model.converter.json.to.FromMaterials;
import com.obrera.library.model.converter.json.to.FromMaterials_Factory;
import com.obrera.library.model.converter.xml.cycles.ToCyclesProject;
import com.obrera.library.model.converter.xml.cycles.ToCyclesProject_Factory;
import com.obrera.library.model.item.builder.ItemBuilder;
import com.obrera.library.model.item.builder.ItemBuilder_Factory;
import com.obrera.library.model.manager.CatalogCategoryManager;
import com.obrera.library.model.manager.CatalogCategoryManager_Factory;
import com.obrera.library.model.manager.ColorManager;
import com.obrera.library.model.manager.ColorManager_Factory;
import com.obrera.library.model.manager.ConfigManager;
import com.obrera.library.model.manager.ConfigManager_Factory;
import com.obrera.library.model.manager.DatabaseManager;
import com.obrera.library.model.manager.DatabaseManager_Factory;
import com.obrera.library.model.manager.FavoriteManager;
import com.obrera.library.model.manager.FavoriteManager_Factory;
import com.obrera.library.model.manager.FolderManager;
import com.obrera.library.model.manager.FolderManager_Factory;
import com.obrera.library.model.manager.GalleryRecordManager;
import com.obrera.library.model.manager.GalleryRecordManager_Factory;
import com.obrera.library.model.manager.GlobalSettingsManager;
import com.obrera.library.model.manager.GlobalSettingsManager_Factory;
import com.obrera.library.model.manager.ImageManager;
import com.obrera.library.model.manager.ImageManager_Factory;
import com.obrera.library.model.manager.InstallationManager;
import com.obrera.library.model.manager.InstallationManager_Factory;
import com.obrera.library.model.manager.ItemManager;
import com.obrera.library.model.manager.ItemManager_Factory;
import com.obrera.library.model.manager.LanguageManager;
import com.obrera.library.model.manager.LanguageManager_Factory;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.LogRecordManager_Factory;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.MenuManager_Factory;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.MessageManager_Factory;
import com.obrera.library.model.manager.MetricUnitManager;
import com.obrera.library.model.manager.MetricUnitManager_Factory;
import com.obrera.library.model.manager.NotificationManager;
import com.obrera.library.model.manager.NotificationManager_Factory;
import com.obrera.library.model.manager.PrivacyManager;
import com.obrera.library.model.manager.PrivacyManager_Factory;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.ProjectManager_Factory;
import com.obrera.library.model.manager.SearchManager;
import com.obrera.library.model.manager.SearchManager_Factory;
import com.obrera.library.model.manager.SnapshotManager;
import com.obrera.library.model.manager.SnapshotManager_Factory;
import com.obrera.library.model.manager.SupportRequestManager;
import com.obrera.library.model.manager.SupportRequestManager_Factory;
import com.obrera.library.model.manager.TextureManager;
import com.obrera.library.model.manager.TextureManager_Factory;
import com.obrera.library.model.manager.TutorialManager;
import com.obrera.library.model.manager.TutorialManager_Factory;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.UserManager_Factory;
import com.obrera.library.model.manager.ads.AdsManager;
import com.obrera.library.model.manager.ads.AdsManager_Factory;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager_Factory;
import com.obrera.library.model.manager.builtin.DataManager;
import com.obrera.library.model.manager.builtin.DataManager_Factory;
import com.obrera.library.model.manager.builtin.DatafileManager;
import com.obrera.library.model.manager.builtin.DatafileManager_Factory;
import com.obrera.library.model.manager.builtin.HelperCache_Factory;
import com.obrera.library.model.manager.builtin.HelperCatalog_Factory;
import com.obrera.library.model.manager.builtin.HelperCategory_Factory;
import com.obrera.library.model.manager.builtin.HelperDataUpdate;
import com.obrera.library.model.manager.builtin.HelperDataUpdate_Factory;
import com.obrera.library.model.manager.builtin.HelperDemoProjects;
import com.obrera.library.model.manager.builtin.HelperDemoProjects_Factory;
import com.obrera.library.model.manager.builtin.HelperItem_Factory;
import com.obrera.library.model.manager.builtin.HelperMaterials;
import com.obrera.library.model.manager.builtin.HelperMaterials_Factory;
import com.obrera.library.model.manager.builtin.HelperSearch;
import com.obrera.library.model.manager.builtin.HelperSearch_Factory;
import com.obrera.library.model.manager.managedfiles.DownloadManager;
import com.obrera.library.model.manager.managedfiles.DownloadManager_Factory;
import com.obrera.library.model.manager.managedfiles.ManagedFileManager;
import com.obrera.library.model.manager.managedfiles.ManagedFileManager_Factory;
import com.obrera.library.model.manager.statistics.StatisticsBackendAppsflyer;
import com.obrera.library.model.manager.statistics.StatisticsBackendAppsflyer_Factory;
import com.obrera.library.model.manager.statistics.StatisticsBackendElteNix;
import com.obrera.library.model.manager.statistics.StatisticsBackendElteNix_Factory;
import com.obrera.library.model.manager.statistics.StatisticsBackendFacebook;
import com.obrera.library.model.manager.statistics.StatisticsBackendFacebook_Factory;
import com.obrera.library.model.manager.statistics.StatisticsBackendFactory;
import com.obrera.library.model.manager.statistics.StatisticsBackendFactory_Factory;
import com.obrera.library.model.manager.statistics.StatisticsBackendFirebase;
import com.obrera.library.model.manager.statistics.StatisticsBackendFirebase_Factory;
import com.obrera.library.model.manager.statistics.StatisticsManager;
import com.obrera.library.model.manager.statistics.StatisticsManager_Factory;
import com.obrera.library.model.manager.synchronization.SynchronizationExecutor;
import com.obrera.library.model.manager.synchronization.SynchronizationExecutor_Factory;
import com.obrera.library.model.manager.synchronization.SynchronizationManager;
import com.obrera.library.model.manager.synchronization.SynchronizationManager_Factory;
import com.obrera.library.model.manager.unlockeditems.UnlockedItemManager;
import com.obrera.library.model.manager.unlockeditems.UnlockedItemManager_Factory;
import com.obrera.library.model.manager.unlockeditems.UnlockedItemNotification;
import com.obrera.library.model.manager.unlockeditems.UnlockedItemNotification_Factory;
import com.obrera.library.model.manager.user.UserEmptyEmail;
import com.obrera.library.model.manager.user.UserEmptyEmail_Factory;
import com.obrera.library.model.manager.user.UserRemember;
import com.obrera.library.model.manager.user.UserRememberAdapterBackups;
import com.obrera.library.model.manager.user.UserRememberAdapterBackups_Factory;
import com.obrera.library.model.manager.user.UserRememberAdapterPayments;
import com.obrera.library.model.manager.user.UserRememberAdapterPayments_Factory;
import com.obrera.library.model.manager.user.UserRemember_Factory;
import com.obrera.library.model.manager.user.UserSocial;
import com.obrera.library.model.manager.user.UserSocial_Factory;
import com.obrera.library.model.manager.user.UserStorage;
import com.obrera.library.model.manager.user.UserStorage_Factory;
import com.obrera.library.model.payments.PaymentManager;
import com.obrera.library.model.payments.PaymentManager_Factory;
import com.obrera.library.model.payments.paymentmethod.PaymentMethodGooglePlayInApp;
import com.obrera.library.model.payments.paymentmethod.PaymentMethodGooglePlayInApp_Factory;
import com.obrera.library.services.bitmaploader.BitmapLoader;
import com.obrera.library.services.bitmaploader.BitmapLoader_Factory;
import com.obrera.library.services.bitmaploader.background.BackgroundExecutorBitmapClient;
import com.obrera.library.services.bitmaploader.background.BackgroundExecutorBitmapClient_Factory;
import com.obrera.library.services.bitmaploader.cache.BitmapCache;
import com.obrera.library.services.download.DownloadNotification;
import com.obrera.library.services.download.DownloadNotification_Factory;
import com.obrera.library.services.filedownloader.BackgroundExecutorFileClient;
import com.obrera.library.services.filedownloader.BackgroundExecutorFileClient_Factory;
import com.obrera.library.services.licensing.LicenseChecker;
import com.obrera.library.services.links.LinkHandler;
import com.obrera.library.services.links.LinkHandler_Factory;
import com.obrera.library.services.renderrealistic.RenderCycles;
import com.obrera.library.services.renderrealistic.RenderCycles_Factory;
import com.obrera.library.services.share.PublicFileProvider;
import com.obrera.library.services.share.PublicFileProvider_MembersInjector;
import com.obrera.library.services.utility.DaggerViewModelFactory;
import com.obrera.library.services.utility.DaggerViewModelFactory_Factory;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.services.utility.Formatter_Factory;
import com.obrera.library.widget.LoginExternalView;
import com.obrera.library.widget.LoginExternalView_MembersInjector;
import com.obrera.library.widget.NumberPickerView;
import com.obrera.library.widget.NumberPickerView_MembersInjector;
import com.obrera.library.widget.colorpicker.ColorPickerView;
import com.obrera.library.widget.colorpicker.ColorPickerView_MembersInjector;
import com.obrera.library.widget.editor.catalog.CatalogLoader;
import com.obrera.library.widget.editor.catalog.CatalogLoader_Factory;
import com.obrera.library.widget.editor.catalog.CatalogSearchResultsView;
import com.obrera.library.widget.editor.catalog.CatalogSearchResultsView_MembersInjector;
import com.obrera.library.widget.editor.catalog.CatalogView;
import com.obrera.library.widget.editor.catalog.CatalogView_MembersInjector;
import com.obrera.library.widget.editor.editor3d.Editor3D;
import com.obrera.library.widget.editor.editor3d.Editor3DApplication;
import com.obrera.library.widget.editor.editor3d.Editor3DApplication_Factory;
import com.obrera.library.widget.editor.editor3d.Editor3DController;
import com.obrera.library.widget.editor.editor3d.Editor3DController_Factory;
import com.obrera.library.widget.editor.editor3d.Editor3DController_MembersInjector;
import com.obrera.library.widget.editor.editor3d.Editor3D_Factory;
import com.obrera.library.widget.editor.editor3d.model.asset.loader.AssetManager3DModelLoader;
import com.obrera.library.widget.editor.editor3d.model.asset.loader.AssetManager3DModelLoader_Factory;
import com.obrera.library.widget.editor.editor3dcardboard.Editor3DCardboard;
import com.obrera.library.widget.editor.editor3dcardboard.Editor3DCardboardController;
import com.obrera.library.widget.editor.editor3dcardboard.Editor3DCardboardController_MembersInjector;
import com.obrera.library.widget.editor.editor3dcardboard.Editor3DCardboard_MembersInjector;
import com.obrera.library.widget.editor.editor3dcardboard.GvrRenderViewFactoryCardboard;
import com.obrera.library.widget.editor.editor3dcardboard.GvrRenderViewFactoryCardboard_Factory;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.editor.helper.HelperEditorDragItem;
import com.obrera.library.widget.editor.helper.HelperEditorDragItem_Factory;
import com.obrera.library.widget.editor.helper.HelperEditor_Factory;
import com.obrera.library.widget.editor.helper.HelperProjectPersistence;
import com.obrera.library.widget.editor.helper.HelperProjectPersistence_Factory;
import com.obrera.library.widget.editor.menu.EditorMenu;
import com.obrera.library.widget.editor.menu.EditorMenu_Factory;
import com.obrera.library.widget.editor.popup.EditorPopupBuilder;
import com.obrera.library.widget.editor.popup.EditorPopupBuilder_Factory;
import com.obrera.library.widget.editor.popup.floors.FloorsPopupView;
import com.obrera.library.widget.editor.popup.floors.FloorsPopupView_MembersInjector;
import com.obrera.library.widget.editor.popup.itemselect.ItemSelectChooserPopupView;
import com.obrera.library.widget.editor.popup.itemselect.ItemSelectChooserPopupView_MembersInjector;
import com.obrera.library.widget.editor.popup.properties.ItemPropertiesPopupView;
import com.obrera.library.widget.editor.popup.properties.ItemPropertiesPopupView_MembersInjector;
import com.obrera.library.widget.editor.popup.properties.ItemRoomPropertiesPopupView;
import com.obrera.library.widget.editor.popup.properties.ItemRoomPropertiesPopupView_MembersInjector;
import com.obrera.library.widget.editor.popup.properties.PropertiesPopupViewModel;
import com.obrera.library.widget.editor.popup.properties.PropertiesPopupViewModel_MembersInjector;
import com.obrera.library.widget.editor.popup.properties.adapter.MaterialPagerAdapter;
import com.obrera.library.widget.editor.popup.properties.adapter.MaterialPagerAdapter_MembersInjector;
import com.obrera.library.widget.editor.projectresources.ProjectHistory_Factory;
import com.obrera.library.widget.editor.projectresources.ProjectResourcesProvider;
import com.obrera.library.widget.editor.projectresources.ProjectResourcesProvider_Factory;
import com.obrera.library.widget.editor.projectresources.ProjectResources_Factory;
import com.obrera.library.widget.editor.projectresources.ProjectRulers_Factory;
import com.obrera.library.widget.listitem.ListItemFolderView;
import com.obrera.library.widget.listitem.ListItemFolderView_MembersInjector;
import com.obrera.library.widget.preloader.PreloaderBoxView;
import com.obrera.library.widget.preloader.PreloaderBoxView_MembersInjector;
import com.obrera.library.widget.rate.HelperRate;
import com.obrera.library.widget.rate.HelperRate_Factory;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

/**
 * One instance of this class is one complete graph. Every DoubleCheck cache lives in this object's
 * fields, so two components built from two Builders share no singletons, not even
 * SharedPreferences or UserManager. Code that holds more than one component therefore sees
 * separate managers with separate state. The class implements ApplicationComponent, so the public
 * getters and inject overloads below are the only way other code reaches the graph.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
    /**
     * Each Provider field is assigned exactly once, in initialize or initialize2, and never
     * reassigned. The generic type names what get() returns. A field is still null until its
     * assignment runs, which is why both passes assign in dependency order: a provider handed to a
     * factory before its own field is set would be stored as null inside that factory.
     */
    private Provider<AdsManager> adsManagerProvider;
    private Provider<ApplicationConfiguration> applicationConfigurationProvider;
    /**
     * Wraps the instance of this package's own Application type. applicationProvider2 wraps the
     * platform android.app.Application instead. The Builder takes the two through separate
     * overloads of application(), and each factory receives whichever type it declares.
     * ConfigManager, UnlockedItemNotification, HelperDemoProjects, MetricUnitManager,
     * OrdersSummary and PurchaseDialogStatistics take the platform one; every other consumer takes
     * this one.
     */
    private Provider<Application> applicationProvider;
    private Provider<android.app.Application> applicationProvider2;
    private Provider<AssetManager3DModelLoader> assetManager3DModelLoaderProvider;
    private Provider<BackgroundExecutorBitmapClient> backgroundExecutorBitmapClientProvider;
    private Provider<BackgroundExecutorFileClient> backgroundExecutorFileClientProvider;
    private Provider<BitmapLoader> bitmapLoaderProvider;
    private Provider<com.obrera.library.api.support.Builder> builderProvider;
    private Provider<BuiltInDataManager> builtInDataManagerProvider;
    private Provider<CatalogCategoryManager> catalogCategoryManagerProvider;
    private Provider<CatalogLoader> catalogLoaderProvider;
    private Provider<ColorManager> colorManagerProvider;
    private Provider<ConfigManager> configManagerProvider;
    private Provider<DaggerViewModelFactory> daggerViewModelFactoryProvider;
    private Provider<DataManager> dataManagerProvider;
    private Provider<DatabaseManager> databaseManagerProvider;
    private Provider<DatafileManager> datafileManagerProvider;
    private Provider<DialogLauncher> dialogLauncherProvider;
    private Provider<DownloadManager> downloadManagerProvider;
    private Provider<DownloadNotification> downloadNotificationProvider;
    private Provider<Editor3DApplication> editor3DApplicationProvider;
    private Provider<Editor3D> editor3DProvider;
    private Provider<EditorMenu> editorMenuProvider;
    private Provider<EditorPopupBuilder> editorPopupBuilderProvider;
    private Provider<FavoriteManager> favoriteManagerProvider;
    private Provider<FolderManager> folderManagerProvider;
    private Provider<Formatter> formatterProvider;
    private Provider<FromItemAutodetect> fromItemAutodetectProvider;
    private Provider<FromItemGround> fromItemGroundProvider;
    private Provider<FromItemNs> fromItemNsProvider;
    private Provider<FromItemPr> fromItemPrProvider;
    private Provider<FromItemProject> fromItemProjectProvider;
    private Provider<FromItemRoom> fromItemRoomProvider;
    private Provider<FromItemUnknown> fromItemUnknownProvider;
    private Provider<FromMaterial> fromMaterialProvider;
    private Provider<FromMaterials> fromMaterialsProvider;
    private Provider<GalleryRecordManager> galleryRecordManagerProvider;
    private Provider<GlobalSettingsManager> globalSettingsManagerProvider;
    private Provider<GvrRenderViewFactoryCardboard> gvrRenderViewFactoryCardboardProvider;
    private Provider<HelperActivityMainContentCardboard> helperActivityMainContentCardboardProvider;
    private Provider<HelperActivityMainContent> helperActivityMainContentProvider;
    private Provider<HelperActivity> helperActivityProvider;
    /**
     * This field, and the other untyped Provider fields for helperCatalog, helperCategory,
     * helperItem and projectResources, are never read through get() in this class. They are only
     * passed on as arguments to other factories, so the element type is never needed here. Giving
     * one of them a type would require that class to be referenced from this package.
     */
    private Provider helperCacheProvider;
    private Provider helperCatalogProvider;
    private Provider helperCategoryProvider;
    private Provider<HelperDataUpdate> helperDataUpdateProvider;
    private Provider<HelperDemoProjects> helperDemoProjectsProvider;
    private Provider<HelperEditorDragItem> helperEditorDragItemProvider;
    private Provider<HelperEditor> helperEditorProvider;
    private Provider<HelperExportToFile> helperExportToFileProvider;
    private Provider<HelperFragment> helperFragmentProvider;
    private Provider<HelperHandleActionView> helperHandleActionViewProvider;
    private Provider<HelperImageChooser> helperImageChooserProvider;
    private Provider helperItemProvider;
    private Provider<HelperLicensing> helperLicensingProvider;
    private Provider<HelperMaterials> helperMaterialsProvider;
    private Provider<HelperPayment> helperPaymentProvider;
    private Provider<HelperPermissions> helperPermissionsProvider;
    private Provider<HelperProjectImport> helperProjectImportProvider;
    private Provider<HelperProjectPersistence> helperProjectPersistenceProvider;
    private Provider<HelperRate> helperRateProvider;
    private Provider<HelperSearch> helperSearchProvider;
    private Provider<HelperUI> helperUIProvider;
    private Provider<ImageManager> imageManagerProvider;
    private Provider<InstallationManager> installationManagerProvider;
    private Provider<ItemBuilder> itemBuilderProvider;
    private Provider<ItemManager> itemManagerProvider;
    private Provider<LanguageManager> languageManagerProvider;
    private Provider<LinkHandler> linkHandlerProvider;
    private Provider<LogRecordManager> logRecordManagerProvider;
    private Provider<MainMenuAdapter> mainMenuAdapterProvider;
    private Provider<MainMenuItemClickListener> mainMenuItemClickListenerProvider;
    private Provider<ManagedFileManager> managedFileManagerProvider;
    /**
     * Keys are ViewModel classes and values are the providers that build them.
     * DaggerViewModelFactory receives this map, and it is what getViewModelFactory returns. Only
     * three classes are registered, in initialize2. Any other ViewModel class requested through
     * that factory has no entry here.
     */
    private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;
    private Provider<MenuManager> menuManagerProvider;
    private Provider<MessageManager> messageManagerProvider;
    private Provider<MessagesViewModel> messagesViewModelProvider;
    private Provider<MetricUnitManager> metricUnitManagerProvider;
    private Provider<NotificationManager> notificationManagerProvider;
    private Provider<OrdersAdapter> ordersAdapterProvider;
    private Provider<OrdersSummary> ordersSummaryProvider;
    private Provider<OrdersViewFactory> ordersViewFactoryProvider;
    private Provider<PaymentManager> paymentManagerProvider;
    private Provider<PaymentMethodGooglePlayInApp> paymentMethodGooglePlayInAppProvider;
    private Provider<PrivacyManager> privacyManagerProvider;
    private Provider<ProjectManager> projectManagerProvider;
    private Provider projectResourcesProvider;
    /**
     * The suffix 2 separates this typed ProjectResourcesProvider binding from the untyped
     * projectResourcesProvider field, which supplies ProjectResources to it. The editor helpers,
     * both getHelperEditor and helperEditorProvider, receive this one. Because it is cached, every
     * HelperEditor built shares the same ProjectResourcesProvider, even though ProjectResources
     * itself is not cached.
     */
    private Provider<ProjectResourcesProvider> projectResourcesProvider2;
    private Provider<BitmapCache> provideBitmapCacheProvider;
    private Provider<LicenseChecker<?>> provideLicenseCheckerProvider;
    /**
     * Supplies the ObreRa API client built by ApplicationModule. It is a DelegateFactory filled
     * near the end of initialize, so about a dozen factories wired before that hold the empty
     * placeholder. That is harmless because none of them calls get() during wiring. After the
     * delegate is set, every holder resolves to the one cached client.
     */
    private Provider<ObreRa> provideObreRaApiProvider;
    private Provider<SharedPreferences> provideSharedPreferencesProvider;
    private Provider<ProviderModel2D> providerModel2DProvider;
    private Provider<PurchaseDialogStatistics> purchaseDialogStatisticsProvider;
    private Provider<RenderCycles> renderCyclesProvider;
    private Provider<SearchManager> searchManagerProvider;
    private Provider<SessionHelper> sessionHelperProvider;
    private Provider<SnapshotListViewModel> snapshotListViewModelProvider;
    private Provider<SnapshotManager> snapshotManagerProvider;
    private Provider<SnapshotStatusViewModel> snapshotStatusViewModelProvider;
    private Provider<StatisticsBackendAppsflyer> statisticsBackendAppsflyerProvider;
    private Provider<StatisticsBackendElteNix> statisticsBackendElteNixProvider;
    private Provider<StatisticsBackendFacebook> statisticsBackendFacebookProvider;
    private Provider<StatisticsBackendFactory> statisticsBackendFactoryProvider;
    private Provider<StatisticsBackendFirebase> statisticsBackendFirebaseProvider;
    private Provider<StatisticsManager> statisticsManagerProvider;
    private Provider<SupportRequestManager> supportRequestManagerProvider;
    private Provider<SynchronizationExecutor> synchronizationExecutorProvider;
    private Provider<SynchronizationManager> synchronizationManagerProvider;
    private Provider<TextureManager> textureManagerProvider;
    private Provider<ToCatalogItemMetadata> toCatalogItemMetadataProvider;
    private Provider<ToCyclesProject> toCyclesProjectProvider;
    private Provider<ToItemAutodetect> toItemAutodetectProvider;
    private Provider<ToItemGround> toItemGroundProvider;
    private Provider<ToItemNs> toItemNsProvider;
    private Provider<ToItemPr> toItemPrProvider;
    private Provider<ToItemProject> toItemProjectProvider;
    private Provider<ToItemRoom> toItemRoomProvider;
    private Provider<ToItemUnknown> toItemUnknownProvider;
    private Provider<ToMaterial> toMaterialProvider;
    private Provider<ToMaterials> toMaterialsProvider;
    private Provider<ToModel2D> toModel2DProvider;
    private Provider<TutorialManager> tutorialManagerProvider;
    private Provider<TutorialViewModel> tutorialViewModelProvider;
    private Provider<UnlockedItemManager> unlockedItemManagerProvider;
    private Provider<UnlockedItemNotification> unlockedItemNotificationProvider;
    private Provider<UserEmptyEmail> userEmptyEmailProvider;
    private Provider<UserManager> userManagerProvider;
    private Provider<UserRememberAdapterBackups> userRememberAdapterBackupsProvider;
    private Provider<UserRememberAdapterPayments> userRememberAdapterPaymentsProvider;
    private Provider<UserRemember> userRememberProvider;
    private Provider<UserSocial> userSocialProvider;
    private Provider<UserSocialViewModel> userSocialViewModelProvider;
    private Provider<UserStorage> userStorageProvider;

    /**
     * Kept as a plain field alongside applicationProvider so that getApplication and the
     * injectors, such as injectEditor3DCardboard, can hand it over without a provider call. Both
     * refer to the same object that was passed to the Builder, because the constructor assigns
     * this field and initialize wraps the same parameter.
     */
    private final Application application;

    /**
     * Same arrangement as application: injectors and getApplicationConfiguration use this field
     * directly. Factories receive applicationConfigurationProvider, which wraps the identical
     * object. A change to one therefore needs no counterpart in the other.
     */
    private final ApplicationConfiguration applicationConfiguration;

    /**
     * Starting point for creating a component. Each call returns a fresh, empty Builder. Its
     * build() throws IllegalStateException unless applicationConfiguration and both application
     * overloads were set first. Nothing is shared between Builders.
     */
    public static ApplicationComponent.Builder builder() {
        return new Builder();
    }

    /**
     * Builds a new controller on every call: the factory's no-argument newInstance creates it,
     * then member injection fills it. It receives editor3DApplicationProvider itself rather than
     * an instance, so it can request an Editor3DApplication later. That provider is not wrapped in
     * DoubleCheck, so each of its get() calls creates a fresh Editor3DApplication with its own
     * Editor3D and HelperEditor. Project3D is the only caller.
     */
    private Editor3DController getEditor3DController() {
        return injectEditor3DController(Editor3DController_Factory.newInstance());
    }

    /**
     * Constructs EditorMenu directly on each call from the shared, cached services, plus the
     * configuration instance. It is used only by getHelperEditor. editorMenuProvider in
     * initialize2 builds the same type for helperEditorProvider. Both routes pass the same seven
     * arguments in the same order, so a change to EditorMenu's dependencies has to be made in both
     * places.
     */
    private EditorMenu getEditorMenu() {
        return new EditorMenu(
                applicationConfiguration,
                builtInDataManagerProvider.get(),
                userManagerProvider.get(),
                projectManagerProvider.get(),
                messageManagerProvider.get(),
                dialogLauncherProvider.get(),
                editorPopupBuilderProvider.get());
    }

    /**
     * New instance per call, so Main and MainCardboard each get their own. Nearly all of its
     * dependencies are injected as Lazy wrappers, so constructing it does not force UserManager,
     * BuiltInDataManager, TextureManager or the other managers into existence. The exceptions are
     * DialogLauncher and SharedPreferences, which are obtained at injection time.
     */
    private HelperActivityMainStartup getHelperActivityMainStartup() {
        return injectHelperActivityMainStartup(HelperActivityMainStartup_Factory.newInstance());
    }

    /**
     * Each call builds a new HelperEditor, and with it a new HelperProjectPersistence and a new
     * EditorMenu from the helpers here. The managers it is given are the shared DoubleCheck
     * instances. The fifteen arguments are in the same order as HelperEditor_Factory receives them
     * in initialize2, which builds the same type for the 3D editor. Project2D is the caller on
     * this route.
     */
    private HelperEditor getHelperEditor() {
        return new HelperEditor(
                projectManagerProvider.get(),
                menuManagerProvider.get(),
                synchronizationManagerProvider.get(),
                itemBuilderProvider.get(),
                userManagerProvider.get(),
                dialogLauncherProvider.get(),
                projectResourcesProvider2.get(),
                builtInDataManagerProvider.get(),
                editorPopupBuilderProvider.get(),
                logRecordManagerProvider.get(),
                applicationConfiguration,
                adsManagerProvider.get(),
                messageManagerProvider.get(),
                getHelperProjectPersistence(),
                getEditorMenu());
    }

    /**
     * Not cached. ProjectConflict, ProjectSettings, Editor3DCardboard and every HelperEditor each
     * get a separate instance. All of those instances still wrap the same shared ProjectManager,
     * UserManager and MessageManager, plus the one configuration object, so any state they share
     * lives in those managers.
     */
    private HelperProjectPersistence getHelperProjectPersistence() {
        return new HelperProjectPersistence(
                projectManagerProvider.get(),
                userManagerProvider.get(),
                messageManagerProvider.get(),
                applicationConfiguration);
    }

    /**
     * New per call, so SnapshotPager and SnapshotSetup each receive their own helper. It is
     * created through the factory's no-argument newInstance and then receives the shared snapshot,
     * user and message managers through member injection. Those managers are fetched eagerly, so
     * calling this builds them if they do not exist yet.
     */
    private HelperSnapshotCreate getHelperSnapshotCreate() {
        return injectHelperSnapshotCreate(HelperSnapshotCreate_Factory.newInstance());
    }

    /**
     * A new listener for each GalleryPager injection. It wraps the shared FavoriteManager and
     * MessageManager, so favorite changes made through any pager's listener land in the same
     * manager.
     */
    private MenuItemFavoriteListener getMenuItemFavoriteListener() {
        return new MenuItemFavoriteListener(
                favoriteManagerProvider.get(),
                messageManagerProvider.get());
    }

    /**
     * A new listener for each Gallery injection. It is built from the shared UserManager and
     * BuiltInDataManager.
     */
    private MenuItemListenerGalleryCategory getMenuItemListenerGalleryCategory() {
        return new MenuItemListenerGalleryCategory(
                userManagerProvider.get(),
                builtInDataManagerProvider.get());
    }

    /**
     * Typed as Object because the listener's class is never named in this package. The value goes
     * straight to GalleryPager's injector, whose parameter accepts it. A new instance is made per
     * call, from the shared image, snapshot and message managers.
     */
    private Object getMenuItemListenerGalleryItemSave() {
        return MenuItemListenerGalleryItemSave_Factory.newInstance(
                imageManagerProvider.get(),
                snapshotManagerProvider.get(),
                messageManagerProvider.get());
    }

    /**
     * A new sort listener per Gallery injection. All of them share the one cached
     * GalleryRecordManager.
     */
    private MenuItemListenerGallerySort getMenuItemListenerGallerySort() {
        return new MenuItemListenerGallerySort(
                galleryRecordManagerProvider.get());
    }

    /**
     * A fresh adapter per SnapshotPager injection. Every adapter reads from the same cached
     * SnapshotManager.
     */
    private SnapshotsPagerAdapter getSnapshotsPagerAdapter() {
        return new SnapshotsPagerAdapter(
                snapshotManagerProvider.get());
    }

    /**
     * First wiring pass. Each statement only stores providers inside a new factory; no service is
     * constructed here. Two rules keep the pass correct. First, a field must be assigned before
     * any later statement passes it, or the factory stores null. Second, every DelegateFactory
     * created here needs its setDelegate before the first get() on it, because get() on an empty
     * delegate throws IllegalStateException. For example, applicationConfigurationProvider is
     * assigned just before ToItemNs needs it. userManagerProvider stays a placeholder from the
     * first statement until the final setDelegate of the pass.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationModule applicationModuleParam, Application applicationParam, android.app.Application application2Param, final ApplicationConfiguration applicationConfigurationParam) {
        // UserManager is passed to many providers below and itself depends on roughly two dozen of
        // them, so it starts as an empty placeholder. Its real, cached provider is attached only
        // after all of those exist. That is the last setDelegate in this method, which takes
        // twenty-five providers.
        this.userManagerProvider = new dagger.internal.DelegateFactory<>();
        this.applicationProvider = InstanceFactory.create(applicationParam);
        // SharedPreferences comes from ApplicationModule using the app's Application instance, and
        // DoubleCheck caches it. It is created at most once, even if two threads ask at the same
        // time, and every consumer shares that one preferences object.
        this.provideSharedPreferencesProvider = DoubleCheck.provider(ApplicationModule_ProvideSharedPreferencesFactory.create(applicationModuleParam, this.applicationProvider));
        // Formatter, LanguageManager and BuiltInDataManager form a cycle. BuiltInDataManager needs
        // the other two, LanguageManager needs BuiltInDataManager, and Formatter needs
        // LanguageManager. All three start as placeholders here. They are filled further down in
        // the order BuiltInDataManager, LanguageManager, Formatter, after every helper
        // BuiltInDataManager needs has been wired.
        this.formatterProvider = new dagger.internal.DelegateFactory<>();
        this.languageManagerProvider = new dagger.internal.DelegateFactory<>();
        this.builtInDataManagerProvider = new dagger.internal.DelegateFactory<>();
        // Not wrapped in DoubleCheck, so each get() on this provider goes back to
        // ProviderModel2D_Factory. It receives the BuiltInDataManager placeholder, which works
        // because the factory only stores it until something asks for a ProviderModel2D. The
        // consumers are ToItemProject and HelperItem.
        this.providerModel2DProvider = ProviderModel2D_Factory.create(this.builtInDataManagerProvider);
        // Start of the To converter chain. ToMaterial feeds ToMaterials, and both feed the item
        // converters and ToModel2D. Each one is cached, so every item converter shares the same
        // two material converters. All of them hold the Formatter placeholder, which is filled
        // later in this pass.
        this.toMaterialProvider = DoubleCheck.provider(ToMaterial_Factory.create(this.formatterProvider));
        this.toMaterialsProvider = DoubleCheck.provider(ToMaterials_Factory.create(this.toMaterialProvider, this.formatterProvider));
        this.toModel2DProvider = DoubleCheck.provider(ToModel2D_Factory.create(this.formatterProvider, this.toMaterialsProvider, this.builtInDataManagerProvider));
        this.toItemPrProvider = DoubleCheck.provider(ToItemPr_Factory.create(this.toMaterialsProvider));
        this.toItemGroundProvider = DoubleCheck.provider(ToItemGround_Factory.create(this.toMaterialProvider, this.toMaterialsProvider));
        // The same two material providers appear twice in this factory call, once for each of the
        // factory's matching inputs. Because both are cached, every position receives the
        // identical ToMaterial and ToMaterials instances.
        this.toItemRoomProvider = DoubleCheck.provider(ToItemRoom_Factory.create(this.toMaterialProvider, this.toMaterialsProvider, this.builtInDataManagerProvider, this.toMaterialProvider, this.toMaterialsProvider));
        this.applicationConfigurationProvider = InstanceFactory.create(applicationConfigurationParam);
        // applicationConfigurationProvider is assigned on the statement just above. If ToItemNs
        // were moved above that assignment, its factory would be handed a null field.
        this.toItemNsProvider = DoubleCheck.provider(ToItemNs_Factory.create(this.toMaterialsProvider, this.builtInDataManagerProvider, this.applicationConfigurationProvider));
        this.toItemUnknownProvider = DoubleCheck.provider(ToItemUnknown_Factory.create());
        // ToItemAutodetect takes all five item converters, so each of them must already be
        // assigned. ToItemUnknown's factory takes no inputs at all.
        this.toItemAutodetectProvider = DoubleCheck.provider(ToItemAutodetect_Factory.create(this.toItemPrProvider, this.toItemGroundProvider, this.toItemRoomProvider, this.toItemNsProvider, this.toItemUnknownProvider));
        // The ObreRa API needs the Builder, the Builder needs SessionHelper, and SessionHelper
        // needs the API and UserManager. So the API starts as a delegate and is set after the
        // Builder.
        this.provideObreRaApiProvider = new dagger.internal.DelegateFactory<>();
        // UserRememberAdapterBackups needs only the application and preferences, so it is complete
        // when wired. InstallationManager, next, takes it together with the still-empty API
        // placeholder and the BuiltInDataManager and Formatter placeholders.
        this.userRememberAdapterBackupsProvider = DoubleCheck.provider(UserRememberAdapterBackups_Factory.create(this.applicationProvider, this.provideSharedPreferencesProvider));
        this.installationManagerProvider = DoubleCheck.provider(InstallationManager_Factory.create(this.builtInDataManagerProvider, this.formatterProvider, this.applicationProvider, this.provideObreRaApiProvider, this.provideSharedPreferencesProvider, this.userRememberAdapterBackupsProvider));
        // FolderManager needs SynchronizationManager, while SynchronizationManager needs the
        // executor, which needs FolderManager. The placeholder lets FolderManager be wired first.
        // The real provider replaces it once the executor exists, a few statements later.
        this.synchronizationManagerProvider = new dagger.internal.DelegateFactory<>();
        this.folderManagerProvider = DoubleCheck.provider(FolderManager_Factory.create(this.applicationProvider, this.formatterProvider, this.synchronizationManagerProvider));
        // ProjectManager and LogRecordManager are needed by the executor now but are built much
        // later. ProjectManager has to wait for the image, gallery and export services.
        // LogRecordManager has to wait for SupportRequestManager, which itself takes
        // LogRecordManager.
        this.projectManagerProvider = new DelegateFactory<>();
        this.logRecordManagerProvider = new DelegateFactory<>();
        // Only SynchronizationManager receives this provider, and it is not cached here. How many
        // executors exist therefore depends on how often that manager asks for one.
        this.synchronizationExecutorProvider = SynchronizationExecutor_Factory.create(this.folderManagerProvider, this.projectManagerProvider, this.provideSharedPreferencesProvider, this.provideObreRaApiProvider, this.userManagerProvider, this.logRecordManagerProvider);
        // Fills the placeholder. From here on, the SynchronizationManager reference that
        // FolderManager holds resolves to this single cached instance. setDelegate may be called
        // only once per DelegateFactory; a second call throws IllegalStateException.
        DelegateFactory.setDelegate(this.synchronizationManagerProvider, DoubleCheck.provider(SynchronizationManager_Factory.create(this.userManagerProvider, this.synchronizationExecutorProvider)));
        // Start of the From converter chain, which mirrors the To chain above. FromMaterial feeds
        // FromMaterials, which every item converter shares. Each is cached.
        this.fromMaterialProvider = DoubleCheck.provider(FromMaterial_Factory.create(this.formatterProvider));
        this.fromMaterialsProvider = DoubleCheck.provider(FromMaterials_Factory.create(this.fromMaterialProvider));
        this.fromItemPrProvider = DoubleCheck.provider(FromItemPr_Factory.create(this.fromMaterialsProvider));
        this.fromItemNsProvider = DoubleCheck.provider(FromItemNs_Factory.create(this.fromMaterialsProvider, this.builtInDataManagerProvider));
        this.fromItemGroundProvider = DoubleCheck.provider(FromItemGround_Factory.create(this.fromMaterialsProvider));
        // FromMaterialsProvider is passed twice, matching the factory's two inputs. Both receive
        // the same cached instance.
        this.fromItemRoomProvider = DoubleCheck.provider(FromItemRoom_Factory.create(this.fromMaterialsProvider, this.fromMaterialsProvider));
        this.fromItemUnknownProvider = DoubleCheck.provider(FromItemUnknown_Factory.create());
        // The arguments follow this factory's own parameter order (Pr, Ns, Ground, Room, Unknown).
        // That order differs from ToItemAutodetect's (Pr, Ground, Room, Ns, Unknown).
        this.fromItemAutodetectProvider = DoubleCheck.provider(FromItemAutodetect_Factory.create(this.fromItemPrProvider, this.fromItemNsProvider, this.fromItemGroundProvider, this.fromItemRoomProvider, this.fromItemUnknownProvider));
        // The project-level converters sit on top of the autodetect ones. ProjectManager receives
        // both. SnapshotManager and BuiltInDataManager receive FromItemProject, and HelperItem
        // receives ToItemAutodetect. Because all of these are cached, those managers share
        // identical converter instances.
        this.fromItemProjectProvider = DoubleCheck.provider(FromItemProject_Factory.create(this.formatterProvider, this.fromItemAutodetectProvider));
        this.toItemProjectProvider = DoubleCheck.provider(ToItemProject_Factory.create(this.formatterProvider, this.toItemAutodetectProvider, this.providerModel2DProvider));
        // One BitmapCache per component, from ApplicationModule. Both
        // BackgroundExecutorBitmapClient and BitmapLoader receive this same cache further down.
        this.provideBitmapCacheProvider = DoubleCheck.provider(ApplicationModule_ProvideBitmapCacheFactory.create(applicationModuleParam));
        this.backgroundExecutorFileClientProvider = DoubleCheck.provider(BackgroundExecutorFileClient_Factory.create(this.applicationProvider));
        // DataManager, DatafileManager, HelperDataUpdate, ManagedFileManager, DownloadManager and
        // the notification services depend on one another in a loop. The ones that others need
        // before they can be built start as placeholders: DataManager here, then HelperDataUpdate,
        // ManagedFileManager, DownloadNotification, NotificationManager and
        // UnlockedItemNotification.
        this.dataManagerProvider = new DelegateFactory<>();
        this.datafileManagerProvider = DoubleCheck.provider(DatafileManager_Factory.create(this.builtInDataManagerProvider, this.dataManagerProvider, this.provideSharedPreferencesProvider));
        this.helperMaterialsProvider = DoubleCheck.provider(HelperMaterials_Factory.create(this.applicationProvider, this.provideSharedPreferencesProvider, this.logRecordManagerProvider, this.formatterProvider));
        // DatabaseManager's factory takes no inputs. It is cached, so ManagedFileManager,
        // ProjectManager, UserManager and getDatabaseManager all share one instance.
        this.databaseManagerProvider = DoubleCheck.provider(DatabaseManager_Factory.create());
        this.helperDataUpdateProvider = new DelegateFactory<>();
        this.managedFileManagerProvider = new DelegateFactory<>();
        this.menuManagerProvider = DoubleCheck.provider(MenuManager_Factory.create(this.applicationProvider, this.applicationConfigurationProvider));
        this.downloadNotificationProvider = new DelegateFactory<>();
        // The platform Application. Only factories that declare android.app.Application receive
        // this provider; see the applicationProvider field.
        this.applicationProvider2 = InstanceFactory.create(application2Param);
        this.notificationManagerProvider = new DelegateFactory<>();
        this.unlockedItemNotificationProvider = new DelegateFactory<>();
        // ConfigManager takes the platform application together with the API and LogRecordManager
        // placeholders. UnlockedItemManager, PaymentManager and AdsManager later receive this same
        // cached ConfigManager.
        this.configManagerProvider = DoubleCheck.provider(ConfigManager_Factory.create(this.applicationProvider2, this.provideObreRaApiProvider, this.provideSharedPreferencesProvider, this.logRecordManagerProvider));
        // UnlockedItemManager takes the UnlockedItemNotification placeholder, whose real provider
        // on the next statement in turn takes this manager. This pair is the innermost part of the
        // notification loop.
        this.unlockedItemManagerProvider = DoubleCheck.provider(UnlockedItemManager_Factory.create(this.applicationConfigurationProvider, this.provideSharedPreferencesProvider, this.unlockedItemNotificationProvider, this.configManagerProvider));
        // The three notification placeholders are filled in this order: UnlockedItemNotification,
        // NotificationManager, DownloadNotification. NotificationManager is wired while
        // DownloadNotification is still empty, and that works because an empty placeholder only
        // fails on get(), and nothing calls get() until after this pass.
        DelegateFactory.setDelegate(this.unlockedItemNotificationProvider, DoubleCheck.provider(UnlockedItemNotification_Factory.create(this.applicationProvider2, this.notificationManagerProvider, this.unlockedItemManagerProvider, this.installationManagerProvider, this.userManagerProvider)));
        DelegateFactory.setDelegate(this.notificationManagerProvider, DoubleCheck.provider(NotificationManager_Factory.create(this.applicationProvider, this.downloadNotificationProvider, this.unlockedItemNotificationProvider)));
        DelegateFactory.setDelegate(this.downloadNotificationProvider, DoubleCheck.provider(DownloadNotification_Factory.create(this.applicationProvider, this.managedFileManagerProvider, this.menuManagerProvider, this.notificationManagerProvider)));
        // DownloadManager holds the HelperDataUpdate placeholder and the now-filled
        // DownloadNotification. ManagedFileManager, next, needs this DownloadManager, so
        // DownloadManager must stay above it.
        this.downloadManagerProvider = DoubleCheck.provider(DownloadManager_Factory.create(this.applicationProvider, this.backgroundExecutorFileClientProvider, this.helperDataUpdateProvider, this.downloadNotificationProvider));
        // ManagedFileManager takes eleven providers, including DataManager and HelperDataUpdate,
        // which are both still placeholders here. Those two are filled immediately after. Each of
        // them takes ManagedFileManager, which is why this one is filled first.
        DelegateFactory.setDelegate(this.managedFileManagerProvider, DoubleCheck.provider(ManagedFileManager_Factory.create(this.databaseManagerProvider, this.downloadManagerProvider, this.dataManagerProvider, this.provideSharedPreferencesProvider, this.builtInDataManagerProvider, this.userManagerProvider, this.installationManagerProvider, this.formatterProvider, this.datafileManagerProvider, this.applicationProvider, this.helperDataUpdateProvider)));
        DelegateFactory.setDelegate(this.helperDataUpdateProvider, DoubleCheck.provider(HelperDataUpdate_Factory.create(this.applicationProvider, this.backgroundExecutorFileClientProvider, this.provideObreRaApiProvider, this.datafileManagerProvider, this.builtInDataManagerProvider, this.helperMaterialsProvider, this.managedFileManagerProvider)));
        DelegateFactory.setDelegate(this.dataManagerProvider, DoubleCheck.provider(DataManager_Factory.create(this.applicationProvider, this.builtInDataManagerProvider, this.helperDataUpdateProvider, this.managedFileManagerProvider)));
        // The bitmap chain: the client uses the shared cache and the now-filled DataManager,
        // BitmapLoader wraps the client, and ImageManager wraps the loader. All three are cached,
        // so every image request goes through one loader and one cache.
        this.backgroundExecutorBitmapClientProvider = DoubleCheck.provider(BackgroundExecutorBitmapClient_Factory.create(this.applicationProvider, this.provideBitmapCacheProvider, this.dataManagerProvider));
        this.bitmapLoaderProvider = DoubleCheck.provider(BitmapLoader_Factory.create(this.applicationProvider, this.backgroundExecutorBitmapClientProvider, this.provideBitmapCacheProvider));
        this.imageManagerProvider = DoubleCheck.provider(ImageManager_Factory.create(this.bitmapLoaderProvider));
        this.helperExportToFileProvider = DoubleCheck.provider(HelperExportToFile_Factory.create());
        // FavoriteManager and GalleryRecordManager both hold the UserManager or API placeholders.
        // GalleryRecordManager takes the FavoriteManager wired here, so FavoriteManager must come
        // first.
        this.favoriteManagerProvider = DoubleCheck.provider(FavoriteManager_Factory.create(this.userManagerProvider, this.provideSharedPreferencesProvider, this.provideObreRaApiProvider));
        this.galleryRecordManagerProvider = DoubleCheck.provider(GalleryRecordManager_Factory.create(this.provideObreRaApiProvider, this.builtInDataManagerProvider, this.favoriteManagerProvider));
        // ProjectManager's real provider takes thirteen inputs, including the converters,
        // ImageManager, GalleryRecordManager and the export helper. All of those are assigned
        // above. SynchronizationExecutor received the placeholder earlier and from now on reaches
        // this cached instance.
        DelegateFactory.setDelegate(this.projectManagerProvider, DoubleCheck.provider(ProjectManager_Factory.create(this.synchronizationManagerProvider, this.formatterProvider, this.fromItemProjectProvider, this.toItemProjectProvider, this.folderManagerProvider, this.imageManagerProvider, this.builtInDataManagerProvider, this.logRecordManagerProvider, this.helperExportToFileProvider, this.galleryRecordManagerProvider, this.provideObreRaApiProvider, this.applicationProvider, this.databaseManagerProvider)));
        // SupportRequestManager takes the LogRecordManager placeholder, and LogRecordManager's
        // real provider, next, takes SupportRequestManager. Filling LogRecordManager second closes
        // that loop.
        this.supportRequestManagerProvider = DoubleCheck.provider(SupportRequestManager_Factory.create(this.provideObreRaApiProvider, this.applicationProvider, this.installationManagerProvider, this.projectManagerProvider, this.logRecordManagerProvider));
        DelegateFactory.setDelegate(this.logRecordManagerProvider, DoubleCheck.provider(LogRecordManager_Factory.create(this.provideObreRaApiProvider, this.userManagerProvider, this.applicationConfigurationProvider, this.applicationProvider, this.supportRequestManagerProvider, this.installationManagerProvider)));
        // HelperCache takes no inputs. HelperCatalog, HelperItem, HelperCategory, ItemBuilder and
        // HelperDemoProjects below all exist to be passed to BuiltInDataManager, so they have to
        // be wired before its setDelegate.
        this.helperCacheProvider = DoubleCheck.provider(HelperCache_Factory.create());
        // builtInDataManagerProvider is passed twice, matching the factory's two inputs. Both
        // receive the BuiltInDataManager placeholder, which resolves to the same cached instance
        // once filled.
        this.helperCatalogProvider = DoubleCheck.provider(HelperCatalog_Factory.create(this.builtInDataManagerProvider, this.applicationConfigurationProvider, this.builtInDataManagerProvider, this.languageManagerProvider, this.applicationProvider, this.helperCacheProvider));
        this.toCatalogItemMetadataProvider = DoubleCheck.provider(ToCatalogItemMetadata_Factory.create(this.formatterProvider));
        this.helperItemProvider = DoubleCheck.provider(HelperItem_Factory.create(this.builtInDataManagerProvider, this.providerModel2DProvider, this.toModel2DProvider, this.toItemAutodetectProvider, this.logRecordManagerProvider, this.formatterProvider, this.helperCatalogProvider, this.toCatalogItemMetadataProvider));
        this.helperCategoryProvider = DoubleCheck.provider(HelperCategory_Factory.create(this.builtInDataManagerProvider, this.helperCatalogProvider, this.applicationProvider, this.languageManagerProvider));
        this.itemBuilderProvider = DoubleCheck.provider(ItemBuilder_Factory.create(this.builtInDataManagerProvider, this.logRecordManagerProvider));
        this.helperDemoProjectsProvider = DoubleCheck.provider(HelperDemoProjects_Factory.create(this.applicationProvider2, this.applicationConfigurationProvider, this.builtInDataManagerProvider, this.languageManagerProvider));
        // Fills BuiltInDataManager with seventeen providers. Among them, the Formatter,
        // LanguageManager and UserManager placeholders are still empty at this point.
        // LanguageManager and Formatter are filled on the next two statements, and UserManager at
        // the end of this method.
        DelegateFactory.setDelegate(this.builtInDataManagerProvider, DoubleCheck.provider(BuiltInDataManager_Factory.create(this.formatterProvider, this.languageManagerProvider, this.provideSharedPreferencesProvider, this.helperItemProvider, this.helperCategoryProvider, this.helperCatalogProvider, this.applicationConfigurationProvider, this.helperCacheProvider, this.applicationProvider, this.itemBuilderProvider, this.fromItemProjectProvider, this.dataManagerProvider, this.datafileManagerProvider, this.helperMaterialsProvider, this.managedFileManagerProvider, this.userManagerProvider, this.helperDemoProjectsProvider)));
        DelegateFactory.setDelegate(this.languageManagerProvider, DoubleCheck.provider(LanguageManager_Factory.create(this.builtInDataManagerProvider)));
        // Formatter is filled last of its cycle, taking the now-filled LanguageManager and
        // LogRecordManager. Every earlier holder of the Formatter placeholder, such as the
        // converters and InstallationManager, resolves to this cached instance from here on.
        DelegateFactory.setDelegate(this.formatterProvider, DoubleCheck.provider(Formatter_Factory.create(this.languageManagerProvider, this.logRecordManagerProvider)));
        // SessionHelper is not cached. The Builder factory on the next statement is its only
        // consumer here, and that Builder is cached. SessionHelper takes the API placeholder,
        // which completes the loop described in the comment above.
        this.sessionHelperProvider = SessionHelper_Factory.create(this.userManagerProvider, this.provideSharedPreferencesProvider, this.formatterProvider, this.provideObreRaApiProvider);
        this.builderProvider = DoubleCheck.provider(Builder_Factory.create(this.sessionHelperProvider));
        // Closes the API cycle. Any get() on the API after this point, from InstallationManager,
        // ConfigManager, ProjectManager or any other consumer wired earlier, resolves through
        // ApplicationModule using the cached Builder, and always returns one shared client.
        DelegateFactory.setDelegate(this.provideObreRaApiProvider, DoubleCheck.provider(ApplicationModule_ProvideObreRaApiFactory.create(applicationModuleParam, this.builderProvider)));
        this.assetManager3DModelLoaderProvider = DoubleCheck.provider(AssetManager3DModelLoader_Factory.create(this.dataManagerProvider, this.userManagerProvider));
        this.messageManagerProvider = DoubleCheck.provider(MessageManager_Factory.create());
        // SnapshotManager takes thirteen providers. All of them are filled or final by now, except
        // UserManager, which is still a placeholder until the end of this method.
        this.snapshotManagerProvider = DoubleCheck.provider(SnapshotManager_Factory.create(this.provideObreRaApiProvider, this.folderManagerProvider, this.imageManagerProvider, this.projectManagerProvider, this.formatterProvider, this.fromItemProjectProvider, this.synchronizationManagerProvider, this.helperExportToFileProvider, this.applicationProvider, this.applicationConfigurationProvider, this.userManagerProvider, this.assetManager3DModelLoaderProvider, this.messageManagerProvider));
        // PaymentManager and PaymentMethodGooglePlayInApp take each other. The payment method is
        // wired first, holding this placeholder, and the manager's real provider, which takes the
        // payment method, fills it two statements later.
        this.paymentManagerProvider = new DelegateFactory<>();
        this.paymentMethodGooglePlayInAppProvider = DoubleCheck.provider(PaymentMethodGooglePlayInApp_Factory.create(this.userManagerProvider, this.paymentManagerProvider, this.applicationProvider, this.applicationConfigurationProvider));
        DelegateFactory.setDelegate(this.paymentManagerProvider, DoubleCheck.provider(PaymentManager_Factory.create(this.paymentMethodGooglePlayInAppProvider, this.applicationConfigurationProvider, this.userManagerProvider, this.provideObreRaApiProvider, this.installationManagerProvider, this.provideSharedPreferencesProvider, this.applicationProvider, this.unlockedItemManagerProvider, this.formatterProvider, this.logRecordManagerProvider, this.configManagerProvider)));
        // Each statistics backend is cached. StatisticsBackendFactory receives all four, and
        // StatisticsManager wraps that factory together with UserManager. Consumers further on,
        // such as DialogLauncher and the injectors, share this one StatisticsManager.
        this.statisticsBackendElteNixProvider = DoubleCheck.provider(StatisticsBackendElteNix_Factory.create(this.applicationProvider, this.applicationConfigurationProvider, this.logRecordManagerProvider, this.installationManagerProvider, this.provideSharedPreferencesProvider));
        this.statisticsBackendFacebookProvider = DoubleCheck.provider(StatisticsBackendFacebook_Factory.create(this.applicationConfigurationProvider, this.installationManagerProvider, this.applicationProvider));
        this.statisticsBackendAppsflyerProvider = DoubleCheck.provider(StatisticsBackendAppsflyer_Factory.create(this.applicationProvider, this.installationManagerProvider));
        this.statisticsBackendFirebaseProvider = DoubleCheck.provider(StatisticsBackendFirebase_Factory.create(this.applicationProvider));
        this.statisticsBackendFactoryProvider = DoubleCheck.provider(StatisticsBackendFactory_Factory.create(this.statisticsBackendElteNixProvider, this.statisticsBackendFacebookProvider, this.statisticsBackendAppsflyerProvider, this.statisticsBackendFirebaseProvider));
        this.statisticsManagerProvider = DoubleCheck.provider(StatisticsManager_Factory.create(this.statisticsBackendFactoryProvider, this.userManagerProvider));
        this.userRememberAdapterPaymentsProvider = DoubleCheck.provider(UserRememberAdapterPayments_Factory.create(this.paymentManagerProvider));
        // UserRemember and UserStorage are not cached. They are passed only to UserManager's
        // factory, which is cached. UserRemember receives both remember adapters, so the backup
        // and payment adapters must be wired above.
        this.userRememberProvider = UserRemember_Factory.create(this.provideSharedPreferencesProvider, this.userRememberAdapterBackupsProvider, this.userRememberAdapterPaymentsProvider, this.applicationConfigurationProvider);
        this.userStorageProvider = UserStorage_Factory.create(this.provideSharedPreferencesProvider, this.logRecordManagerProvider);
        this.userEmptyEmailProvider = DoubleCheck.provider(UserEmptyEmail_Factory.create(this.messageManagerProvider, this.menuManagerProvider, this.provideSharedPreferencesProvider));
        // UserSocial is not cached. UserManager, UserSocialViewModel and HelperActivityMainContent
        // each receive this provider, so how many instances exist depends on how often those
        // consumers call get() on it.
        this.userSocialProvider = UserSocial_Factory.create(this.userManagerProvider, this.provideObreRaApiProvider, this.applicationProvider);
        // Fills the UserManager placeholder created first in this method, with twenty-five
        // providers. Every one of them must already be assigned. Everything wired earlier with the
        // placeholder, including the converters' BuiltInDataManager, SynchronizationManager and
        // FavoriteManager, resolves to this one cached UserManager from here on.
        DelegateFactory.setDelegate(this.userManagerProvider, DoubleCheck.provider(UserManager_Factory.create(this.provideObreRaApiProvider, this.provideSharedPreferencesProvider, this.folderManagerProvider, this.projectManagerProvider, this.snapshotManagerProvider, this.synchronizationManagerProvider, this.imageManagerProvider, this.installationManagerProvider, this.unlockedItemManagerProvider, this.builtInDataManagerProvider, this.logRecordManagerProvider, this.paymentManagerProvider, this.formatterProvider, this.applicationConfigurationProvider, this.databaseManagerProvider, this.statisticsManagerProvider, this.managedFileManagerProvider, this.unlockedItemNotificationProvider, this.applicationProvider, this.userRememberProvider, this.menuManagerProvider, this.userStorageProvider, this.messageManagerProvider, this.userEmptyEmailProvider, this.userSocialProvider)));
        this.helperImageChooserProvider = DoubleCheck.provider(HelperImageChooser_Factory.create());
        // AdsManager is wired after UserManager's setDelegate, but that order is not required. Its
        // inputs only need to be assigned fields, and all of them are.
        this.adsManagerProvider = DoubleCheck.provider(AdsManager_Factory.create(this.applicationProvider, this.userManagerProvider, this.paymentManagerProvider, this.unlockedItemManagerProvider, this.installationManagerProvider, this.configManagerProvider));
    }

    /**
     * Second wiring pass. It reads only fields already assigned by initialize, such as
     * UserManager, BuiltInDataManager and the API, all of which are filled by now. It creates no
     * new placeholders. The same rule applies here: a field has to be assigned before a later
     * statement passes it, for example TutorialManager before TutorialViewModel.
     */
    @SuppressWarnings("unchecked")
    private void initialize2(final ApplicationModule applicationModuleParam, Application applicationParam, android.app.Application application2Param, final ApplicationConfiguration applicationConfigurationParam) {
        // TextureManager is cached. It is shared by Editor3D, Editor3DCardboard, ToCyclesProject,
        // RenderCycles and getTextureManager, so all of these see the same texture state.
        this.textureManagerProvider = DoubleCheck.provider(TextureManager_Factory.create(this.builtInDataManagerProvider, this.imageManagerProvider, this.provideObreRaApiProvider, this.userManagerProvider, this.applicationProvider, this.applicationConfigurationProvider, this.helperMaterialsProvider));
        this.colorManagerProvider = DoubleCheck.provider(ColorManager_Factory.create(this.userManagerProvider));
        this.mainMenuItemClickListenerProvider = DoubleCheck.provider(MainMenuItemClickListener_Factory.create(this.userManagerProvider, this.menuManagerProvider));
        this.metricUnitManagerProvider = DoubleCheck.provider(MetricUnitManager_Factory.create(this.applicationProvider2, this.provideSharedPreferencesProvider, this.userManagerProvider, this.formatterProvider));
        this.tutorialManagerProvider = DoubleCheck.provider(TutorialManager_Factory.create(this.applicationProvider, this.provideSharedPreferencesProvider, this.formatterProvider));
        // The three ViewModel providers that go into the map are not cached. A lookup through
        // DaggerViewModelFactory therefore gets a new TutorialViewModel, MessagesViewModel or
        // UserSocialViewModel from its factory each time the map entry's get() is called.
        this.tutorialViewModelProvider = TutorialViewModel_Factory.create(this.tutorialManagerProvider);
        this.messagesViewModelProvider = MessagesViewModel_Factory.create(this.messageManagerProvider);
        this.userSocialViewModelProvider = UserSocialViewModel_Factory.create(this.userManagerProvider, this.userSocialProvider, this.messageManagerProvider);
        // builder(3) sizes the map for exactly the three entries added. Each typed provider is
        // cast to a raw Provider so that it fits the map's value type, Provider<ViewModel>. The
        // class key must be the ViewModel's own class, because that is what requests will look up.
        this.mapOfClassOfAndProviderOfViewModelProvider = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(3).put(TutorialViewModel.class, (Provider) this.tutorialViewModelProvider).put(MessagesViewModel.class, (Provider) this.messagesViewModelProvider).put(UserSocialViewModel.class, (Provider) this.userSocialViewModelProvider).build();
        // The ViewModel factory is cached and holds the map provider, not the map itself.
        // getViewModelFactory always returns this same factory.
        this.daggerViewModelFactoryProvider = DoubleCheck.provider(DaggerViewModelFactory_Factory.create(this.mapOfClassOfAndProviderOfViewModelProvider));
        this.linkHandlerProvider = DoubleCheck.provider(LinkHandler_Factory.create(this.menuManagerProvider));
        // MainMenuAdapter is not cached. MainMenu receives this provider rather than an adapter,
        // so every get() it makes yields a new adapter built from the shared managers.
        this.mainMenuAdapterProvider = MainMenuAdapter_Factory.create(this.menuManagerProvider, this.userManagerProvider, this.snapshotManagerProvider, this.applicationConfigurationProvider, this.formatterProvider);
        this.dialogLauncherProvider = DoubleCheck.provider(DialogLauncher_Factory.create(this.statisticsManagerProvider, this.logRecordManagerProvider));
        this.itemManagerProvider = DoubleCheck.provider(ItemManager_Factory.create(this.imageManagerProvider, this.userManagerProvider));
        this.helperEditorDragItemProvider = DoubleCheck.provider(HelperEditorDragItem_Factory.create());
        this.catalogCategoryManagerProvider = DoubleCheck.provider(CatalogCategoryManager_Factory.create(this.builtInDataManagerProvider, this.imageManagerProvider));
        // HelperSearch is not cached. Its only consumer is SearchManager, which is.
        this.helperSearchProvider = HelperSearch_Factory.create(this.builtInDataManagerProvider, this.languageManagerProvider, this.applicationProvider);
        this.searchManagerProvider = DoubleCheck.provider(SearchManager_Factory.create(this.provideSharedPreferencesProvider, this.helperSearchProvider));
        this.catalogLoaderProvider = DoubleCheck.provider(CatalogLoader_Factory.create(this.builtInDataManagerProvider, this.userManagerProvider, this.catalogCategoryManagerProvider));
        // ProjectResources is built from a ProjectHistory factory and a ProjectRulers factory, and
        // none of the three is cached. The cached ProjectResourcesProvider on the next statement
        // holds this provider, so whether resources are fresh per project depends on when that
        // class calls get().
        this.projectResourcesProvider = ProjectResources_Factory.create(ProjectHistory_Factory.create(), ProjectRulers_Factory.create());
        this.projectResourcesProvider2 = DoubleCheck.provider(ProjectResourcesProvider_Factory.create(this.projectResourcesProvider));
        this.editorPopupBuilderProvider = DoubleCheck.provider(EditorPopupBuilder_Factory.create());
        this.globalSettingsManagerProvider = DoubleCheck.provider(GlobalSettingsManager_Factory.create(this.provideSharedPreferencesProvider));
        // Editor3D, HelperProjectPersistence, EditorMenu, HelperEditor and Editor3DApplication are
        // all left uncached here. Each get() on editor3DApplicationProvider therefore builds a
        // whole new editor stack on top of the shared managers and the shared
        // HelperEditorDragItem.
        this.editor3DProvider = Editor3D_Factory.create(this.applicationProvider, this.globalSettingsManagerProvider, this.logRecordManagerProvider, this.messageManagerProvider, this.textureManagerProvider, this.imageManagerProvider, this.assetManager3DModelLoaderProvider);
        this.helperProjectPersistenceProvider = HelperProjectPersistence_Factory.create(this.projectManagerProvider, this.userManagerProvider, this.messageManagerProvider, this.applicationConfigurationProvider);
        this.editorMenuProvider = EditorMenu_Factory.create(this.applicationConfigurationProvider, this.builtInDataManagerProvider, this.userManagerProvider, this.projectManagerProvider, this.messageManagerProvider, this.dialogLauncherProvider, this.editorPopupBuilderProvider);
        this.helperEditorProvider = HelperEditor_Factory.create(this.projectManagerProvider, this.menuManagerProvider, this.synchronizationManagerProvider, this.itemBuilderProvider, this.userManagerProvider, this.dialogLauncherProvider, this.projectResourcesProvider2, this.builtInDataManagerProvider, this.editorPopupBuilderProvider, this.logRecordManagerProvider, this.applicationConfigurationProvider, this.adsManagerProvider, this.messageManagerProvider, this.helperProjectPersistenceProvider, this.editorMenuProvider);
        this.editor3DApplicationProvider = Editor3DApplication_Factory.create(this.editor3DProvider, this.helperEditorProvider, this.helperEditorDragItemProvider);
        // The snapshot ViewModels are cached and are not in the ViewModel map. SnapshotList and
        // SnapshotPager receive them directly, so both screens share the same
        // SnapshotStatusViewModel instance.
        this.snapshotStatusViewModelProvider = DoubleCheck.provider(SnapshotStatusViewModel_Factory.create(this.userManagerProvider, this.snapshotManagerProvider));
        this.snapshotListViewModelProvider = DoubleCheck.provider(SnapshotListViewModel_Factory.create(this.userManagerProvider, this.snapshotManagerProvider));
        this.helperPermissionsProvider = DoubleCheck.provider(HelperPermissions_Factory.create(this.dialogLauncherProvider));
        // HelperProjectImport needs HelperPermissions, and HelperHandleActionView needs
        // HelperProjectImport, so these three must keep this order. Main and Projects both receive
        // the cached import and action-view helpers.
        this.helperProjectImportProvider = DoubleCheck.provider(HelperProjectImport_Factory.create(this.projectManagerProvider, this.userManagerProvider, this.formatterProvider, this.helperPermissionsProvider));
        this.helperHandleActionViewProvider = DoubleCheck.provider(HelperHandleActionView_Factory.create(this.helperProjectImportProvider, this.galleryRecordManagerProvider));
        // ToCyclesProject is built from the 3D model loader and TextureManager. RenderCycles wraps
        // it together with the project, user, snapshot and texture managers. Both are cached, and
        // SnapshotRender receives that one renderer.
        this.toCyclesProjectProvider = DoubleCheck.provider(ToCyclesProject_Factory.create(this.assetManager3DModelLoaderProvider, this.textureManagerProvider));
        this.renderCyclesProvider = DoubleCheck.provider(RenderCycles_Factory.create(this.toCyclesProjectProvider, this.projectManagerProvider, this.userManagerProvider, this.snapshotManagerProvider, this.textureManagerProvider));
        // The license checker comes from ApplicationModule using the configuration and is not
        // cached. HelperLicensing, which is cached, is its only consumer here.
        this.provideLicenseCheckerProvider = ApplicationModule_ProvideLicenseCheckerFactory.create(applicationModuleParam, this.applicationConfigurationProvider);
        this.helperLicensingProvider = DoubleCheck.provider(HelperLicensing_Factory.create(this.userManagerProvider, this.applicationConfigurationProvider, this.provideLicenseCheckerProvider, this.paymentManagerProvider));
        // OrdersSummary and OrdersAdapter are not cached. OrdersViewFactory, which is cached,
        // holds their providers, and About receives that one factory.
        this.ordersSummaryProvider = OrdersSummary_Factory.create(this.applicationProvider2, this.formatterProvider, this.userManagerProvider, this.snapshotManagerProvider, this.paymentManagerProvider);
        this.ordersAdapterProvider = OrdersAdapter_Factory.create(this.formatterProvider, this.applicationConfigurationProvider);
        this.ordersViewFactoryProvider = DoubleCheck.provider(OrdersViewFactory_Factory.create(this.paymentManagerProvider, this.ordersSummaryProvider, this.ordersAdapterProvider));
        this.helperPaymentProvider = DoubleCheck.provider(HelperPayment_Factory.create(this.applicationConfigurationProvider, this.statisticsManagerProvider, this.paymentManagerProvider, this.menuManagerProvider, this.dialogLauncherProvider, this.logRecordManagerProvider, this.helperProjectPersistenceProvider));
        this.purchaseDialogStatisticsProvider = DoubleCheck.provider(PurchaseDialogStatistics_Factory.create(this.applicationProvider2));
        this.privacyManagerProvider = DoubleCheck.provider(PrivacyManager_Factory.create(this.provideSharedPreferencesProvider));
        // HelperFragment, HelperUI, HelperActivity and HelperActivityMainContent are not cached.
        // HelperActivityMainContent takes twenty-four providers. HelperActivityMainStartup
        // receives it through a Lazy, so one instance is built on that helper's first get() and
        // kept for that startup helper only.
        this.helperFragmentProvider = HelperFragment_Factory.create(this.menuManagerProvider, this.userManagerProvider, this.statisticsManagerProvider, this.applicationConfigurationProvider, this.dialogLauncherProvider);
        this.helperUIProvider = HelperUI_Factory.create(this.menuManagerProvider, this.dialogLauncherProvider, this.userManagerProvider);
        this.helperRateProvider = DoubleCheck.provider(HelperRate_Factory.create(this.provideSharedPreferencesProvider, this.menuManagerProvider, this.applicationConfigurationProvider, this.statisticsManagerProvider, this.messageManagerProvider));
        this.helperActivityProvider = HelperActivity_Factory.create(this.managedFileManagerProvider);
        this.helperActivityMainContentProvider = HelperActivityMainContent_Factory.create(this.synchronizationManagerProvider, this.helperFragmentProvider, this.helperUIProvider, this.userManagerProvider, this.userSocialProvider, this.supportRequestManagerProvider, this.logRecordManagerProvider, this.projectManagerProvider, this.menuManagerProvider, this.helperRateProvider, this.helperPaymentProvider, this.paymentManagerProvider, this.applicationConfigurationProvider, this.dataManagerProvider, this.helperLicensingProvider, this.installationManagerProvider, this.statisticsManagerProvider, this.helperExportToFileProvider, this.helperPermissionsProvider, this.helperImageChooserProvider, this.notificationManagerProvider, this.configManagerProvider, this.managedFileManagerProvider, this.helperActivityProvider);
        this.helperActivityMainContentCardboardProvider = HelperActivityMainContentCardboard_Factory.create(this.tutorialManagerProvider, this.notificationManagerProvider, this.helperActivityProvider);
        // Not cached. Editor3DCardboard receives this provider directly, so each get() it makes
        // produces a new render view factory.
        this.gvrRenderViewFactoryCardboardProvider = GvrRenderViewFactoryCardboard_Factory.create(this.applicationConfigurationProvider);
    }

    /**
     * Sets nine members on an About screen created elsewhere. Every provider used here is cached,
     * so every About sees the same managers and the same OrdersViewFactory. The configuration
     * comes from the stored field, not from the provider. Like every injector below, it calls
     * get() eagerly, so it builds any of these services that do not exist yet.
     */
    @CanIgnoreReturnValue
    private About injectAbout(About about) {
        About_MembersInjector.injectConfiguration(about, applicationConfiguration);
        About_MembersInjector.injectUserManager(about, userManagerProvider.get());
        About_MembersInjector.injectMenuManager(about, menuManagerProvider.get());
        About_MembersInjector.injectMessageManager(about, messageManagerProvider.get());
        About_MembersInjector.injectInstallationManager(about, installationManagerProvider.get());
        About_MembersInjector.injectSupportRequestManager(about, supportRequestManagerProvider.get());
        About_MembersInjector.injectLogRecordManager(about, logRecordManagerProvider.get());
        About_MembersInjector.injectOrdersViewFactory(about, ordersViewFactoryProvider.get());
        About_MembersInjector.injectDialogLauncher(about, dialogLauncherProvider.get());
        return about;
    }

    /**
     * The catalog search results view gets the same cached item, user, category and ads managers
     * and the same drag helper as CatalogView. Both views therefore act on one shared catalog
     * state.
     */
    @CanIgnoreReturnValue
    private CatalogSearchResultsView injectCatalogSearchResultsView(CatalogSearchResultsView instance) {
        CatalogSearchResultsView_MembersInjector.injectConfiguration(instance, applicationConfiguration);
        CatalogSearchResultsView_MembersInjector.injectHelperEditorDragItem(instance, helperEditorDragItemProvider.get());
        CatalogSearchResultsView_MembersInjector.injectItemManager(instance, itemManagerProvider.get());
        CatalogSearchResultsView_MembersInjector.injectUserManager(instance, userManagerProvider.get());
        CatalogSearchResultsView_MembersInjector.injectCatalogCategoryManager(instance, catalogCategoryManagerProvider.get());
        CatalogSearchResultsView_MembersInjector.injectAdsManager(instance, adsManagerProvider.get());
        return instance;
    }

    /**
     * Besides the services shared with the search results view, CatalogView gets SearchManager,
     * DialogLauncher and the cached CatalogLoader. CatalogLoader itself wraps the shared
     * BuiltInDataManager, UserManager and CatalogCategoryManager.
     */
    @CanIgnoreReturnValue
    private CatalogView injectCatalogView(CatalogView instance) {
        CatalogView_MembersInjector.injectCatalogCategoryManager(instance, catalogCategoryManagerProvider.get());
        CatalogView_MembersInjector.injectAdsManager(instance, adsManagerProvider.get());
        CatalogView_MembersInjector.injectUserManager(instance, userManagerProvider.get());
        CatalogView_MembersInjector.injectItemManager(instance, itemManagerProvider.get());
        CatalogView_MembersInjector.injectConfiguration(instance, applicationConfiguration);
        CatalogView_MembersInjector.injectHelperEditorDragItem(instance, helperEditorDragItemProvider.get());
        CatalogView_MembersInjector.injectSearchManager(instance, searchManagerProvider.get());
        CatalogView_MembersInjector.injectDialogLauncher(instance, dialogLauncherProvider.get());
        CatalogView_MembersInjector.injectCatalogLoader(instance, catalogLoaderProvider.get());
        return instance;
    }

    @CanIgnoreReturnValue
    private ColorPickerView injectColorPickerView(ColorPickerView instance) {
        ColorPickerView_MembersInjector.injectFormatter(instance, formatterProvider.get());
        return instance;
    }

    /**
     * The cardboard editor receives the render view factory as a Provider, so it can create view
     * factories on demand. It also gets a fresh HelperProjectPersistence from
     * getHelperProjectPersistence. Everything else is a shared cached service or the stored
     * application and configuration.
     */
    @CanIgnoreReturnValue
    private Editor3DCardboard injectEditor3DCardboard(Editor3DCardboard instance) {
        Editor3DCardboard_MembersInjector.injectProjectManager(instance, projectManagerProvider.get());
        Editor3DCardboard_MembersInjector.injectApplicationAndroid(instance, application);
        Editor3DCardboard_MembersInjector.injectUserManager(instance, userManagerProvider.get());
        Editor3DCardboard_MembersInjector.injectConfiguration(instance, applicationConfiguration);
        Editor3DCardboard_MembersInjector.injectGlobalSettingsManager(instance, globalSettingsManagerProvider.get());
        Editor3DCardboard_MembersInjector.injectLogRecordManager(instance, logRecordManagerProvider.get());
        Editor3DCardboard_MembersInjector.injectGlSurfaceViewFactoryCardboardProvider(instance, gvrRenderViewFactoryCardboardProvider);
        Editor3DCardboard_MembersInjector.injectHelperProjectPersistence(instance, getHelperProjectPersistence());
        Editor3DCardboard_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
        Editor3DCardboard_MembersInjector.injectTextureManager(instance, textureManagerProvider.get());
        Editor3DCardboard_MembersInjector.injectImageManager(instance, imageManagerProvider.get());
        Editor3DCardboard_MembersInjector.injectModelLoader(instance, assetManager3DModelLoaderProvider.get());
        return instance;
    }

    /**
     * Only StatisticsManager is set on the cardboard controller.
     */
    @CanIgnoreReturnValue
    private Editor3DCardboardController injectEditor3DCardboardController(Editor3DCardboardController instance) {
        Editor3DCardboardController_MembersInjector.injectStatisticsManager(instance, statisticsManagerProvider.get());
        return instance;
    }

    /**
     * Passes the Editor3DApplication provider itself rather than an instance, so the controller
     * decides when, and how often, a new Editor3DApplication is built.
     */
    @CanIgnoreReturnValue
    private Editor3DController injectEditor3DController(Editor3DController instance) {
        Editor3DController_MembersInjector.injectFactoryApplication(instance, editor3DApplicationProvider);
        return instance;
    }

    @CanIgnoreReturnValue
    private FloorsPopupView injectFloorsPopupView(FloorsPopupView instance) {
        FloorsPopupView_MembersInjector.injectDialogLauncher(instance, dialogLauncherProvider.get());
        return instance;
    }

    @CanIgnoreReturnValue
    private FolderEdit injectFolderEdit(FolderEdit instance) {
        FolderEdit_MembersInjector.injectFolderManager(instance, folderManagerProvider.get());
        FolderEdit_MembersInjector.injectUserManager(instance, userManagerProvider.get());
        return instance;
    }

    /**
     * ProjectManager, SnapshotManager and UserManager are injected as Lazy wrappers, so opening a
     * folder selection does not construct them. Each Lazy calls get() at most once and then keeps
     * the result. FolderManager and Formatter are fetched eagerly.
     */
    @CanIgnoreReturnValue
    private FolderSelection injectFolderSelection(FolderSelection instance) {
        FolderSelection_MembersInjector.injectFolderManager(instance, folderManagerProvider.get());
        FolderSelection_MembersInjector.injectProjectManager(instance, DoubleCheck.lazy(projectManagerProvider));
        FolderSelection_MembersInjector.injectSnapshotManager(instance, DoubleCheck.lazy(snapshotManagerProvider));
        FolderSelection_MembersInjector.injectUserManager(instance, DoubleCheck.lazy(userManagerProvider));
        FolderSelection_MembersInjector.injectFormatter(instance, formatterProvider.get());
        return instance;
    }

    /**
     * Gallery receives fresh sort and category listeners from the helper methods. The remaining
     * eight members are the shared cached managers and the stored configuration.
     */
    @CanIgnoreReturnValue
    private Gallery injectGallery(Gallery instance) {
        Gallery_MembersInjector.injectManager(instance, galleryRecordManagerProvider.get());
        Gallery_MembersInjector.injectImageManager(instance, imageManagerProvider.get());
        Gallery_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
        Gallery_MembersInjector.injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
        Gallery_MembersInjector.injectUserManager(instance, userManagerProvider.get());
        Gallery_MembersInjector.injectApplicationConfiguration(instance, applicationConfiguration);
        Gallery_MembersInjector.injectMenuItemListenerGallerySort(instance, getMenuItemListenerGallerySort());
        Gallery_MembersInjector.injectMenuItemListenerGalleryCategory(instance, getMenuItemListenerGalleryCategory());
        Gallery_MembersInjector.injectStatisticsManager(instance, statisticsManagerProvider.get());
        Gallery_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
        return instance;
    }

    /**
     * GalleryPager receives fresh favorite and item-save listeners. All the managers it is given
     * are shared. The item-save value is passed as Object, because that is the type
     * getMenuItemListenerGalleryItemSave returns.
     */
    @CanIgnoreReturnValue
    private GalleryPager injectGalleryPager(GalleryPager instance) {
        GalleryPager_MembersInjector.injectManager(instance, galleryRecordManagerProvider.get());
        GalleryPager_MembersInjector.injectImageManager(instance, imageManagerProvider.get());
        GalleryPager_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
        GalleryPager_MembersInjector.injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
        GalleryPager_MembersInjector.injectFavoriteManager(instance, favoriteManagerProvider.get());
        GalleryPager_MembersInjector.injectUserManager(instance, userManagerProvider.get());
        GalleryPager_MembersInjector.injectSnapshotManager(instance, snapshotManagerProvider.get());
        GalleryPager_MembersInjector.injectMenuItemFavoriteListener(instance, getMenuItemFavoriteListener());
        GalleryPager_MembersInjector.injectMenuItemListenerGalleryItemSave(instance, getMenuItemListenerGalleryItemSave());
        GalleryPager_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
        return instance;
    }

    /**
     * Almost every member is injected as a Lazy, so nothing heavy is built when the activity is
     * injected. Only DialogLauncher and SharedPreferences are fetched now.
     * helperActivityMainContentProvider is not cached, so each startup helper's Lazy builds and
     * keeps its own HelperActivityMainContent; the cardboard content helper works the same way.
     */
    @CanIgnoreReturnValue
    private HelperActivityMainStartup injectHelperActivityMainStartup(HelperActivityMainStartup instance) {
        HelperActivityMainStartup_MembersInjector.injectUserManager(instance, DoubleCheck.lazy(userManagerProvider));
        HelperActivityMainStartup_MembersInjector.injectBuiltInDataManager(instance, DoubleCheck.lazy(builtInDataManagerProvider));
        HelperActivityMainStartup_MembersInjector.injectImageManager(instance, DoubleCheck.lazy(imageManagerProvider));
        HelperActivityMainStartup_MembersInjector.injectTextureManager(instance, DoubleCheck.lazy(textureManagerProvider));
        HelperActivityMainStartup_MembersInjector.injectMetricUnitManager(instance, DoubleCheck.lazy(metricUnitManagerProvider));
        HelperActivityMainStartup_MembersInjector.injectStatisticsManager(instance, DoubleCheck.lazy(statisticsManagerProvider));
        HelperActivityMainStartup_MembersInjector.injectDialogLauncher(instance, dialogLauncherProvider.get());
        HelperActivityMainStartup_MembersInjector.injectConfiguration(instance, DoubleCheck.lazy(applicationConfigurationProvider));
        HelperActivityMainStartup_MembersInjector.injectHelperProvider(instance, DoubleCheck.lazy(helperActivityMainContentProvider));
        HelperActivityMainStartup_MembersInjector.injectDatabaseManager(instance, DoubleCheck.lazy(databaseManagerProvider));
        HelperActivityMainStartup_MembersInjector.injectHelperProviderProject3DCardboard(instance, DoubleCheck.lazy(helperActivityMainContentCardboardProvider));
        HelperActivityMainStartup_MembersInjector.injectPaymentManager(instance, DoubleCheck.lazy(paymentManagerProvider));
        HelperActivityMainStartup_MembersInjector.injectSharedPreferences(instance, provideSharedPreferencesProvider.get());
        HelperActivityMainStartup_MembersInjector.injectPrivacyManager(instance, DoubleCheck.lazy(privacyManagerProvider));
        return instance;
    }

    /**
     * The three managers are fetched eagerly. Because they are cached, every HelperSnapshotCreate
     * shares them, even though the helper object itself is new per call.
     */
    @CanIgnoreReturnValue
    private HelperSnapshotCreate injectHelperSnapshotCreate(HelperSnapshotCreate instance) {
        HelperSnapshotCreate_MembersInjector.injectSnapshotManager(instance, snapshotManagerProvider.get());
        HelperSnapshotCreate_MembersInjector.injectUserManager(instance, userManagerProvider.get());
        HelperSnapshotCreate_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
        return instance;
    }

    @CanIgnoreReturnValue
    private ItemInfo injectItemInfo(ItemInfo instance) {
        ItemInfo_MembersInjector.injectImageManager(instance, imageManagerProvider.get());
        ItemInfo_MembersInjector.injectItemManager(instance, itemManagerProvider.get());
        ItemInfo_MembersInjector.injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
        return instance;
    }

    @CanIgnoreReturnValue
    private ItemPropertiesPopupView injectItemPropertiesPopupView(ItemPropertiesPopupView instance) {
        ItemPropertiesPopupView_MembersInjector.injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
        ItemPropertiesPopupView_MembersInjector.injectFormatter(instance, formatterProvider.get());
        ItemPropertiesPopupView_MembersInjector.injectMetricUnitManager(instance, metricUnitManagerProvider.get());
        ItemPropertiesPopupView_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
        return instance;
    }

    @CanIgnoreReturnValue
    private ItemRoomPropertiesPopupView injectItemRoomPropertiesPopupView(ItemRoomPropertiesPopupView instance) {
        ItemRoomPropertiesPopupView_MembersInjector.injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
        ItemRoomPropertiesPopupView_MembersInjector.injectFormatter(instance, formatterProvider.get());
        ItemRoomPropertiesPopupView_MembersInjector.injectMetricUnitManager(instance, metricUnitManagerProvider.get());
        ItemRoomPropertiesPopupView_MembersInjector.injectLogRecordManager(instance, logRecordManagerProvider.get());
        ItemRoomPropertiesPopupView_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
        return instance;
    }

    @CanIgnoreReturnValue
    private ItemSelectChooserPopupView injectItemSelectChooserPopupView(ItemSelectChooserPopupView instance) {
        ItemSelectChooserPopupView_MembersInjector.injectManager(instance, itemManagerProvider.get());
        return instance;
    }

    @CanIgnoreReturnValue
    private LicenseCheck injectLicenseCheck(LicenseCheck instance) {
        LicenseCheck_MembersInjector.injectHelperLicensing(instance, helperLicensingProvider.get());
        LicenseCheck_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
        return instance;
    }

    @CanIgnoreReturnValue
    private ListItemFolderView injectListItemFolderView(ListItemFolderView instance) {
        ListItemFolderView_MembersInjector.injectFolderManager(instance, folderManagerProvider.get());
        ListItemFolderView_MembersInjector.injectDialogLauncher(instance, dialogLauncherProvider.get());
        ListItemFolderView_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
        ListItemFolderView_MembersInjector.injectStatisticsManager(instance, statisticsManagerProvider.get());
        return instance;
    }

    /**
     * Login gets members from two injectors, the Authentication ones and then its own.
     * MessageManager is set by both, and both receive the same cached instance, so the order
     * between them does not change the outcome.
     */
    @CanIgnoreReturnValue
    private Login injectLogin(Login instance) {
        Authentication_MembersInjector.injectUserManager(instance, userManagerProvider.get());
        Authentication_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
        Login_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
        Login_MembersInjector.injectStatisticsManager(instance, statisticsManagerProvider.get());
        Login_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
        return instance;
    }

    @CanIgnoreReturnValue
    private LoginExternalView injectLoginExternalView(LoginExternalView instance) {
        LoginExternalView_MembersInjector.injectStatisticsManager(instance, statisticsManagerProvider.get());
        return instance;
    }

    @CanIgnoreReturnValue
    private LoginRemind injectLoginRemind(LoginRemind instance) {
        LoginRemind_MembersInjector.injectUserManager(instance, userManagerProvider.get());
        LoginRemind_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
        LoginRemind_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
        return instance;
    }

    /**
     * Main gets its own HelperActivityMainStartup from getHelperActivityMainStartup. The
     * action-view, import and payment helpers it gets are cached, so they are shared with Projects
     * and PurchaseDialog.
     */
    @CanIgnoreReturnValue
    private Main injectMain(Main instance) {
        Main_MembersInjector.injectHelper(instance, getHelperActivityMainStartup());
        Main_MembersInjector.injectHelperHandleActionView(instance, helperHandleActionViewProvider.get());
        Main_MembersInjector.injectHelperProjectImport(instance, helperProjectImportProvider.get());
        Main_MembersInjector.injectHelperPayment(instance, helperPaymentProvider.get());
        Main_MembersInjector.injectDialogLauncher(instance, dialogLauncherProvider.get());
        return instance;
    }

    /**
     * The cardboard activity gets its own startup helper and the shared DialogLauncher, and
     * nothing else.
     */
    @CanIgnoreReturnValue
    private MainCardboard injectMainCardboard(MainCardboard instance) {
        MainCardboard_MembersInjector.injectHelper(instance, getHelperActivityMainStartup());
        MainCardboard_MembersInjector.injectDialogLauncher(instance, dialogLauncherProvider.get());
        return instance;
    }

    /**
     * The menu adapter and click listener are injected as providers, not instances. The adapter
     * provider is not cached, so each get() builds a new adapter. The listener provider is cached,
     * so every get() returns one shared listener.
     */
    @CanIgnoreReturnValue
    private MainMenu injectMainMenu(MainMenu instance) {
        MainMenu_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
        MainMenu_MembersInjector.injectUserManager(instance, userManagerProvider.get());
        MainMenu_MembersInjector.injectSnapshotManager(instance, snapshotManagerProvider.get());
        MainMenu_MembersInjector.injectConfiguration(instance, applicationConfiguration);
        MainMenu_MembersInjector.injectInstallationManager(instance, installationManagerProvider.get());
        MainMenu_MembersInjector.injectMenuAdapter(instance, mainMenuAdapterProvider);
        MainMenu_MembersInjector.injectMenuItemClickListener(instance, mainMenuItemClickListenerProvider);
        return instance;
    }

    @CanIgnoreReturnValue
    private MaterialPagerAdapter injectMaterialPagerAdapter(MaterialPagerAdapter instance) {
        MaterialPagerAdapter_MembersInjector.injectFormatter(instance, formatterProvider.get());
        MaterialPagerAdapter_MembersInjector.injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
        MaterialPagerAdapter_MembersInjector.injectUserManager(instance, userManagerProvider.get());
        MaterialPagerAdapter_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
        return instance;
    }

    @CanIgnoreReturnValue
    private NumberPickerView injectNumberPickerView(NumberPickerView instance) {
        NumberPickerView_MembersInjector.injectFormatter(instance, formatterProvider.get());
        return instance;
    }

    @CanIgnoreReturnValue
    private PreloaderBoxView injectPreloaderBoxView(PreloaderBoxView instance) {
        PreloaderBoxView_MembersInjector.injectFormatter(instance, formatterProvider.get());
        return instance;
    }

    @CanIgnoreReturnValue
    private PrivacyMessage injectPrivacyMessage(PrivacyMessage instance) {
        PrivacyMessage_MembersInjector.injectPrivacyManager(instance, privacyManagerProvider.get());
        return instance;
    }

    /**
     * Project2D gets a new HelperEditor, with its own persistence helper and EditorMenu, from
     * getHelperEditor. The drag helper and BuiltInDataManager are shared.
     */
    @CanIgnoreReturnValue
    private Project2D injectProject2D(Project2D instance) {
        Project2D_MembersInjector.injectHelper(instance, getHelperEditor());
        Project2D_MembersInjector.injectHelperEditorDragItem(instance, helperEditorDragItemProvider.get());
        Project2D_MembersInjector.injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
        return instance;
    }

    /**
     * Project3D gets a new Editor3DController, which holds the editor stack provider rather than a
     * built editor.
     */
    @CanIgnoreReturnValue
    private Project3D injectProject3D(Project3D instance) {
        Project3D_MembersInjector.injectController(instance, getEditor3DController());
        return instance;
    }

    @CanIgnoreReturnValue
    private ProjectConflict injectProjectConflict(ProjectConflict instance) {
        ProjectConflict_MembersInjector.injectProjectManager(instance, projectManagerProvider.get());
        ProjectConflict_MembersInjector.injectHelperProjectPersistence(instance, getHelperProjectPersistence());
        ProjectConflict_MembersInjector.injectFormatter(instance, formatterProvider.get());
        ProjectConflict_MembersInjector.injectUserManager(instance, userManagerProvider.get());
        return instance;
    }

    @CanIgnoreReturnValue
    private ProjectRename injectProjectRename(ProjectRename instance) {
        ProjectRename_MembersInjector.injectProjectManager(instance, projectManagerProvider.get());
        ProjectRename_MembersInjector.injectUserManager(instance, userManagerProvider.get());
        return instance;
    }

    @CanIgnoreReturnValue
    private ProjectSettings injectProjectSettings(ProjectSettings instance) {
        ProjectSettings_MembersInjector.injectProjectManager(instance, projectManagerProvider.get());
        ProjectSettings_MembersInjector.injectMetricUnitManager(instance, metricUnitManagerProvider.get());
        ProjectSettings_MembersInjector.injectUserManager(instance, userManagerProvider.get());
        ProjectSettings_MembersInjector.injectConfiguration(instance, applicationConfiguration);
        ProjectSettings_MembersInjector.injectGlobalSettingsManager(instance, globalSettingsManagerProvider.get());
        ProjectSettings_MembersInjector.injectHelperProjectPersistence(instance, getHelperProjectPersistence());
        return instance;
    }

    /**
     * The FragmentControllerList injectors run first, then those for Projects. UserManager is set
     * by both, with the same cached instance. Getting UnlockedItemNotification here forces the
     * notification services to be built if they do not exist yet.
     */
    @CanIgnoreReturnValue
    private Projects injectProjects(Projects instance) {
        FragmentControllerList_MembersInjector.injectFolderManager(instance, folderManagerProvider.get());
        FragmentControllerList_MembersInjector.injectSynchronizationManager(instance, synchronizationManagerProvider.get());
        FragmentControllerList_MembersInjector.injectDialogLauncher(instance, dialogLauncherProvider.get());
        FragmentControllerList_MembersInjector.injectUserManager(instance, userManagerProvider.get());
        Projects_MembersInjector.injectProjectManager(instance, projectManagerProvider.get());
        Projects_MembersInjector.injectFormatter(instance, formatterProvider.get());
        Projects_MembersInjector.injectUserManager(instance, userManagerProvider.get());
        Projects_MembersInjector.injectConfiguration(instance, applicationConfiguration);
        Projects_MembersInjector.injectHelperProjectImport(instance, helperProjectImportProvider.get());
        Projects_MembersInjector.injectHelperHandleActionView(instance, helperHandleActionViewProvider.get());
        Projects_MembersInjector.injectUnlockedItemNotification(instance, unlockedItemNotificationProvider.get());
        Projects_MembersInjector.injectAdsManager(instance, adsManagerProvider.get());
        Projects_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
        return instance;
    }

    /**
     * Calling get() on the API here builds the client, and the SessionHelper and Builder behind
     * it, if nothing has built them before this injection.
     */
    @CanIgnoreReturnValue
    private PropertiesPopupViewModel injectPropertiesPopupViewModel(PropertiesPopupViewModel instance) {
        PropertiesPopupViewModel_MembersInjector.injectHelperImageChooser(instance, helperImageChooserProvider.get());
        PropertiesPopupViewModel_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
        PropertiesPopupViewModel_MembersInjector.injectApi(instance, provideObreRaApiProvider.get());
        PropertiesPopupViewModel_MembersInjector.injectDialogLauncher(instance, dialogLauncherProvider.get());
        PropertiesPopupViewModel_MembersInjector.injectUserManager(instance, userManagerProvider.get());
        return instance;
    }

    /**
     * SnapshotManager is injected as a Lazy, so this provider object does not construct the
     * manager and its dependencies until it first uses them.
     */
    @CanIgnoreReturnValue
    private PublicFileProvider injectPublicFileProvider(PublicFileProvider instance) {
        PublicFileProvider_MembersInjector.injectSnapshotManager(instance, DoubleCheck.lazy(snapshotManagerProvider));
        return instance;
    }

    /**
     * Most members are fetched eagerly, but StatisticsManager, AdsManager and UnlockedItemManager
     * are injected as Lazy wrappers and are resolved only if the dialog actually uses them.
     * PurchaseDialogStatistics is cached, so every purchase dialog shares one instance.
     */
    @CanIgnoreReturnValue
    private PurchaseDialog injectPurchaseDialog(PurchaseDialog instance) {
        PurchaseDialog_MembersInjector.injectUserManager(instance, userManagerProvider.get());
        PurchaseDialog_MembersInjector.injectConfiguration(instance, applicationConfiguration);
        PurchaseDialog_MembersInjector.injectPaymentManager(instance, paymentManagerProvider.get());
        PurchaseDialog_MembersInjector.injectItemManager(instance, itemManagerProvider.get());
        PurchaseDialog_MembersInjector.injectInstallationManager(instance, installationManagerProvider.get());
        PurchaseDialog_MembersInjector.injectHelperPayment(instance, helperPaymentProvider.get());
        PurchaseDialog_MembersInjector.injectDialogLauncher(instance, dialogLauncherProvider.get());
        PurchaseDialog_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
        PurchaseDialog_MembersInjector.injectFormatter(instance, formatterProvider.get());
        PurchaseDialog_MembersInjector.injectStatisticsManager(instance, DoubleCheck.lazy(statisticsManagerProvider));
        PurchaseDialog_MembersInjector.injectAdsManager(instance, DoubleCheck.lazy(adsManagerProvider));
        PurchaseDialog_MembersInjector.injectUnlockedItemManager(instance, DoubleCheck.lazy(unlockedItemManagerProvider));
        PurchaseDialog_MembersInjector.injectStatistics(instance, purchaseDialogStatisticsProvider.get());
        PurchaseDialog_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
        return instance;
    }

    @CanIgnoreReturnValue
    private PurchaseRequiredMessage injectPurchaseRequiredMessage(PurchaseRequiredMessage instance) {
        PurchaseRequiredMessage_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
        return instance;
    }

    @CanIgnoreReturnValue
    private RemovePersonalData injectRemovePersonalData(RemovePersonalData instance) {
        RemovePersonalData_MembersInjector.injectUserManager(instance, userManagerProvider.get());
        RemovePersonalData_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
        return instance;
    }

    @CanIgnoreReturnValue
    private Settings injectSettings(Settings instance) {
        Settings_MembersInjector.injectUserManager(instance, userManagerProvider.get());
        Settings_MembersInjector.injectAdsManager(instance, adsManagerProvider.get());
        Settings_MembersInjector.injectConfiguration(instance, applicationConfiguration);
        Settings_MembersInjector.injectManagedFileManager(instance, managedFileManagerProvider.get());
        Settings_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
        return instance;
    }

    /**
     * Same two-injector arrangement as Login. MessageManager is set by both the Authentication and
     * SignUp injectors, with the same instance.
     */
    @CanIgnoreReturnValue
    private SignUp injectSignUp(SignUp instance) {
        Authentication_MembersInjector.injectUserManager(instance, userManagerProvider.get());
        Authentication_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
        SignUp_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
        SignUp_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
        return instance;
    }

    /**
     * The list controller members are set first, then the snapshot ones. The two ViewModels are
     * the cached instances, so SnapshotList and SnapshotPager observe the same
     * SnapshotStatusViewModel.
     */
    @CanIgnoreReturnValue
    private SnapshotList injectSnapshotList(SnapshotList instance) {
        FragmentControllerList_MembersInjector.injectFolderManager(instance, folderManagerProvider.get());
        FragmentControllerList_MembersInjector.injectSynchronizationManager(instance, synchronizationManagerProvider.get());
        FragmentControllerList_MembersInjector.injectDialogLauncher(instance, dialogLauncherProvider.get());
        FragmentControllerList_MembersInjector.injectUserManager(instance, userManagerProvider.get());
        SnapshotList_MembersInjector.injectFormatter(instance, formatterProvider.get());
        SnapshotList_MembersInjector.injectSnapshotStatusViewModel(instance, snapshotStatusViewModelProvider.get());
        SnapshotList_MembersInjector.injectSnapshotListViewModel(instance, snapshotListViewModelProvider.get());
        return instance;
    }

    /**
     * SnapshotPager gets a fresh adapter and a fresh HelperSnapshotCreate. Its
     * SnapshotStatusViewModel and all its managers are the shared cached instances.
     */
    @CanIgnoreReturnValue
    private SnapshotPager injectSnapshotPager(SnapshotPager instance) {
        SnapshotPager_MembersInjector.injectSnapshotManager(instance, snapshotManagerProvider.get());
        SnapshotPager_MembersInjector.injectFolderManager(instance, folderManagerProvider.get());
        SnapshotPager_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
        SnapshotPager_MembersInjector.injectDialogLauncher(instance, dialogLauncherProvider.get());
        SnapshotPager_MembersInjector.injectPagerAdapter(instance, getSnapshotsPagerAdapter());
        SnapshotPager_MembersInjector.injectHelperSnapshotCreate(instance, getHelperSnapshotCreate());
        SnapshotPager_MembersInjector.injectSnapshotStatusViewModel(instance, snapshotStatusViewModelProvider.get());
        SnapshotPager_MembersInjector.injectStatisticsManager(instance, statisticsManagerProvider.get());
        SnapshotPager_MembersInjector.injectUserManager(instance, userManagerProvider.get());
        SnapshotPager_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
        return instance;
    }

    /**
     * The renderer is the cached RenderCycles, so every SnapshotRender uses the same renderer and
     * its ToCyclesProject converter.
     */
    @CanIgnoreReturnValue
    private SnapshotRender injectSnapshotRender(SnapshotRender instance) {
        SnapshotRender_MembersInjector.injectDialogLauncher(instance, dialogLauncherProvider.get());
        SnapshotRender_MembersInjector.injectRenderer(instance, renderCyclesProvider.get());
        SnapshotRender_MembersInjector.injectFormatter(instance, formatterProvider.get());
        SnapshotRender_MembersInjector.injectLogRecordManager(instance, logRecordManagerProvider.get());
        SnapshotRender_MembersInjector.injectSnapshotManager(instance, snapshotManagerProvider.get());
        SnapshotRender_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
        return instance;
    }

    @CanIgnoreReturnValue
    private SnapshotSetup injectSnapshotSetup(SnapshotSetup instance) {
        SnapshotSetup_MembersInjector.injectSnapshotManager(instance, snapshotManagerProvider.get());
        SnapshotSetup_MembersInjector.injectUserManager(instance, userManagerProvider.get());
        SnapshotSetup_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
        SnapshotSetup_MembersInjector.injectDialogLauncher(instance, dialogLauncherProvider.get());
        SnapshotSetup_MembersInjector.injectHelperSnapshotCreate(instance, getHelperSnapshotCreate());
        SnapshotSetup_MembersInjector.injectConfiguration(instance, applicationConfiguration);
        SnapshotSetup_MembersInjector.injectFormatter(instance, formatterProvider.get());
        SnapshotSetup_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
        return instance;
    }

    @CanIgnoreReturnValue
    private SnapshotSetupComplete injectSnapshotSetupComplete(SnapshotSetupComplete instance) {
        SnapshotSetupComplete_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
        return instance;
    }

    /**
     * UserMessage needs only LanguageManager. Fetching it builds BuiltInDataManager as well, if
     * that does not exist yet, since LanguageManager's provider takes it.
     */
    @CanIgnoreReturnValue
    private UserMessage injectUserMessage(UserMessage instance) {
        UserMessage_MembersInjector.injectLanguageManager(instance, languageManagerProvider.get());
        return instance;
    }

    @CanIgnoreReturnValue
    private WishList injectWishList(WishList instance) {
        WishList_MembersInjector.injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
        WishList_MembersInjector.injectItemManager(instance, itemManagerProvider.get());
        WishList_MembersInjector.injectFormatter(instance, formatterProvider.get());
        WishList_MembersInjector.injectHelperExportToFile(instance, helperExportToFileProvider.get());
        WishList_MembersInjector.injectConfiguration(instance, applicationConfiguration);
        WishList_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
        return instance;
    }

    /**
     * Each getter returns the instance from a cached provider, so repeated calls return the same
     * object for the life of this component. The first call constructs the service and whatever it
     * needs that does not yet exist.
     */
    @Override
    public AdsManager getAdsManager() {
        return adsManagerProvider.get();
    }

    @Override
    public ObreRa getApi() {
        return provideObreRaApiProvider.get();
    }

    /**
     * Returns the stored instance given to the Builder; no provider is involved.
     */
    @Override
    public Application getApplication() {
        return application;
    }

    @Override
    public ApplicationConfiguration getApplicationConfiguration() {
        return applicationConfiguration;
    }

    @Override
    public ColorManager getColorManager() {
        return colorManagerProvider.get();
    }

    @Override
    public DatabaseManager getDatabaseManager() {
        return databaseManagerProvider.get();
    }

    @Override
    public Formatter getFormatter() {
        return formatterProvider.get();
    }

    @Override
    public HelperImageChooser getHelperImageChooser() {
        return helperImageChooserProvider.get();
    }

    @Override
    public LinkHandler getLinkHandler() {
        return linkHandlerProvider.get();
    }

    @Override
    public LogRecordManager getLogRecordManager() {
        return logRecordManagerProvider.get();
    }

    @Override
    public MainMenuItemClickListener getMainMenuItemClickListener() {
        return mainMenuItemClickListenerProvider.get();
    }

    @Override
    public ManagedFileManager getManagedFileManager() {
        return managedFileManagerProvider.get();
    }

    @Override
    public MenuManager getMenuManager() {
        return menuManagerProvider.get();
    }

    @Override
    public MessageManager getMessageManager() {
        return messageManagerProvider.get();
    }

    @Override
    public MetricUnitManager getMetricUnitManager() {
        return metricUnitManagerProvider.get();
    }

    @Override
    public SharedPreferences getSharedPreferences() {
        return provideSharedPreferencesProvider.get();
    }

    @Override
    public StatisticsManager getStatisticsManager() {
        return statisticsManagerProvider.get();
    }

    @Override
    public TextureManager getTextureManager() {
        return textureManagerProvider.get();
    }

    @Override
    public UnlockedItemNotification getUnlockedItemNotification() {
        return unlockedItemNotificationProvider.get();
    }

    @Override
    public UserManager getUserManager() {
        return userManagerProvider.get();
    }

    @Override
    public UserRememberAdapterBackups getUserRememberAdapterBackups() {
        return userRememberAdapterBackupsProvider.get();
    }

    /**
     * Returns the cached DaggerViewModelFactory. Only the three ViewModel classes registered in
     * the map can be found through it.
     */
    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return daggerViewModelFactoryProvider.get();
    }

    /**
     * Message has no members to set in this graph, so the method leaves its argument unchanged. It
     * is still required because ApplicationComponent declares it.
     */
    @Override
    public void inject(Message message) {
    }

    /**
     * Forwards to injectColorPickerView, which sets the shared Formatter.
     */
    @Override
    public void inject(ColorPickerView colorPickerView) {
        injectColorPickerView(colorPickerView);
    }

    /**
     * The order matters: the two fields are set first, then initialize, then initialize2, which
     * reads fields that initialize assigned. Reversing the passes would hand initialize2's
     * factories null providers. No service is constructed here, so building a component is cheap
     * until its first get().
     */
    private DaggerApplicationComponent(ApplicationModule applicationModuleParam, Application applicationParam, android.app.Application application2Param, ApplicationConfiguration applicationConfigurationParam) {
        this.application = applicationParam;
        this.applicationConfiguration = applicationConfigurationParam;
        initialize(applicationModuleParam, applicationParam, application2Param, applicationConfigurationParam);
        initialize2(applicationModuleParam, applicationParam, application2Param, applicationConfigurationParam);
    }

    /**
     * Each public inject overload forwards to its private helper and drops the returned reference.
     * The helper fills the argument's members in place.
     */
    @Override
    public void inject(final MainMenu mainMenu) {
        injectMainMenu(mainMenu);
    }

    @Override
    public void inject(final NumberPickerView numberPickerView) {
        injectNumberPickerView(numberPickerView);
    }

    @Override
    public void inject(final LoginExternalView loginExternalView) {
        injectLoginExternalView(loginExternalView);
    }

    @Override
    public void inject(final ListItemFolderView listItemFolderView) {
        injectListItemFolderView(listItemFolderView);
    }

    @Override
    public void inject(final FloorsPopupView floorsPopupView) {
        injectFloorsPopupView(floorsPopupView);
    }

    @Override
    public void inject(final ItemSelectChooserPopupView itemSelectChooserPopupView) {
        injectItemSelectChooserPopupView(itemSelectChooserPopupView);
    }

    @Override
    public void inject(final PreloaderBoxView preloaderBoxView) {
        injectPreloaderBoxView(preloaderBoxView);
    }

    @Override
    public void inject(final CatalogSearchResultsView catalogSearchResultsView) {
        injectCatalogSearchResultsView(catalogSearchResultsView);
    }

    @Override
    public void inject(final CatalogView catalogView) {
        injectCatalogView(catalogView);
    }

    @Override
    public void inject(final ItemRoomPropertiesPopupView itemRoomPropertiesPopupView) {
        injectItemRoomPropertiesPopupView(itemRoomPropertiesPopupView);
    }

    @Override
    public void inject(final ItemPropertiesPopupView itemPropertiesPopupView) {
        injectItemPropertiesPopupView(itemPropertiesPopupView);
    }

    @Override
    public void inject(final PropertiesPopupViewModel propertiesPopupViewModel) {
        injectPropertiesPopupViewModel(propertiesPopupViewModel);
    }

    @Override
    public void inject(final PublicFileProvider publicFileProvider) {
        injectPublicFileProvider(publicFileProvider);
    }

    @Override
    public void inject(final Gallery gallery) {
        injectGallery(gallery);
    }

    @Override
    public void inject(final GalleryPager galleryPager) {
        injectGalleryPager(galleryPager);
    }

    @Override
    public void inject(final LoginRemind loginRemind) {
        injectLoginRemind(loginRemind);
    }

    @Override
    public void inject(final Project2D project2D) {
        injectProject2D(project2D);
    }

    @Override
    public void inject(final Project3D project3D) {
        injectProject3D(project3D);
    }

    @Override
    public void inject(final SnapshotList snapshotList) {
        injectSnapshotList(snapshotList);
    }

    @Override
    public void inject(final Projects projects) {
        injectProjects(projects);
    }

    @Override
    public void inject(final SnapshotPager snapshotPager) {
        injectSnapshotPager(snapshotPager);
    }

    @Override
    public void inject(final SnapshotRender snapshotRender) {
        injectSnapshotRender(snapshotRender);
    }

    @Override
    public void inject(final SnapshotSetup snapshotSetup) {
        injectSnapshotSetup(snapshotSetup);
    }

    @Override
    public void inject(final LicenseCheck licenseCheck) {
        injectLicenseCheck(licenseCheck);
    }

    @Override
    public void inject(final Settings settings) {
        injectSettings(settings);
    }

    @Override
    public void inject(final SignUp signUp) {
        injectSignUp(signUp);
    }

    @Override
    public void inject(final Login login) {
        injectLogin(login);
    }

    @Override
    public void inject(final ProjectSettings projectSettings) {
        injectProjectSettings(projectSettings);
    }

    @Override
    public void inject(final About about) {
        injectAbout(about);
    }

    @Override
    public void inject(final RemovePersonalData removePersonalData) {
        injectRemovePersonalData(removePersonalData);
    }

    @Override
    public void inject(final FolderSelection folderSelection) {
        injectFolderSelection(folderSelection);
    }

    @Override
    public void inject(final WishList wishList) {
        injectWishList(wishList);
    }

    @Override
    public void inject(final PurchaseDialog purchaseDialog) {
        injectPurchaseDialog(purchaseDialog);
    }

    @Override
    public void inject(final ItemInfo itemInfo) {
        injectItemInfo(itemInfo);
    }

    @Override
    public void inject(final PrivacyMessage privacyMessage) {
        injectPrivacyMessage(privacyMessage);
    }

    @Override
    public void inject(final PurchaseRequiredMessage purchaseRequiredMessage) {
        injectPurchaseRequiredMessage(purchaseRequiredMessage);
    }

    @Override
    public void inject(final SnapshotSetupComplete snapshotSetupComplete) {
        injectSnapshotSetupComplete(snapshotSetupComplete);
    }

    @Override
    public void inject(final UserMessage userMessage) {
        injectUserMessage(userMessage);
    }

    @Override
    public void inject(final ProjectRename projectRename) {
        injectProjectRename(projectRename);
    }

    @Override
    public void inject(final FolderEdit folderEdit) {
        injectFolderEdit(folderEdit);
    }

    @Override
    public void inject(final ProjectConflict projectConflict) {
        injectProjectConflict(projectConflict);
    }

    /**
     * The entry point for the main activity. It receives a new startup helper and the shared
     * helpers, as described at injectMain.
     */
    @Override
    public void inject(final Main main) {
        injectMain(main);
    }

    @Override
    public void inject(final MainCardboard mainCardboard) {
        injectMainCardboard(mainCardboard);
    }

    /**
     * The cardboard editor view receives its members here, including a fresh
     * HelperProjectPersistence and the render view factory provider.
     */
    @Override
    public void inject(final Editor3DCardboard editor3DCardboard) {
        injectEditor3DCardboard(editor3DCardboard);
    }

    @Override
    public void inject(final Editor3DCardboardController editor3DCardboardController) {
        injectEditor3DCardboardController(editor3DCardboardController);
    }

    @Override
    public void inject(final MaterialPagerAdapter materialPagerAdapter) {
        injectMaterialPagerAdapter(materialPagerAdapter);
    }

    /**
     * Collects the three inputs for build(). Each setter rejects null immediately with
     * NullPointerException and returns this Builder so that calls can be chained. Calling a setter
     * again replaces the earlier value.
     */
    private static final class Builder implements ApplicationComponent.Builder {
        private Application application;

        private android.app.Application androidApplication;

        private ApplicationConfiguration applicationConfiguration;

        /**
         * Checks that all three inputs were supplied; a missing one throws IllegalStateException
         * naming its class. Then it builds a component with a new ApplicationModule. Each build()
         * call creates a separate graph, even from the same Builder.
         */
        @Override
        public ApplicationComponent build() {
            Preconditions.checkBuilderRequirement(application, Application.class);
            Preconditions.checkBuilderRequirement(androidApplication, android.app.Application.class);
            Preconditions.checkBuilderRequirement(applicationConfiguration, ApplicationConfiguration.class);
            return new DaggerApplicationComponent(new ApplicationModule(), application, androidApplication, applicationConfiguration);
        }

        @Override
        public Builder applicationConfiguration(ApplicationConfiguration applicationConfiguration) {
            this.applicationConfiguration = Preconditions.checkNotNull(applicationConfiguration);
            return this;
        }

        /**
         * Two overloads share the name application. This one takes the package's own Application
         * type; the next takes android.app.Application. Both must be called, because build()
         * checks each field separately.
         */
        @Override
        public Builder application(Application application) {
            this.application = Preconditions.checkNotNull(application);
            return this;
        }

        /**
         * Stores the platform Application that factories wired through applicationProvider2
         * receive. It is kept apart from the other overload's field even when both calls pass the
         * same object.
         */
        @Override
        public Builder application(android.app.Application application) {
            this.androidApplication = Preconditions.checkNotNull(application);
            return this;
        }
    }
}
