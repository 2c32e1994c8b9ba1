/*
 * Lists payments in a RecyclerView with a summary row first, then an empty placeholder or a column
 * header row, then one row per payment. set stores the summary HTML and the payments, and tries to
 * build an Order for each payment before redrawing everything. The click listener sits in an
 * AtomicReference and is read at bind time, so a listener set later reaches only rows bound after
 * that. Summary links with the update-orders URL go to onUpdateOrdersClick, and clicks on a row's
 * order column go to onPaymentClick.
 */
package com.obrera.library.activity.fragment.dialog.about

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.obrera.library.R
import com.obrera.library.application.ApplicationConfiguration
import com.obrera.library.model.payments.Order
import com.obrera.library.model.payments.Payment
import com.obrera.library.model.payments.ProductSku
import com.obrera.library.model.payments.ProductSkuType
import com.obrera.library.services.textspan.SpanUtils
import com.obrera.library.services.textspan.UrlSpanWithListener
import com.obrera.library.services.utility.Formatter
import com.obrera.library.widget.drawable.DrawableUtils
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject

class OrdersAdapter @Inject constructor(
        private val formatter: Formatter,
        private val configuration: ApplicationConfiguration) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnClickListener {
        fun onUpdateOrdersClick()
        fun onPaymentClick(payment: Payment)
    }

    /**
     * Each payment is paired with the Order built from it, or null if createOrder threw.
     */
    private var list = arrayOf<Pair<Payment, Order?>>()
    /**
     * One HTML fragment per summary column; ViewHolderSummary has three columns, so more than
     * three entries would index past them.
     */
    private var summary = arrayOf<String>()
    private val listener = AtomicReference<OnClickListener?>(null)

    /**
     * Two fixed rows come before the payments, so 3 payments give 5 items, with the payments at
     * positions 2 to 4.
     */
    override fun getItemCount() = list.size + 2

    // 0: summary, 1: empty placeholder, 2: header row, 3: order row
    override fun getItemViewType(position: Int) = when (position) {
        0 -> 0
        // With no payments, itemCount is 2 and position 1 shows the placeholder instead of the
        // header.
        1 -> if (list.isEmpty()) 1 else 2
        else -> 3
    }

    val isEmpty: Boolean
        get() = list.isEmpty()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (position) {
            0 -> { (holder as ViewHolderSummary).onBind(summary, listener.get()) }
            // The placeholder holder needs no binding, so only the header variant is bound here.
            1-> if (holder is ViewHolderOrder) { holder.onBindHeader() }
            else -> {
                // Subtract the two fixed rows to get the payment index.
                val (payment, order) = list[position - 2]
                (holder as ViewHolderOrder).onBind(payment, order, listener.get())
            }
        }
    }

    /**
     * View types 2 and 3 both use ViewHolderOrder; header and order rows differ only in which bind
     * method runs.
     */
    override fun onCreateViewHolder(container: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        0-> ViewHolderSummary(container)
        1-> ViewHolderEmpty(container)
        else-> ViewHolderOrder(container.context, formatter, configuration)
    }

    /**
     * Declared as an operator so it can also be called as adapter[summary] = payments; returns
     * this for chaining.
     */
    operator fun set(summary: Array<String>, list: Array<Payment>): OrdersAdapter {
        this.summary = summary
        this.list = list.map {
            // Any Throwable leaves the order null, and that row then keeps "?" in its order and
            // item columns.
            it to try { it.createOrder() } catch (t: Throwable) { null }
        }.toTypedArray()
        notifyDataSetChanged()
        return this
    }

    fun setOnPaymentClickListener(listener: OnClickListener?): OrdersAdapter {
        this.listener.set(listener)
        return this
    }

    class ViewHolderSummary(container: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(container.context).inflate(R.layout.view_list_item_orders_summary, container, false)) {
        /**
         * LinkMovementMethod is needed for the link spans in the summary HTML to receive clicks.
         */
        private val columns = intArrayOf(R.id.column0, R.id.column1, R.id.column2).map { itemView.findViewById<TextView>(it) }.toTypedArray().apply {
            forEach {
                it.setLinksClickable(true)
                it.movementMethod = LinkMovementMethod.getInstance()
            }
        }

        internal fun onBind(list: Array<String>, listener: OnClickListener?) {
            list.forEachIndexed { index, html ->
                columns[index].text = SpanUtils.setClickListenersOnLinks("<small>$html</small>", object : UrlSpanWithListener.OnClickListener {
                    override fun onClick(url: String) {
                        when (url) {
                            "p5d://update_orders" -> { listener?.onUpdateOrdersClick() }
                        }
                    }
                }, null, true)
            }
        }
    }

    class ViewHolderEmpty(container: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(container.context).inflate(R.layout.view_list_item_orders_empty, container, false))

    /**
     * Built with the Formatter and configuration because the order row formats dates and looks up
     * SKU titles.
     */
    class ViewHolderOrder(context: Context, private val formatter: Formatter, private val configuration: ApplicationConfiguration) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_list_item_order, null)) {

        private val columns = intArrayOf(R.id.column0, R.id.column1, R.id.column2, R.id.column3).map { itemView.findViewById<TextView>(it) }.toTypedArray()
        private val button = itemView.findViewById<ImageButton>(R.id.button)

        /**
         * Returns the TextView so callers can attach a click listener or change the style after
         * setting the text.
         */
        private operator fun set(column: Int, value: String) = columns[column].apply {
            text = SpanUtils.fromHtml(value)
        }

        /**
         * Grey, small secondary line; a null value shows as "?".
         */
        private fun small(text: String?) = "<font color=#989898><small>${text ?: "?"}</small></font>"

        internal fun onBind(payment: Payment, order: Order?, listener: OnClickListener?) {
            val context = itemView.context
            // The formatted date must contain a space, because the destructuring needs at least
            // two parts and throws otherwise.
            val (date, time) = formatter.date(payment.dateStarted).split(" ")
            set(0, "$date<br />${small(time)}")

            set(1, "?").setOnClickListener { listener?.onPaymentClick(payment) }

            set(2, "?")

            // Columns 1 and 2 were reset to "?" above, so a recycled holder shows no stale values
            // when the order is null.
            order?.run {
                // The order id appears in small grey text under the payment method title.
                val transaction = orderIdForUser
                set(1, String.format("%1\$s<br />%2\$s",
                    Payment.getMethodTitle(payment.method),
                    small(transaction)))

                // If the SKU is missing, column 2 keeps its "?".
                try {
                    val sku = this.sku
                    // For a catalog SKU the suffix is "unlimited", the lowercased subscription
                    // period name, or a day count (0 when number is null), giving for example
                    // "title - 30 days".
                    val item = sku.type.getTitle(context, configuration) + when {
                        sku.type == ProductSkuType.TYPE_CATALOG -> " - ${when {
                            sku.isCatalogForever -> context.getString(R.string.purchase_access_unlimited)
                            sku.isSubscription -> this.sku.getSubscriptionPeriodName(context).lowercase(Locale.getDefault())
                            else -> context.getString(R.string.days_x, this.sku.number ?: 0)
                        }
                        }"
                        // A snapshot gets a suffix only when it is unlimited; every other type
                        // shows just its title.
                        sku.type == ProductSkuType.TYPE_SNAPSHOT && sku.isUnlimited -> " - ${context.getString(R.string.purchase_access_unlimited)}"
                        else -> ""
                    }
                    set(2, String.format("%1\$s%2\$s",
                        item,
                        if (sku.isAndroidOnly) "<br/>" + small(context.getString(R.string.android_only)) else ""))
                } catch (ignored: ProductSku.MissingSkuException) {
                }
            }

            // Finished and Validated both read "paid", with unconfirmed or confirmed underneath;
            // unknown states show "?".
            val status = when (payment.state) {
                Payment.State.Failed.id -> context.getString(R.string.failed)
                Payment.State.Finished.id -> String.format("%1\$s<br />%2\$s", context.getString(R.string.paid), small(context.getString(R.string.unconfirmed)))
                Payment.State.Validated.id -> String.format("%1\$s<br />%2\$s", context.getString(R.string.paid), small(context.getString(R.string.confirmed)))
                // A consumed payment reads "expired" only if its SKU is anonymous; a null order or
                // a missing SKU gives "assigned".
                Payment.State.Consumed.id -> context.getString(if ((try { order?.sku } catch (ignored: ProductSku.MissingSkuException) { null })?.isAnonymous == true) R.string.expired else R.string.assigned)
                Payment.State.StartedAndPending.id -> context.getString(R.string.pending)
                else ->
                    "?"
            }
            set(3, status)

            val error = payment.error
            // The error button shows only for payments that are not Validated and have non-empty
            // error text; INVISIBLE keeps its space so the columns stay aligned.
            button.visibility = if (payment.state != Payment.State.Validated.id && error != null && error.isNotEmpty()) {
                // The icon is set once and then kept when the holder is recycled.
                if (button.drawable == null) {
                    button.setImageDrawable(DrawableUtils.vector(context, R.drawable.icon_error, ContextCompat.getColor(context, R.color.error)))
                }
                button.setOnClickListener(ErrorToastListener(error, this, payment, context))
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
        }

        internal fun onBindHeader() {
            // GONE removes the button from the header layout entirely.
            button.visibility = View.GONE
            intArrayOf(R.string.orders_date, R.string.orders_order, R.string.orders_item, R.string.orders_status).forEachIndexed{ index, name ->
                set(index, itemView.context.getString(name)).apply {
                    // Same grey as the small() secondary text.
                    setTextColor(0xFF989898.toInt())
                    gravity = Gravity.BOTTOM
                }
            }
        }
    }

}
