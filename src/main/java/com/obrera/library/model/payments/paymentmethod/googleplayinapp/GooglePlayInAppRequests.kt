/*
 * Turns the callback-based Google Play Billing client into blocking calls for in-app products and
 * subscriptions. execute runs work on the client from connection.get() while holding the shared
 * lock. executeAndWaitForFinished builds on it: the callback sets a flag, and the caller polls
 * that flag until it is set. Most public queries cover both the INAPP and SUBS types by joining
 * the two results. Tokens that were acknowledged successfully are kept in acknowledgeCache, so
 * later acknowledge calls for them skip the client.
 */
package com.obrera.library.model.payments.paymentmethod.googleplayinapp

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.obrera.library.services.utility.SystemUtils
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean

class GooglePlayInAppRequests(
        internal val context: Context,
        private val connection: GooglePlayInAppConnection,
        private val lock: Any) {

    /**
     * The handler itself runs under the lock. Async callbacks it registers may fire after the lock
     * has been released.
     */
    private fun <T> execute(handler: (BillingClient) -> T): T =
        synchronized(lock) {
            handler(connection.get())
        }

    /**
     * Polling happens outside execute, so the lock is not held while waiting. The 25 ms loop has
     * no timeout, so it returns only after the callback sets onFinish.
     */
    private fun <T> executeAndWaitForFinished(function: (BillingClient, AtomicBoolean) -> T) {

        val onFinish = AtomicBoolean(false)

        execute {
            function(it, onFinish)
        }

        while (!onFinish.get()) {
            SystemUtils.sleepQuiet(25)
        }
    }

    /**
     * Holds only tokens whose acknowledgement came back OK. acknowledge checks this list before
     * contacting the client.
     */
    internal val acknowledgeCache = mutableListOf<String>()

    /**
     * INAPP is listed only when the client is ready, and SUBS only when the feature check returns
     * OK. On a GooglePlayInAppResponseException, whatever was collected so far is returned.
     */
    fun getSupportedBillingTypes(): Array<String> {
        val codes = arrayListOf<String>()

        try {
            this.execute { client ->

                if (client.isReady)
                    codes.add(BillingClient.SkuType.INAPP)

                with(client.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)) {
                    if (responseCode == BillingResponseCode.OK)
                        codes.add(BillingClient.SkuType.SUBS)
                }
            }
        } catch (ignored: GooglePlayInAppResponseException) {
        }

        return codes.toTypedArray()
    }

    fun queryPurchases(): List<Purchase> =
            queryPurchases(BillingClient.SkuType.INAPP) + queryPurchases(BillingClient.SkuType.SUBS)

    fun queryPurchasesUnCached(): List<PurchaseHistoryRecord> =
            queryPurchasesUnCached(BillingClient.SkuType.INAPP) + queryPurchasesUnCached(BillingClient.SkuType.SUBS)

    /**
     * A non-OK response becomes a GooglePlayInAppResponseException. After OK, the !! asserts that
     * purchasesList is present.
     */
    private fun queryPurchases(type: String): List<Purchase> =
            execute {
                val purchases = it.queryPurchases(type)

                if (purchases.responseCode != BillingResponseCode.OK) {
                    throw GooglePlayInAppResponseException(context, purchases.billingResult)
                }

                purchases.purchasesList
            }!!

    /**
     * The purchase must match both the SKU and the signature. Any error, including a response
     * exception, yields null, exactly like no match.
     */
    fun find(sku: String, signature: String) = try {
        queryPurchases().firstOrNull {
            sku == it.sku && signature == it.signature
        }
    } catch (ignored: Throwable) {
        null
    }

    /**
     * The error is stored and thrown after the wait because an exception inside the callback would
     * not reach this caller.
     */
    private fun getSkuDetails(listSku: List<String>, type: String): List<SkuDetails> {
        val details = arrayListOf<SkuDetails>()
        var exception: Throwable? = null

        executeAndWaitForFinished { client, onFinish ->
            val params = SkuDetailsParams.newBuilder().setSkusList(listSku).setType(type).build()
            client.querySkuDetailsAsync(params) { response, list ->
                try {
                    if (response.responseCode == BillingResponseCode.OK) {
                        list?.let { details.addAll(it) }
                    } else {
                        exception = GooglePlayInAppResponseException(context, response)
                    }
                } finally {
                    // The finally block makes sure the flag is set even if collecting the list
                    // fails, so the poll loop still ends.
                    onFinish.set(true)
                }
            }
        }

        exception?.let { throw it }
        return details
    }

    /**
     * Queries the purchase history of the given type and waits for the result.
     */
    private fun queryPurchasesUnCached(type: String): List<PurchaseHistoryRecord> {

        // Unlike getSkuDetails, a non-OK response or a null list is not reported. It simply adds
        // nothing, so that type contributes an empty result.
        val list = arrayListOf<PurchaseHistoryRecord>()

        executeAndWaitForFinished { client, onFinish ->
            client.queryPurchaseHistoryAsync(type) { response, purchases ->
                if (response.responseCode == BillingResponseCode.OK && purchases != null)
                    list.addAll(purchases)
                onFinish.set(true)
            }
        }

        return list
    }


    /**
     * A cached token returns true at once. Otherwise the result is true only when the callback saw
     * OK. A response exception leaves it false.
     */
    fun acknowledge(purchase: Purchase): Boolean {

        if (purchase.purchaseToken in acknowledgeCache) {
            return true
        }

        val result = AtomicBoolean(false)

        try {
            executeAndWaitForFinished { client, onFinish ->

                val params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()

                client.acknowledgePurchase(params) { billingResult ->

                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        result.set(true)
                        acknowledgeCache.add(purchase.purchaseToken)
                    }

                    onFinish.set(true)
                }
            }
        } catch (ignored: GooglePlayInAppResponseException) {
        }

        return result.get()
    }

    /**
     * Details are looked up across both types. The first one found is used, and an unknown SKU
     * raises IOException. The method returns once launchBillingFlow returns, and its BillingResult
     * is not checked.
     */
    fun purchase(activity: Activity, sku: String) {
        val details = getSkuDetails(listOf(sku)).firstOrNull()
                ?: throw IOException("Missing $sku")

        execute { client ->
            val params = BillingFlowParams.newBuilder().setSkuDetails(details).build()
            client.launchBillingFlow(activity, params)
        }
    }

    /**
     * The Purchase is rebuilt from raw data and signature. Success requires OK and a returned
     * token equal to the purchase's token. Any throwable, such as a parse failure, gives false.
     */
    fun consume(data: String, signature: String): Boolean {
        try {
            val purchase = Purchase(data, signature)
            val result = AtomicBoolean(false)

            executeAndWaitForFinished { client, onFinish ->
                val params = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()

                client.consumeAsync(params) { billingResult, token ->
                    result.set(billingResult.responseCode == BillingResponseCode.OK && token == purchase.purchaseToken)
                    onFinish.set(true)
                }
            }

            return result.get()
        } catch (ignored: Throwable) {
            return false
        }

    }

    /**
     * INAPP results come first, so purchase prefers in-app details over subscription details for
     * the same SKU. A failure for either type throws.
     */
    fun getSkuDetails(listSku: List<String>) =
            getSkuDetails(listSku, BillingClient.SkuType.INAPP) + getSkuDetails(listSku, BillingClient.SkuType.SUBS)

}
