/*
 * Provides a settings page with managed-file download controls, a data-removal form and, for a
 * logged-in user, a promo-code form. All wiring happens in the constructor: the file view is bound
 * to the manager's state live data for the lifetime of the given owner, and the forms are created
 * around one shared preloader. The forms list is then used for back-press and destroy handling.
 */
package com.obrera.library.activity.fragment.settings

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.obrera.library.R
import com.obrera.library.activity.form.Form
import com.obrera.library.activity.form.FormDataRemoval
import com.obrera.library.activity.form.FormPromoCodes
import com.obrera.library.activity.helper.ui.UiState
import com.obrera.library.model.User
import com.obrera.library.model.manager.MessageManager
import com.obrera.library.model.manager.UserManager
import com.obrera.library.model.manager.ads.AdsManager
import com.obrera.library.model.manager.managedfiles.DatafileState
import com.obrera.library.model.manager.managedfiles.ManagedFileManager
import com.obrera.library.widget.HasOnBackPressed
import com.obrera.library.widget.HasOnDestroy
import com.obrera.library.widget.preloader.PreloaderContainer

import javax.inject.Provider

class SettingsPageOther(context: Context, uiState: UiState, activity: Provider<Activity>, messageManager: MessageManager, userManager: UserManager, user: User?, managedFileManager: ManagedFileManager, adsManager: AdsManager, lifecycleOwner: LifecycleOwner) : FrameLayout(context), HasOnDestroy, HasOnBackPressed {
    val preloader: PreloaderContainer
    val forms: List<Form>

    init {
        View.inflate(context, R.layout.view_settings_other, this)
        val files = findViewById<ViewManagedFiles>(R.id.managed_files_settings)
        managedFileManager.validate()
        // The observer is tied to lifecycleOwner, so updates stop when that owner's lifecycle
        // ends.
        managedFileManager.stateLive.observe(lifecycleOwner, Observer<DatafileState> { files.update(it) })
        // The first listener raises the priority to 2 and starts the download with false. The
        // second lowers the priority to 0 and stops it.
        files.setDownloadListeners(
                { managedFileManager.setDownloadPriority(2); managedFileManager.startDownload(false) },
                View.OnClickListener { managedFileManager.setDownloadPriority(0); managedFileManager.stopDownload() })
        // One preloader, coloured from uiState's toolbar colours, is shared by every form.
        preloader = PreloaderContainer().apply { set(findViewById(R.id.preloader)).setBackgroundColor(uiState.colorToolbarBackground).setColor(uiState.colorToolbar) }
        forms = listOf(FormDataRemoval(activity.get(), findViewById(R.id.data_removal), preloader, userManager, user, adsManager, messageManager),
                if (user == null) {
                    findViewById<View>(R.id.promo_code).visibility = GONE
                    findViewById<View>(R.id.separator_1).visibility = GONE
                    null
                } else {
                    FormPromoCodes(activity.get(), findViewById(R.id.promo_code), preloader, userManager, user, messageManager)
                }
        ).filterNotNull()
    }

    override fun onDestroy() {
        // Only data-removal forms receive onDestroy.
        forms.filterIsInstance<FormDataRemoval>().forEach { it.onDestroy() }
    }

    override fun onBackPressed(): Boolean {
        // Returns true while any form has a submit in progress. Settings then consumes the back
        // press, so back does nothing until the submit finishes.
        return forms.any { it.isSubmitInProgress }
    }
}
