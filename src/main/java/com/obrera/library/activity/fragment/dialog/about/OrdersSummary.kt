/*
 * Builds the HTML-formatted lines of an orders and access summary from the logged-in user's
 * payment state. Each piece of state is first reduced to a Value, an unlimited flag plus a count,
 * which getTextDays or getTextSnapshots turns into localized text with the value in <i> tags.
 * getTexts builds three groups: access on all platforms, Android-only access and payment
 * diagnostics. It joins each group's lines, so the caller gets one HTML string per group.
 */
package com.obrera.library.activity.fragment.dialog.about

import android.app.Application

import com.obrera.library.R
import com.obrera.library.model.User
import com.obrera.library.model.manager.SnapshotManager
import com.obrera.library.model.manager.UserManager
import com.obrera.library.model.payments.Payment
import com.obrera.library.model.payments.PaymentManager
import com.obrera.library.model.payments.paymentmethod.PaymentMethod
import com.obrera.library.services.utility.Formatter
import com.obrera.library.services.utility.SystemUtils

import javax.inject.Inject

class OrdersSummary @Inject constructor(private val context: Application,
                                        private val formatter: Formatter,
                                        private val userManager: UserManager,
                                        private val snapshotManager: SnapshotManager,
                                        private val paymentManager: PaymentManager) {

    /**
     * Read once at construction, so every cloud-side query below uses this same User.
     */
    private val user: User = userManager.getLoggedIn()

    /**
     * Unlimited wins over the count: Value(true, 5) renders only the unlimited string, while
     * Value(false, 5) puts the formatted 5 into the days-remaining template.
     */
    private fun getTextDays(value: Value): String {
        return if (value.unlimited) {
            "<i>${context.getString(R.string.purchase_access_unlimited)}</i>"
        } else {
            context.getString(R.string.full_catalog_access_days_remaining, "<i>${formatter.number(value.number)}</i>")
        }
    }

    private fun getTextSnapshots(value: Value): String {
        // Produces "<snapshots label>: <i>value</i>", where value is the unlimited string or the
        // formatted count.
        return String.format("%1\$s: <i>%2\$s</i>", context.getString(R.string.snapshots), if (value.unlimited) {
            context.getString(R.string.purchase_access_unlimited)
        } else {
            formatter.number(value.number)
        })
    }

    fun getCatalogDaysRemainingOnCloud(): Value {
        return Value(userManager.getIsPaidForever(user), userManager.getDaysRemaining(user))
    }

    /**
     * If neither the payment provider nor a license reports a paid catalog, this yields
     * Value(false, 0), shown as zero days; otherwise both fields come from the payment provider,
     * even when only the license check passed.
     */
    fun getCatalogDaysRemainingOnDevice(): Value {
        return if (!userManager.isPaidOnUserPaymentProviderForCatalog() && !userManager.getIsPaidByLicense()) {
            Value()
        } else {
            Value(userManager.isPaidOnUserPaymentProviderForCatalogForever(), userManager.getDaysRemainingOnUserPaymentProviderForCatalog())
        }
    }

    fun getTextCatalogOnCloud(): String {
        return getTextDays(getCatalogDaysRemainingOnCloud())
    }

    fun getTextCatalogOnDevice(): String {
        return getTextDays(getCatalogDaysRemainingOnDevice())
    }

    fun getTextSnapshotsOnCloud(): String {
        return getTextSnapshots(snapshotsOnCloud())
    }

    fun getTextSnapshotsOnDevice(): String {
        // The boolean fills the unlimited slot and the count stays 0, so this line reads either
        // unlimited or a formatted zero.
        return getTextSnapshots(Value(userManager.getHasPaidSnapshotsOnDevice()))
    }

    fun getTexts(): Array<String> {

        val textsAllPlatforms = listOf(
                String.format("<b>%1\$s</b>", context.getString(R.string.all_platforms)),
                listOf(context.getString(R.string.catalog), getTextCatalogOnCloud()).joinToString(", "),
                getTextSnapshotsOnCloud()
        )
        val textsAndroidOnly = listOf(
                String.format("<b>%1\$s <a href=\"p5d://update_orders\"><big>⟳</big></a></b>", context.getString(R.string.android_only)),
                listOf(context.getString(R.string.catalog), getTextCatalogOnDevice()).joinToString(", "),
                getTextSnapshotsOnDevice()
        )

        val textsPaymentDiagnostics = mutableListOf<String>()

        val paymentMethod = paymentManager.getPaymentMethod()
        // One comma-joined line, for example "<method title>, available, <billing types>, skuA,
        // skuB"; the two middle parts appear only for the Google method.
        textsPaymentDiagnostics.add(mutableListOf<String>().apply {

            add(Payment.getMethodTitle(paymentMethod.id.id))

            if (paymentMethod.id == PaymentMethod.Id.Google) {
                // Shows "available", else the availability code, or "?" when no code is returned;
                // a null list of billing types below becomes "-".
                add(if (SystemUtils.isGooglePlayServicesAvailable(context)) {
                    "available"
                } else SystemUtils.isGooglePlayServicesAvailableCode(context)?.toString() ?: "?")
                add(paymentManager.getSupportedGooglePlayBillingTypes()?.joinToString(", ") ?: "-")
            }

            // Any failure while reading cached orders becomes "e:<message>", so the other
            // diagnostics still render.
            add(try {
                paymentMethod.getOrdersCached().joinToString(", ") { it.sku.name }
            } catch (e: Throwable) {
                "e:${e.message}"
            })

        }.joinToString(", "))

        textsPaymentDiagnostics.add(userManager.getOrdersOnDeviceAsString())

        // Gives exactly three HTML strings, each group's lines separated by <br />.
        return listOf(textsAllPlatforms, textsAndroidOnly, textsPaymentDiagnostics).map { it.joinToString("<br />") }.toTypedArray()
    }

    fun snapshotsOnCloud(): Value {
        // Never unlimited; the paid server count is used only when server rendering is possible,
        // else 0.
        return Value(false, if (snapshotManager.canRenderOnServer()) userManager.getPaidSnapshotsOnServer(user) else 0)
    }

    class Value(val unlimited: Boolean = false, val number: Int = 0)
}
