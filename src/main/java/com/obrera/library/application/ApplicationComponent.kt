/*
 * Declares the Dagger component that assembles the app-wide object graph from ApplicationModule
 * and ViewModelModule. Setup goes through Builder, which binds the two Application instances and
 * the ApplicationConfiguration with @BindsInstance; build() then returns the generated component.
 * Objects created by the framework or by layout inflation, such as activities, dialogs, fragments,
 * views, a provider and an adapter, receive their @Inject members through the inject overloads.
 * Plain code reads ready-made dependencies from the provision properties instead. Because the
 * component is @Singleton, each @Singleton binding in its modules is created at most once per
 * component instance and is shared by all injection targets.
 */
package com.obrera.library.application

import android.content.SharedPreferences

import androidx.lifecycle.ViewModelProvider

import com.obrera.library.activity.Main
import com.obrera.library.activity.MainCardboard
import com.obrera.library.activity.fragment.dialog.FolderEdit
import com.obrera.library.activity.fragment.dialog.FolderSelection
import com.obrera.library.activity.fragment.dialog.ProjectConflict
import com.obrera.library.activity.fragment.dialog.ProjectRename
import com.obrera.library.activity.fragment.dialog.RemovePersonalData
import com.obrera.library.activity.fragment.dialog.about.About
import com.obrera.library.activity.fragment.dialog.iteminfo.ItemInfo
import com.obrera.library.activity.fragment.dialog.message.Message
import com.obrera.library.activity.fragment.dialog.message.PrivacyMessage
import com.obrera.library.activity.fragment.dialog.message.PurchaseRequiredMessage
import com.obrera.library.activity.fragment.dialog.message.SnapshotSetupComplete
import com.obrera.library.activity.fragment.dialog.message.UserMessage
import com.obrera.library.activity.fragment.dialog.projectsettings.ProjectSettings
import com.obrera.library.activity.fragment.dialog.purchase.PurchaseDialog
import com.obrera.library.activity.fragment.dialog.wishlist.WishList
import com.obrera.library.activity.fragment.gallery.Gallery
import com.obrera.library.activity.fragment.gallery.GalleryPager
import com.obrera.library.activity.fragment.menu.MainMenu
import com.obrera.library.activity.fragment.menu.MainMenuItemClickListener
import com.obrera.library.activity.fragment.projects.Project2D
import com.obrera.library.activity.fragment.projects.Project3D
import com.obrera.library.activity.fragment.projects.Projects
import com.obrera.library.activity.fragment.settings.Settings
import com.obrera.library.activity.fragment.snapshots.SnapshotList
import com.obrera.library.activity.fragment.snapshots.SnapshotPager
import com.obrera.library.activity.fragment.snapshots.SnapshotRender
import com.obrera.library.activity.fragment.snapshots.SnapshotSetup
import com.obrera.library.activity.fragment.user.LicenseCheck
import com.obrera.library.activity.fragment.user.Login
import com.obrera.library.activity.fragment.user.LoginRemind
import com.obrera.library.activity.fragment.user.SignUp
import com.obrera.library.activity.helper.HelperImageChooser
import com.obrera.library.api.ObreRa
import com.obrera.library.model.manager.ColorManager
import com.obrera.library.model.manager.DatabaseManager
import com.obrera.library.model.manager.LogRecordManager
import com.obrera.library.model.manager.MenuManager
import com.obrera.library.model.manager.MessageManager
import com.obrera.library.model.manager.MetricUnitManager
import com.obrera.library.model.manager.TextureManager
import com.obrera.library.model.manager.UserManager
import com.obrera.library.model.manager.ads.AdsManager
import com.obrera.library.model.manager.managedfiles.ManagedFileManager
import com.obrera.library.model.manager.statistics.StatisticsManager
import com.obrera.library.model.manager.unlockeditems.UnlockedItemNotification
import com.obrera.library.model.manager.user.UserRememberAdapterBackups
import com.obrera.library.services.links.LinkHandler
import com.obrera.library.services.share.PublicFileProvider
import com.obrera.library.services.utility.Formatter
import com.obrera.library.widget.LoginExternalView
import com.obrera.library.widget.NumberPickerView
import com.obrera.library.widget.colorpicker.ColorPickerView
import com.obrera.library.widget.editor.catalog.CatalogSearchResultsView
import com.obrera.library.widget.editor.catalog.CatalogView
import com.obrera.library.widget.editor.editor3dcardboard.Editor3DCardboard
import com.obrera.library.widget.editor.editor3dcardboard.Editor3DCardboardController
import com.obrera.library.widget.editor.popup.floors.FloorsPopupView
import com.obrera.library.widget.editor.popup.itemselect.ItemSelectChooserPopupView
import com.obrera.library.widget.editor.popup.properties.ItemPropertiesPopupView
import com.obrera.library.widget.editor.popup.properties.ItemRoomPropertiesPopupView
import com.obrera.library.widget.editor.popup.properties.PropertiesPopupViewModel
import com.obrera.library.widget.editor.popup.properties.adapter.MaterialPagerAdapter
import com.obrera.library.widget.listitem.ListItemFolderView
import com.obrera.library.widget.preloader.PreloaderBoxView

