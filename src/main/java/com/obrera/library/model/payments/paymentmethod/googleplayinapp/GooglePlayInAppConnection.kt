/*
 * Wraps a BillingClient built with the given purchase listener and hands it out only once setup
 * has succeeded. connect reuses the client while lastResult holds an OK result. Otherwise it
 * starts a connection, blocks the calling thread until either setup callback fires, and throws
 * GooglePlayInAppResponseException unless the stored result is OK. get calls connect at most
 * twice.
 */
package com.obrera.library.model.payments.paymentmethod.googleplayinapp

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchasesUpdatedListener
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

class GooglePlayInAppConnection(private val context: Context, listener: PurchasesUpdatedListener) {
    private val client = BillingClient.newBuilder(context)
        .setListener(listener)
        .enablePendingPurchases()
        .build()

    /**
     * Shared between the setup callback and the caller; an OK value here makes later connect calls
     * skip startConnection.
     */
    var lastResult = AtomicReference<BillingResult?>(null)

    @Throws(GooglePlayInAppResponseException::class)
    private fun connect(): BillingClient {
        var result = lastResult.get()

        if (result == null || result.responseCode != BillingResponseCode.OK) {
            val ab = AtomicBoolean(false)

            client.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    lastResult.set(billingResult)
                    ab.set(true)
                }

                override fun onBillingServiceDisconnected() {
                    // A disconnect only releases the wait without updating lastResult, so the
                    // previous or null result is checked below and leads to the exception.
                    ab.set(true)
                }
            })

            while(!ab.get()){
                //wait
            }

            result = lastResult.get()
        }

        if (result == null || result.responseCode != BillingResponseCode.OK) {
            throw GooglePlayInAppResponseException(context, result)
        }

        return client
    }

    /**
     * Fetches the GooglePlay billing client. Will attempt to reconnect if connection failed once.
     */
    @Throws(GooglePlayInAppResponseException::class)
    fun get(): BillingClient {
        return try {
            //If first attempt fails, try to connect again
            connect()
        } catch (e: GooglePlayInAppResponseException) {
            connect()
        }
    }
}
