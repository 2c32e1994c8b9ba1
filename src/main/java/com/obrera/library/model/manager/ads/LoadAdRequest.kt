/*
 * Starts loading one AdMob ad, rewarded or interstitial, as soon as it is constructed, and hands
 * it out later for display. The load callbacks record any error code and clear the loading flag,
 * which getAd and the loaded and loading properties read. For interstitials, one SDK listener is
 * attached up front and forwards events to whatever listener showInterstitial last stored.
 */
package com.obrera.library.model.manager.ads

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.obrera.library.R
import java.util.concurrent.atomic.AtomicBoolean

class LoadAdRequest(
        activity: Activity,
        rewarded: Boolean,
        slot: String,
        allowPersonalizedAds: Boolean) {

    /**
     * Holds either a RewardedAd or an InterstitialAd, chosen by the rewarded flag; it is typed
     * Any, so the show methods cast it.
     */
    private val ad: Any
    /**
     * Error code from a failed load; it stays null on success, and once set it makes every getAd
     * call throw.
     */
    private var error: Int? = null
    /**
     * True from construction until the load either succeeds or fails.
     */
    private val adLoading = AtomicBoolean(true)
    /**
     * Set by showInterstitial and null until then, so interstitial events before a show are not
     * forwarded.
     */
    private var listenerInterstitialAd: AdListener? = null

    init {
        val adRequestBuilder = AdRequest.Builder()
        if (!allowPersonalizedAds) {
            // request non-personalized ads
            val extras = Bundle()
            extras.putString("npa", "1")

            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        }

        val adRequest = adRequestBuilder.build()

        if (rewarded) {
            val ad = RewardedAd(activity, slot)
            ad.loadAd(adRequest, object : RewardedAdLoadCallback() {
                override fun onRewardedAdFailedToLoad(errorCode: Int) {
                    this@LoadAdRequest.error = errorCode
                    adLoading.set(false)
                }

                override fun onRewardedAdLoaded() {
                    adLoading.set(false)
                }
            })
            this.ad = ad
        } else {
            val ad = InterstitialAd(activity)
            ad.adUnitId = slot
            ad.adListener = object : AdListener() {
                override fun onAdClicked() {
                    listenerInterstitialAd?.onAdClicked()
                }

                override fun onAdClosed() {
                    listenerInterstitialAd?.onAdClosed()
                }

                override fun onAdFailedToLoad(i: Int) {
                    error = i
                    adLoading.set(false)
                    listenerInterstitialAd?.onAdFailedToLoad(i)
                }

                override fun onAdLeftApplication() {
                    listenerInterstitialAd?.onAdLeftApplication()
                }

                override fun onAdLoaded() {
                    adLoading.set(false)
                    listenerInterstitialAd?.onAdLoaded()
                }

                override fun onAdOpened() {
                    listenerInterstitialAd?.onAdOpened()
                }
            }
            ad.loadAd(adRequest)
            this.ad = ad
        }
    }

    @Throws(AdFailedException::class)
    fun getAd(context: Context): Any {
        // A recorded failure takes precedence over the loaded check; for example, a no-fill error
        // throws error_ads_no_fill rather than "not loaded".
        error?.let { throw AdFailedException.createFromErrorCode(context, it) }
        // Also covers a load that is still in progress.
        if (!loaded) throw AdFailedException(R.string.error_ads_failed, "not loaded")
        return this.ad
    }

    val loaded: Boolean
        get() = when (ad) {
            is RewardedAd -> ad.isLoaded
            is InterstitialAd -> ad.isLoaded
            else -> false
        }

    val loading: Boolean
        get() = this.adLoading.get()

    @Throws(AdFailedException::class)
    fun showInterstitial(activity: Activity, listener: AdListener) {
        // Stored before getAd so the listener is in place when show fires events; it stays stored
        // even if getAd throws.
        this.listenerInterstitialAd = listener
        return (getAd(activity) as InterstitialAd).show()
    }

    @Throws(AdFailedException::class)
    fun showRewarded(activity: Activity, listener: RewardedAdCallback) {
        return (getAd(activity) as RewardedAd).show(activity, listener)
    }
}
