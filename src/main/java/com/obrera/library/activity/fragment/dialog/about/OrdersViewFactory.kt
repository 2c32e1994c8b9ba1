/*
 * Creates the orders page view and drives its loading. factory returns an OrdersView that also
 * acts as the pager's page-selected callback and as the adapter's click listener. The first page
 * selection computes the summary texts and the payment list, then installs an adapter taken from
 * the Provider. An AtomicBoolean stops later selections from reloading unless a load fails or a
 * refresh completes. Clicking a payment copies a short description to the clipboard.
 */
package com.obrera.library.activity.fragment.dialog.about

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.obrera.library.R
import com.obrera.library.model.payments.Payment
import com.obrera.library.model.payments.PaymentManager
import com.obrera.library.model.payments.ProductSku
import com.obrera.library.services.exceptions.ErrorMessageException
import com.obrera.library.services.rx.RxUtils
import com.obrera.library.widget.ViewsPagerAdapter

import java.util.concurrent.atomic.AtomicBoolean

import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

import rx.Observable
import rx.Subscriber

/**
 * One instance serves every factory call, so all created views share the injected summary and
 * payment manager, while an adapter is requested on each successful load.
 */
@Singleton
class OrdersViewFactory @Inject constructor() {

    @Inject
    lateinit var ordersAdapter: Provider<OrdersAdapter>
    @Inject
    lateinit var ordersSummary: OrdersSummary
    @Inject
    lateinit var paymentManager: PaymentManager

    fun factory(activity: Activity): View {
        return object : OrdersView(activity), ViewsPagerAdapter.ViewOnPageSelected, OrdersAdapter.OnClickListener {

            /**
             * Per-view flag: false means the next onPageSelected will load.
             */
            val initialized = AtomicBoolean(false)

            override fun onPageSelected() {

                // Only the first selection loads. Later selections do nothing until
                // onUpdateOrdersClick or a failed load resets the flag.
                if (initialized.getAndSet(true)) {
                    return
                }

                // Captures the view, because inside the anonymous Subscriber below, this refers to
                // the Subscriber.
                val listener = this
                RxUtils
                        .background(object : Observable.OnSubscribe<Pair<Array<String>, Array<Payment>>> {
                            // Emits a single pair of summary texts and payments, or passes any
                            // throwable to onError instead.
                            override fun call(subscriber: Subscriber<in Pair<Array<String>, Array<Payment>>>) {
                                try {
                                    subscriber.onNext(ordersSummary.getTexts() to paymentManager.getForOrderList())
                                    subscriber.onCompleted()
                                } catch (e: Throwable) {
                                    subscriber.onError(e)
                                }
                            }
                        })
                        .subscribe(object : Subscriber<Pair<Array<String>, Array<Payment>>>() {
                            override fun onCompleted() {
                                setLoaded(null)
                            }

                            override fun onError(e: Throwable?) {
                                // Clearing the flag lets the next page selection retry the load.
                                initialized.set(false)
                                setLoaded(e)
                            }

                            override fun onNext(data: Pair<Array<String>, Array<Payment>>) {
                                val adapter = ordersAdapter.get().set(data.first, data.second).setOnPaymentClickListener(listener)
                                setAdapter(adapter)
                            }

                        })
            }

            override fun onPaymentClick(payment: Payment) {
                // The copied text reads "<method title>, <order id for user>, <sku name>", with
                // "?" as the SKU when the order has none.
                val order = payment.createOrder()
                val text = listOf(
                        Payment.getMethodTitle(payment.method),
                        order.orderIdForUser,
                        try {
                            order.sku.name
                        } catch (e: ProductSku.MissingSkuException) {
                            "?"
                        }
                ).joinToString(", ")
                // If no clipboard service is returned the copy is skipped, but the toast below
                // still appears.
                ContextCompat.getSystemService(activity, ClipboardManager::class.java)?.apply {
                    setPrimaryClip(ClipData.newPlainText(text, text))
                }
                Toast.makeText(activity, activity.getString(R.string.copied_x, text), Toast.LENGTH_LONG).show()
            }

            override fun onUpdateOrdersClick() {
                setLoading()
                paymentManager.refreshPayments().subscribe(object : Subscriber<Void>() {
                    override fun onCompleted() {
                        // Clearing the flag makes onPageSelected do a full reload with the
                        // refreshed payments.
                        initialized.getAndSet(false)
                        onPageSelected()
                    }

                    override fun onError(e: Throwable?) {
                        Toast.makeText(activity, if (e == null) {
                            ErrorMessageException.getError(activity, "payments refresh failed")
                        } else {
                            ErrorMessageException.getError(activity, e)
                        }, Toast.LENGTH_LONG).show()
                        // Hides the loading overlay without reloading; the flag is left unchanged,
                        // so whether a later page selection reloads depends on its earlier value.
                        setLoaded(null)
                    }

                    // The refresh is used only for completion or error; emitted values are
                    // ignored.
                    override fun onNext(t: Void?) {

                    }
                })
            }
        }
    }
}
