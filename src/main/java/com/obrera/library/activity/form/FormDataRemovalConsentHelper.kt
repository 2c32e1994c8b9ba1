/*
 * Drives the personalized-ads checkbox on the data removal screen, and only when
 * adsManager.enabled is true; otherwise it does nothing. A click starts a new consent request in a
 * coroutine on the main thread while the preloader is shown. The checkbox always mirrors
 * adsManager.isPersonalizedAdsAllowed() instead of the click toggle. At most one request job is
 * kept: a new click cancels the previous job, and destroy cancels the last one.
 */
package com.obrera.library.activity.form

import android.app.Activity
import android.view.View

import com.obrera.library.R
import com.obrera.library.activity.fragment.settings.ViewDataRemoval
import com.obrera.library.model.manager.ads.AdsManager
import com.obrera.library.services.exceptions.ErrorMessageException
import com.obrera.library.services.rx.RxSubscriberSafe
import com.obrera.library.widget.editor.projectsettings.ProjectSettingCheckboxView
import com.obrera.library.widget.preloader.PreloaderContainer

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class FormDataRemovalConsentHelper(activity: Activity, adsManager: AdsManager, view: ViewDataRemoval, preloader: PreloaderContainer) {

    private val preloader = preloader

    private var consentJob: Job? = null

    init {
        if(adsManager.enabled) {
            val checkBox: ProjectSettingCheckboxView = view.personalizedAdsCheckbox
            view.personalizedAdsVisible = true

            checkBox.isChecked = adsManager.isPersonalizedAdsAllowed()

            checkBox.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Undoes the toggle the click just applied, so the box only changes once the
                    // consent result is known.
                    checkBox.isChecked = adsManager.isPersonalizedAdsAllowed()

                    preloader.get().show(R.string.loading_texts, true)

                    consentJob?.cancel()
                    consentJob = GlobalScope.launch(Dispatchers.Main) {
                        try {
                            adsManager.requestConsent(activity)
                            checkBox.isChecked = adsManager.isPersonalizedAdsAllowed()
                            preloader.get().hide()
                        } catch (error: Exception) {
                            // Cancellation is rethrown so a job cancelled by a newer click or by
                            // destroy ends quietly, without an error countdown.
                            if (error is CancellationException) throw error
                            // Any other failure shows its error text in the preloader with a
                            // countdown. An empty safe subscriber is attached only so the
                            // countdown runs.
                            preloader.get()
                                .showWithCountdown(ErrorMessageException.getError(activity, error), true)
                                .subscribe(RxSubscriberSafe())
                        }
                    }
                }
            })
        }
    }

    fun destroy() {
        consentJob?.cancel()
    }
}
