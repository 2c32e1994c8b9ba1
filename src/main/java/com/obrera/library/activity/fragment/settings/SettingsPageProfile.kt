/*
 * Builds the settings profile page. It inflates the layout, styles two preloaders from the UI
 * state colours and passes them, with the other collaborators, to a FormSettingsProfile that
 * drives the page. The social-connections block is wired to the given view model and shown only
 * when a user is supplied. Back presses are answered from the form's submit flag.
 */
package com.obrera.library.activity.fragment.settings

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import com.obrera.library.R
import com.obrera.library.activity.form.FormSettingsProfile
import com.obrera.library.activity.helper.HelperImageChooser
import com.obrera.library.activity.helper.ui.UiState
import com.obrera.library.application.Application
import com.obrera.library.model.User
import com.obrera.library.model.manager.MessageManager
import com.obrera.library.model.manager.UserManager
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager
import com.obrera.library.widget.HasOnBackPressed
import com.obrera.library.widget.preloader.PreloaderContainer
import javax.inject.Provider

class SettingsPageProfile(
        context: Context,
        bitmapTargetManager: BitmapTargetManager,
        helperImageChooser: HelperImageChooser,
        uiState: UiState,
        activity: Provider<Activity>,
        userManager: UserManager,
        user: User?,
        messageManager: MessageManager,
        lifecycleOwner: LifecycleOwner,
        viewModel: UserSocialViewModel) : FrameLayout(context), HasOnBackPressed {

    /**
     * Assigned once, at the end of init, after the preloaders it needs have been created.
     */
    private val form: FormSettingsProfile

    /**
     * Returns the form's in-progress flag, so the result is true only while a submit is running.
     */
    override fun onBackPressed() = form.isSubmitInProgress

    init {
        inflate(context, R.layout.view_settings_profile, this)
        // With a null user, the social view is never set up, and it and its separator keep
        // whatever visibility the layout gives them.
        if (user != null) {
            findViewById<ViewSocial>(R.id.social).setup(lifecycleOwner, viewModel, uiState)
            findViewById<ViewSocial>(R.id.social).visibility = View.VISIBLE
            findViewById<View>(R.id.separator).visibility = View.VISIBLE
        }
        val preloaderProfile = PreloaderContainer()
        preloaderProfile.set<FrameLayout>(findViewById(R.id.preloaderProfile))
                .setBackgroundColor(uiState.colorToolbarBackground)
                .setColor(uiState.colorToolbar)
        // Styled like the profile preloader, except that this one also hides its logo.
        val preloaderIcon = PreloaderContainer()
        preloaderIcon.set<FrameLayout>(findViewById(R.id.preloader_icon_profile))
                .setBackgroundColor(uiState.colorToolbarBackground)
                .setColor(uiState.colorToolbar)
                .setLogoVisible(false)
        val mainMenuItemClickListener = Application.getComponent().mainMenuItemClickListener
        form = FormSettingsProfile(this, preloaderProfile, preloaderIcon, activity, helperImageChooser, bitmapTargetManager, messageManager, userManager, user, mainMenuItemClickListener)
    }

}
