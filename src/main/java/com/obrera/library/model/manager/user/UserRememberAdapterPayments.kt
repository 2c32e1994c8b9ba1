/*
 * Supplies the user found through PaymentManager.userUsingOrders as a remembered user. It is the
 * second adapter consulted by UserRemember.
 */
package com.obrera.library.model.manager.user

import com.obrera.library.model.UserRemembered
import com.obrera.library.model.payments.PaymentManager
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class UserRememberAdapterPayments @Inject internal constructor(private val payments: PaymentManager) : UserRemember.UserRememberAdapter {

    override fun get(): UserRemembered {
        return UserRemembered(payments.userUsingOrders)
    }

    override fun onChanged() {

    }
}
