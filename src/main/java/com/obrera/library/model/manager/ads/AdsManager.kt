/*
 * Manages ad SDK startup, consent and the loading and showing of ads per slot, for users who have
 * not paid. Every load goes through load(), which first runs initialize() once under
 * initializationLock and then reuses or creates one LoadAdRequest per Slot in the requests map,
 * guarded by requestsLock. showAd and loadAndWait poll that request until it stops loading, fetch
 * the ad and report progress through Rx Observables. Once an ad ends or fails, clearRequests drops
 * the slot's request and preloads it again. Consent is refreshed before first use, can be asked
 * for with a form, and is passed to each mediation network by onConsentChanged.
 */
package com.obrera.library.model.manager.ads

import android.app.Activity

import com.applovin.sdk.AppLovinPrivacySettings
import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentFormListener
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.obrera.library.R
import com.obrera.library.application.Application
import com.obrera.library.model.manager.ConfigManager
import com.obrera.library.model.manager.InstallationManager
import com.obrera.library.model.manager.Manager
import com.obrera.library.model.manager.UserManager
import com.obrera.library.model.manager.unlockeditems.UnlockedItemManager
import com.obrera.library.model.payments.PaymentManager
import com.obrera.library.model.payments.ProductSkuType
import com.obrera.library.services.Events
import com.obrera.library.services.exceptions.ErrorMessageException
import com.obrera.library.services.rx.RxSubscriberSafe
import com.obrera.library.services.rx.RxUtils
import com.obrera.library.services.utility.SystemUtils
import com.unity3d.ads.metadata.MetaData
import com.vungle.mediation.VungleConsent
import com.vungle.warren.Vungle

import dagger.Lazy

import java.net.URL
import java.util.concurrent.atomic.AtomicBoolean

import javax.inject.Inject
import javax.inject.Singleton

import kotlin.math.min

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

import rx.Observable