import dagger.BindsInstance
import dagger.Component

import javax.inject.Singleton

@Singleton
@Component(modules = [ApplicationModule::class, ViewModelModule::class])
interface ApplicationComponent {

    //region Methods to inject

    fun inject(value: Main)
    fun inject(value: MainCardboard)
    fun inject(value: FolderEdit)
    fun inject(value: FolderSelection)
    fun inject(value: ProjectConflict)
    fun inject(value: ProjectRename)
    fun inject(value: RemovePersonalData)
    fun inject(value: About)
    fun inject(value: ItemInfo)
    fun inject(value: Message)
    fun inject(value: PrivacyMessage)
    fun inject(value: PurchaseRequiredMessage)
    fun inject(value: SnapshotSetupComplete)
    fun inject(value: UserMessage)
    fun inject(value: ProjectSettings)
    fun inject(value: PurchaseDialog)
    fun inject(value: WishList)
    fun inject(value: Gallery)
    fun inject(value: GalleryPager)
    fun inject(value: MainMenu)
    fun inject(value: Project2D)
    fun inject(value: Project3D)
    fun inject(value: Projects)
    fun inject(value: Settings)
    fun inject(value: SnapshotList)
    fun inject(value: SnapshotPager)
    fun inject(value: SnapshotRender)
    fun inject(value: SnapshotSetup)
    fun inject(value: LicenseCheck)
    fun inject(value: Login)
    fun inject(value: LoginRemind)
    fun inject(value: SignUp)
    /**
     * Android instantiates content providers itself, so this provider's fields can only be
     * supplied through member injection like this.
     */
    fun inject(value: PublicFileProvider)
    fun inject(value: LoginExternalView)
    fun inject(value: NumberPickerView)
    fun inject(value: ColorPickerView)
    fun inject(value: CatalogSearchResultsView)
    fun inject(value: CatalogView)
    fun inject(value: Editor3DCardboard)
    fun inject(value: Editor3DCardboardController)
    fun inject(value: FloorsPopupView)
    fun inject(value: ItemSelectChooserPopupView)
    fun inject(value: ItemPropertiesPopupView)
    fun inject(value: ItemRoomPropertiesPopupView)
    /**
     * PropertiesPopupViewModel has no entry in the map built by ViewModelModule, so
     * viewModelFactory's map holds no provider for it, and its dependencies arrive through this
     * member injection.
     */
    fun inject(value: PropertiesPopupViewModel)
    fun inject(value: MaterialPagerAdapter)
    fun inject(value: ListItemFolderView)
    fun inject(value: PreloaderBoxView)

    //endregion

    val applicationConfiguration: ApplicationConfiguration
    val application: Application

    val adsManager: AdsManager
    /**
     * This is the single ObreRa that ApplicationModule.provideObreRaApi builds from the injected
     * api Builder.
     */
    val api: ObreRa
    val colorManager: ColorManager
    val databaseManager: DatabaseManager
    val formatter: Formatter
    val helperImageChooser: HelperImageChooser
    val linkHandler: LinkHandler
    val logRecordManager: LogRecordManager
    val mainMenuItemClickListener: MainMenuItemClickListener
    val managedFileManager: ManagedFileManager
    val menuManager: MenuManager
    val messageManager: MessageManager
    val metricUnitManager: MetricUnitManager
    val sharedPreferences: SharedPreferences
    val statisticsManager: StatisticsManager
    val textureManager: TextureManager
    val unlockedItemNotification: UnlockedItemNotification
    val userManager: UserManager
    val userRememberAdapterBackups: UserRememberAdapterBackups
    /**
     * This is the DaggerViewModelFactory bound in ViewModelModule, which contributes map entries
     * for MessagesViewModel, TutorialViewModel and UserSocialViewModel.
     */
    val viewModelFactory: ViewModelProvider.Factory

    @Component.Builder
    interface Builder {
        @BindsInstance
        fun application(application: Application): Builder
        /**
         * Same name, different type: this overload binds the platform android.app.Application,
         * while the one above binds the app's own Application type, which provideSharedPreferences
         * depends on.
         */
        @BindsInstance
        fun application(application: android.app.Application): Builder
        /**
         * provideLicenseChecker reads this value to choose the LicenseChecker implementation.
         */
        @BindsInstance
        fun applicationConfiguration(applicationConfiguration: ApplicationConfiguration): Builder
        fun build(): ApplicationComponent
    }
}
