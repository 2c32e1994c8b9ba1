/*
 * Reconciles in-app purchase orders with the user's payment provider state. setPaid registers one
 * eligible order through UserManager and consumes it through the payment method if registration
 * fails. updatePaid runs setPaid over a batch of orders and records which product types ended up
 * paid. Afterwards it marks each type in TYPES that got no paid order as not paid.
 */
package com.obrera.library.model.payments.paymentmethod

import androidx.annotation.WorkerThread
import com.obrera.library.model.User
import com.obrera.library.model.manager.UserManager
import com.obrera.library.model.payments.Order
import com.obrera.library.model.payments.ProductSku
import com.obrera.library.model.payments.ProductSkuType

class PaymentMethodInAppPaidSetter(private val userManager: UserManager, private val paymentMethod: PaymentMethodInApp) {

    @WorkerThread
    @Throws(Exception::class)
    fun setPaid(order: Order, user: User?): Boolean {
        return try {
            // Only non-consumable orders that are either not subscriptions or anonymous
            // subscriptions are registered; everything else returns false. A missing user is
            // passed on as id 0.
            if (!order.sku.isConsumable && (!order.sku.isSubscription || order.sku.isAnonymous)) {
                val userId = userManager.validateOrderForUser(order, user?.id ?: 0) ?: return false
                if (userManager.setPaidOnUserPaymentProvider(order, userId)) {
                    true
                } else {
                    paymentMethod.consume(order)
                    false
                }
            } else {
                false
            }
        } catch (ignored: ProductSku.MissingSkuException) {
            // order refers to an unknown sku, treat it as not paid
            false
        }
    }

    @WorkerThread
    fun updatePaid(valid: List<Order>, user: User?) {
        val setPaid = ArrayList<ProductSkuType>()

        for (order in valid) {
            if (order.isCanceledOrRefunded) continue

            try {
                val type = order.sku.type
                if (type == ProductSkuType.TYPE_CATALOG) {
                    // Consumable catalog orders count as paid without calling setPaid, which would
                    // return false for them.
                    if (order.sku.isConsumable || setPaid(order, user)) {
                        setPaid.add(order.sku.type)
                    }
                } else if (type == ProductSkuType.TYPE_SNAPSHOT && order.sku.isAndroidOnly) {
                    if (setPaid(order, user)) {
                        setPaid.add(order.sku.type)
                    }
                }
            } catch (ignored: Throwable) {
            }

        }

        // Any type with no paid order is reset, so an empty list marks both catalog and snapshot
        // as not paid.
        for (productSkuType in TYPES)
            if (!setPaid.contains(productSkuType))
                userManager.setNotPaidOnUserPaymentProvider(productSkuType)
    }

    companion object {
        private val TYPES = arrayOf(ProductSkuType.TYPE_CATALOG, ProductSkuType.TYPE_SNAPSHOT)
    }
}
