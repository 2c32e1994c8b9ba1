/*
 * Builds a tabbed settings screen whose pages are plain views held in one tabs array. initialize
 * injects the managers, then onCreateView inflates the layout and fills the array: a profile page
 * unless configuration.onlyAnonymous() is true, and always an "other" page. onActivityCreated
 * hands that array to the pager adapter, and onChanged mirrors it into toolbar tabs. Destroy and
 * back-press events are passed to each page that implements HasOnDestroy or HasOnBackPressed.
 */
package com.obrera.library.activity.fragment.settings

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import com.obrera.library.R
import com.obrera.library.activity.fragment.FragmentController
import com.obrera.library.activity.helper.HelperImageChooser
import com.obrera.library.activity.helper.HelperUI
import com.obrera.library.activity.helper.ui.HasUiState
import com.obrera.library.activity.helper.ui.UiState
import com.obrera.library.application.Application
import com.obrera.library.application.ApplicationComponent
import com.obrera.library.application.ApplicationConfiguration
import com.obrera.library.model.manager.MessageManager
import com.obrera.library.model.manager.UserManager
import com.obrera.library.model.manager.ads.AdsManager
import com.obrera.library.model.manager.managedfiles.ManagedFileManager
import com.obrera.library.services.utility.KotlinUtils
import com.obrera.library.widget.HasOnBackPressed
import com.obrera.library.widget.HasOnDestroy
import com.obrera.library.widget.ViewPagerCompat
import com.obrera.library.widget.ViewsPagerAdapter

import javax.inject.Inject
import javax.inject.Provider

class Settings : FragmentController(), HasUiState {

    @Inject
    internal lateinit var configuration: ApplicationConfiguration
    @Inject
    internal lateinit var userManager: UserManager
    @Inject
    internal lateinit var messageManager: MessageManager
    @Inject
    internal lateinit var adsManager: AdsManager
    @Inject
    internal lateinit var managedFileManager: ManagedFileManager

    /**
     * Resolved from the application component on first use, which happens when onCreateView builds
     * the profile page.
     */
    private val helperImageChooser: HelperImageChooser by lazy {
        Application.getComponent().helperImageChooser
    }
    private val userSocialViewModel: UserSocialViewModel by KotlinUtils.viewModelProvider(this)
    /**
     * Stays empty until onCreateView fills it, so any callback that runs earlier sees no pages.
     */
    private var tabs: Array<ViewsPagerAdapter.TabConfig> = arrayOf()
    /**
     * Looked up from the current view on each access, so it is null when no view exists, and
     * callers return early in that case.
     */
    private val pager: ViewPagerCompat?
        get() = view?.findViewById(R.id.pager)

    /**
     * The last argument uses the same onlyAnonymous test that decides whether the profile tab is
     * created.
     */
    override fun getUiState(context: Context?) = UiState(context, UiState.DrawerState.CloseLocked,
        R.color.ui_settings_toolbar_background, R.color.ui_settings_toolbar_foreground, false,
        configuration.onlyAnonymous().not()
    )

    override fun initialize(component: ApplicationComponent) {
        component.inject(this)
    }

    override fun onChanged(state: UiState) {
        val pager = pager ?: return
        // A single page gets no toolbar tab strip. For example, in anonymous-only mode the array
        // holds only the other page, so its size is 1.
        if (tabs.size > 1) {
            HelperUI.setupToolbarTabs(activity, pager, tabs)
            // Only the presence of the key matters, not its value. It selects index 1, which is
            // the other page when the profile page is present.
            if (arguments?.containsKey("downloadNotification") == true) {
                HelperUI.getToolbarTabs(activity).getTabAt(1)?.select()
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val pager = pager ?: return
        // With finger swiping disabled, pages change only through the toolbar tabs.
        pager.setScrollWithFingerEnabled(false)
        pager.adapter = ViewsPagerAdapter(tabs)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater!!.inflate(R.layout.fragment_settings, container, false).apply {
            val uiState = getUiState(context)
            // Defers reading the fragment's activity until a page calls get().
            val activity = Provider<Activity> { this@Settings.activity }
            val user = userManager.loggedIn

            // listOfNotNull drops the profile entry when it is null. The array therefore holds one
            // or two tabs, with profile first when present.
            tabs = listOfNotNull(
                if (configuration.onlyAnonymous().not()) {
                    ViewsPagerAdapter.TabConfig(context, R.string.profile, SettingsPageProfile(
                        context,
                        bitmapTargetManager,
                        helperImageChooser,
                        uiState,
                        activity,
                        userManager,
                        user,
                        messageManager,
                        this@Settings,
                        userSocialViewModel
                    ))
                } else null,

                ViewsPagerAdapter.TabConfig(context, R.string.other, SettingsPageOther(
                    context,
                    uiState,
                    activity,
                    messageManager,
                    userManager,
                    user,
                    managedFileManager,
                    adsManager,
                    this@Settings
                ))

            ).toTypedArray()
        }

    override fun onDestroy() {
        // Pages are notified before the fragment's own teardown in super.onDestroy().
        tabs.mapNotNull { it.content as? HasOnDestroy }.forEach { it.onDestroy() }
        super.onDestroy()
    }

    override fun onBackPressed(): Boolean {
        // The first page whose callback returns true consumes the event, and later pages are not
        // asked. Default handling runs only when no page consumes it.
        tabs.map { it.content }.forEach { content ->
            (content as? HasOnBackPressed)?.let { callback ->
                if (callback.onBackPressed()) {
                    return true
                }
            }
        }
        return super.onBackPressed()
    }
}