@Singleton
class AdsManager @Inject constructor(
        private val application: Application,
        private val userManager: Lazy<UserManager>,
        private val paymentManager: Lazy<PaymentManager>,
        private val unlockedItemManager: Lazy<UnlockedItemManager>,
        private val installationManager: Lazy<InstallationManager>,
        private val configManager: ConfigManager
) : Manager {

    /**
     * Emitted by showAd: Loaded once the ad object is fetched, Opened when the SDK reports the ad
     * on screen.
     */
    enum class AdShowState {
        Loaded,
        Opened
    }

    /**
     * Keys of the requests map, also passed to configManager.adsAdMobSlotId; only unlock passes
     * true as the second LoadAdRequest argument.
     */
    enum class Slot {
        unlock,
        interstitial_editor_open,
        interstitial_editor_2d_to_3d,
        interstitial_snapshot
    }

    /**
     * Computed once at construction from whether the app id resource is non-empty; initialize,
     * load and preload all check it.
     */
    val enabled: Boolean = application.getString(R.string.admob_app_id).isNotEmpty()

    /**
     * Set only at the end of a full initialize run and read under initializationLock, so
     * concurrent callers wait and later callers return at once.
     */
    private var initialized: Boolean = false
    private val initializationLock = Mutex()
    /**
     * Holds at most one request per slot; an entry that is loading or loaded is shared by later
     * load calls for that slot.
     */
    private var requests = mutableMapOf<Slot, LoadAdRequest>()
    private val requestsLock = Mutex()

    /**
     * Work runs on the main dispatcher; nothing here cancels this Job, so launched coroutines
     * outlive the callers that started them.
     */
    internal val coroutineScope = CoroutineScope(Job() + Dispatchers.Main)

    /**
     * A getter, so paid status is checked again on every read rather than cached.
     */
    private val canLoadAds get() = enabled && !userManager.get().let { it.getIsPaidFromAnySource(it.loggedIn) }

    /**
     * Blocks the calling thread to take the lock, then preloads so the next show of this slot
     * finds a fresh request; called after an ad has ended or failed.
     */
    private fun clearRequests(activity: Activity, slot: Slot) {
        runBlocking {
            requestsLock.withLock {
                requests.remove(slot)
            }
        }
        preload(activity, slot)
    }

    /**
     * Returns quietly when disabled, with no activity, or for a paid user; slots load one after
     * another in a single coroutine, and an AdFailedException on one slot is swallowed so the rest
     * still load.
     */
    private fun preload(activity: Activity?, vararg slots: Slot) {
        if (enabled && activity != null) {
            val userDetails = userManager.get()

            if (!userDetails.getIsPaidFromAnySource(userDetails.loggedIn)) {
                coroutineScope.launch {
                    slots.forEach { slot ->
                        try {
                            load(activity, slot)
                        } catch (error: AdFailedException) {

                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the cached status; reloadConsent refreshes it from the server.
     */
    private fun getConsent(): ConsentStatus {
        return ConsentInformation.getInstance(application).consentStatus
    }

    private fun onConsentChanged(consent: ConsentStatus) {
        // Only PERSONALIZED counts as consent, so UNKNOWN and NON_PERSONALIZED both map to false,
        // and every network gets the same boolean.
        val allowed = consent == ConsentStatus.PERSONALIZED

        MetaData(application).let { metadata ->
            metadata["gdpr.consent"] = allowed
            metadata["privacy.consent"] = allowed
            metadata.commit()
        }

        AdColonyMediationAdapter.getAppOptions().apply {
            setGDPRConsentString(if (allowed) "1" else "0")
            // GDPR is flagged as applying whatever the consent value.
            setGDPRRequired(true)
        }

        VungleConsent.updateConsentStatus(
                if (allowed) Vungle.Consent.OPTED_IN else Vungle.Consent.OPTED_OUT,
                "1.0.0"
        )

        AppLovinPrivacySettings.setHasUserConsent(allowed, application)
    }

    /**
     * Needs both at least one purchase dialog opened and two days since launch; for example,
     * dialogs opened on day 1 still yields false.
     */
    fun canShowInterstitial(slot: Slot): Boolean {
        return canLoadAds && isLoadedAdAvailable(slot) &&
                (paymentManager.get().purchaseDialogOpenCount > 0 && installationManager.get().daysSinceLaunch >= 2)
    }

    /**
     * The lock is held through the whole startup, including both waits, so a second caller
     * suspends until the first finishes.
     */
    internal suspend fun initialize(activity: Activity) {
        if (!enabled) {
            throw AdFailedException(R.string.error_ads_failed, "not enabled")
        }

        initializationLock.withLock {
            if (initialized) {
                return@withLock
            }

            var initializationDate: Long? = null

            try {
                // The callback only stamps the completion time; the loop below polls for it.
                MobileAds.initialize(activity, object : OnInitializationCompleteListener {
                    override fun onInitializationComplete(status: InitializationStatus) {
                        initializationDate = System.currentTimeMillis()
                    }
                })
            } catch (e: Throwable) {
                throw AdFailedException(e, R.string.error_ads_failed)
            }

            // Polls once per second until the SDK reports completion.
            while (initializationDate == null) {
                delay(1000)
            }

            // keep at least 5 seconds between SDK initialization and the first use
            delay(5000L - min(5000L, System.currentTimeMillis() - (initializationDate ?: 0L)))

            // Consent is pushed to the networks before initialized is set, so the first load
            // already sees it.
            reloadConsent()

            initialized = true
        }
    }

    /**
     * Blocks to read the map; false when there is no request, it is not loaded, or the thread is
     * interrupted.
     */
    fun isLoadedAdAvailable(slot: Slot): Boolean = try {
        runBlocking {
            requestsLock.withLock {
                requests[slot]
            }
        }?.loaded ?: false
    } catch (error: InterruptedException) {
        false
    }

    fun isPersonalizedAdsAllowed(): Boolean {
        return getConsent() == ConsentStatus.PERSONALIZED
    }

    /**
     * Checks run in this order, so a paid user or a slot with no configured id fails before any
     * SDK startup.
     */
    internal suspend fun load(activity: Activity, slot: Slot): LoadAdRequest {

        if (!enabled) {
            throw AdFailedException(R.string.error_ads_failed, "not enabled")
        }

        if (!canLoadAds) {
            throw AdFailedException(R.string.error_ads_failed, "no need for paid user")
        }

        val adId: String? = configManager.adsAdMobSlotId(slot)

        if (adId == null) {
            throw AdFailedException(R.string.error_ads_failed, "slot not ready")
        }

        initialize(activity)

        return requestsLock.withLock {
            requests[slot].let {
                // A request that is neither loading nor loaded, for example a failed one, is
                // replaced with a new one.
                if (it != null && (it.loading || it.loaded)) {
                    it
                } else {
                    // Personalization is fixed when the request is created, so a later consent
                    // change affects only later requests.
                    LoadAdRequest(activity, slot == Slot.unlock, adId, isPersonalizedAdsAllowed()).apply {
                        requests[slot] = this
                    }
                }
            }
        }
    }

    /**
     * Completes once getAd returns; only AdFailedException reaches onError. If the subscriber goes
     * away, polling stops but getAd is still called.
     */
    fun loadAndWait(activity: Activity, slot: Slot): Observable<Void?> {
        return RxUtils.background(Observable.OnSubscribe<Void?> { subscriber ->
            coroutineScope.launch {
                try {
                    val adsRequest = load(activity, slot)

                    while (adsRequest.loading) {
                        if (subscriber.isUnsubscribed) {
                            break
                        }

                        delay(500)
                    }

                    adsRequest.getAd(activity)

                    subscriber.onCompleted()
                } catch (error: AdFailedException) {
                    subscriber.onError(error)
                }
            }
        })
    }

    /**
     * Loads every slot in declaration order.
     */
    fun preload(activity: Activity?) {
        preload(activity, *Slot.values())
    }

    /**
     * Without a publisher id the cached status is pushed as is; otherwise an update is requested
     * first, and success or failure both end the wait.
     */
    private suspend fun reloadConsent() {
        val publisherId: String? = application.getString(R.string.admob_publisher_id).takeIf { it.isNotEmpty() }

        if (publisherId == null) {
            onConsentChanged(getConsent())
            return
        }

        var completed = false

        with(ConsentInformation.getInstance(application)) {
            requestConsentInfoUpdate(arrayOf(publisherId), object : ConsentInfoUpdateListener {
                override fun onConsentInfoUpdated(consentStatus: ConsentStatus) {
                    completed = true
                }

                override fun onFailedToUpdateConsentInfo(errorDescription: String?) {
                    completed = true
                }
            })
        }

        // Polls every 500 ms; the cached status is pushed even when the update failed.
        while (!completed) {
            delay(500L)
        }

        onConsentChanged(getConsent())
    }

    /**
     * Refreshes consent, then shows the form on the main thread; the wait ends on a form error, on
     * close, or at load time if the activity is finishing.
     */
    suspend fun requestConsent(activity: Activity) {
        reloadConsent()

        URL("https://www.company.example/pages/privacy").let { privacyPolicyUrl ->
            val error = withContext(Dispatchers.Main) {
                var form: ConsentForm? = null
                var completed = false
                var errorMessage: String? = null

                // The form is assigned before load() runs through also, so onConsentFormLoaded
                // finds the built instance in form.
                form = ConsentForm.Builder(activity, privacyPolicyUrl)
                        .withListener(object : ConsentFormListener() {
                            override fun onConsentFormLoaded() {
                                if (!activity.isFinishing) form?.show() else completed = true
                            }

                            override fun onConsentFormError(errorDescription: String?) {
                                errorMessage = errorDescription
                                completed = true
                            }

                            override fun onConsentFormClosed(consentStatus: ConsentStatus?, userPrefersAdFree: Boolean?) {
                                completed = true
                            }
                        })
                        .withPersonalizedAdsOption()
                        .withNonPersonalizedAdsOption()
                        .build().also { it.load() }

                while (!completed) {
                    delay(100L)
                }

                onConsentChanged(getConsent())

                errorMessage
            }

            // A form error becomes the network error message when offline, otherwise a plain
            // Exception carrying the description.
            if (error != null) {
                if (!SystemUtils.isOnline(application)) throw ErrorMessageException(R.string.error_network)
                throw Exception(error)
            }
        }
    }

    /**
     * Emits Loaded, then Opened, then completes (interstitial closed or reward earned) or errors
     * (rewarded closed, failed to show, or any earlier failure); a null activity errors at once.
     */
    fun showAd(activity: Activity?, slot: Slot): Observable<AdShowState> {
        return Observable.create { subscriber ->
            if (activity == null) {
                subscriber.onError(AdFailedException(R.string.error_ads_failed, "activity is missing"))
                return@create
            }

            coroutineScope.launch {
                try {
                    // Without personalized consent the form is asked for first; the async is
                    // waited on by polling isActive every 500 ms and is cancelled if the
                    // subscriber leaves, and its errors are ignored.
                    if (!isPersonalizedAdsAllowed()) {
                        async {
                            try {
                                requestConsent(activity)
                            } catch (error: Throwable) {
                                //Continue even if the consent request fails
                            }
                        }.apply {
                            while (isActive) {
                                if (subscriber.isUnsubscribed) {
                                    cancel()
                                }

                                delay(500L)
                            }
                        }
                    }

                    val adsRequest = load(activity, slot)

                    while (!subscriber.isUnsubscribed && adsRequest.loading) {
                        delay(1000L)
                    }

                    // Leaving during loading is reported as closed by user.
                    if (subscriber.isUnsubscribed) {
                        subscriber.onError(AdFailedException(R.string.error_ads_closed_by_user))
                        return@launch
                    }

                    val ad = adsRequest.getAd(activity)
                    // The show path is chosen by the runtime type of the fetched ad.
                    val isRewardAd = ad is RewardedAd

                    subscriber.onNext(AdShowState.Loaded)

                    if (isRewardAd) {
                        adsRequest.showRewarded(activity, object : RewardedAdCallback() {
                            // Ensures clearRequests runs once even when several ending callbacks
                            // fire, such as reward earned and then closed.
                            private val finished = AtomicBoolean(false)

                            private fun finished() {
                                if (!finished.getAndSet(true)) {
                                    clearRequests(activity, slot)
                                }
                            }

                            override fun onRewardedAdOpened() {
                                subscriber.onNext(AdShowState.Opened)
                            }

                            // Closing is reported as closed by user; when the reward came first,
                            // completion has already been sent.
                            override fun onRewardedAdClosed() {
                                subscriber.onError(AdFailedException(R.string.error_ads_closed_by_user))
                                finished()
                            }

                            override fun onUserEarnedReward(reward: RewardItem) {
                                subscriber.onCompleted()
                                finished()
                            }

                            override fun onRewardedAdFailedToShow(errorCode: Int) {
                                subscriber.onError(AdFailedException.createFromErrorCode(activity, errorCode))
                                finished()
                            }
                        })
                    } else {
                        adsRequest.showInterstitial(activity, object : AdListener() {
                            override fun onAdClosed() {
                                subscriber.onCompleted()
                                clearRequests(activity, slot)
                            }

                            override fun onAdOpened() {
                                subscriber.onNext(AdShowState.Opened)
                            }
                        })
                    }
                } catch (error: Throwable) {
                    // Any failure, including load errors, goes to onError, and the slot is cleared
                    // and preloaded again.
                    subscriber.onError(error)
                    clearRequests(activity, slot)
                }
            }
        }
    }

    /**
     * Emits one null and completes whether showAd succeeds or fails; its states and errors are
     * dropped.
     */
    fun showAdQuiet(activity: Activity?, slot: Slot): Observable<Void?> {
        return Observable.create { subscriber ->
            showAd(activity, slot)
                    .doOnTerminate {
                        subscriber.onNext(null)
                        subscriber.onCompleted()
                    }
                    .subscribe(RxSubscriberSafe())
        }
    }

    private fun canUnlockWithAds(): Boolean {
        // True only when the unlock manager allows unlocking and the user may receive ads.
        return unlockedItemManager.get().canUnlock && canLoadAds
    }

    /**
     * A catalog item event skips the engagement check; otherwise one opened dialog or two days
     * since launch is enough, looser than the AND in canShowInterstitial. Example: a non-catalog
     * event with no dialogs on day 3 passes. An unlock ad must be loaded, or an unlock must
     * already have been done.
     */
    fun showUnlockWithAds(event: Events.Purchase?): Boolean {
        return canUnlockWithAds() && //Conditions for purchased item, do not check for previous states
                (if (event?.type == ProductSkuType.TYPE_CATALOG_ITEM) true else (paymentManager.get().purchaseDialogOpenCount > 0 || installationManager.get().daysSinceLaunch >= 2)) &&
                (isLoadedAdAvailable(Slot.unlock) || unlockedItemManager.get().unlocksDone > 0)
    }
}
