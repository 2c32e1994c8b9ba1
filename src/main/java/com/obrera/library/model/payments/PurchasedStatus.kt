/*
 * Holds the paid state: snapshot and texture counts plus an optional membership, valid until a
 * local expiry time. The public getters report zero counts and no membership once that expiry has
 * passed. parse turns server timestamps into device-clock dates by adding the server's remaining
 * interval to the local now, so a skewed device clock does not shift expiry. toJSON and the JSON
 * constructor store and restore this state.
 */
package com.obrera.library.model.payments

import com.obrera.library.services.utility.DateUtils
import com.obrera.library.services.utility.Formatter
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

class PurchasedStatus(
    private val expire: Date,
    private val snapshotCount: Int,
    private val textureCount: Int,
    private val membershipInfo: Membership?
) {


    /**
     * Reads 0 once expire is no longer in the future, e.g. always for createEmpty's Date(0).
     */
    val snapshots get() = if (active) snapshotCount else 0

    val textures get() = if (active) textureCount else 0

    val membership get() = if (active) membershipInfo else null
    /**
     * Compared against the device clock on every read, so the result can flip between two calls.
     */
    val active get() = expire.time > Date().time

    class Membership {

        enum class Plan {Personal, Education, Commercial}
        enum class Period {Unlimited, Yearly, Monthly, Weekly, Unknown}

        private val expire: Date?

        val plan: Plan
        val period: Period
        val subscription: Boolean

        /**
         * A null expire means no end date, so the membership stays active.
         */
        val active get() = expire == null || expire.time > Date().time
        val unlimited get() = active && expire == null
        /**
         * Takes the remaining milliseconds, then gives whole days rounded down when over one day
         * (50 h gives 2), 1 for any shorter positive remainder, and 0 when expired or with a null
         * expire.
         */
        val daysLeft get() = Math.max(0, (expire?.time ?: 0) - Date().time).let {
            if (it > DateUtils.days(1)) (it / DateUtils.days(1)).toInt() else if (it > 0) 1 else 0
        }

        constructor(expire: Date?, period: String?, plan: String?, subscription: Boolean) {
            this.expire = expire
            this.subscription = subscription
            // Names match ignoring case, and null or unknown names fall back to Personal and
            // Unknown.
            this.plan = Plan.values().find { it.name.equals(plan, true) } ?: Plan.Personal
            this.period = Period.values().find { it.name.equals(period, true) } ?: Period.Unknown
        }

        @Throws(JSONException::class)
        constructor(json: JSONObject) : this (
            if (json.has("expire") && !json.isNull("expire")) Date(json.getLong("expire")) else null,
            json.getString("period"),
            json.getString("plan"),
            json.getBoolean("subscription")
        )

        @Throws(JSONException::class)
        fun toJSON() = JSONObject().also {
            // A null expire removes the key in org.json, which the JSON constructor reads back as
            // no end date.
            it.put("expire", expire?.time)
            it.put("period", period.name)
            it.put("plan", plan.name)
            it.put("subscription", subscription)
        }
    }

    @Throws(JSONException::class)
    constructor(json: JSONObject) : this(
        Date(json.getLong("expire")),
        json.getInt("snapshots"),
        json.getInt("textures"),
        if (json.has("membership")) Membership(json.getJSONObject("membership")) else null
    )

    @Throws(JSONException::class)
    fun toJSON() = JSONObject().also {
        // Goes through the getters, so an inactive status is saved with 0 counts and no
        // membership.
        it.put("expire", expire.time)
        it.put("snapshots", snapshots)
        it.put("textures", textures)
        it.put("membership", membership?.toJSON())
    }

    companion object {

        @JvmStatic
        fun createEmpty() = PurchasedStatus(Date(0), 0, 0, null)

        @JvmStatic
        fun createDeprecated(snapshots: Int, paidDays: Int, paidFrom: Long) = PurchasedStatus(
            DateUtils.add(Date(), 604800000L),
            snapshots,
            0,
            if (paidDays <= 0 || paidFrom <= 0) null else {
                Membership(DateUtils.add(Date(paidFrom), DateUtils.days(paidDays.toLong())), null, null, false)
            }
        )

        @JvmStatic
        @Throws(JSONException::class)
        fun parse(formatter: Formatter, json: JSONObject): PurchasedStatus {
            // For example, a server now of 10:00 and revalidate of 12:00 give an expiry of device
            // now plus 2 hours.
            val timeServerNow = formatter.date(json.getString("now"))
            val timeExpire = DateUtils.add(
                Date(),
                formatter.date(json.getString("revalidate")).time - timeServerNow.time
            )
            val snapshots = json.getInt("snapshots")
            val textures = json.getInt("textures")
            // An absent or null membership gives none, and a null "expires" gives an unlimited
            // membership.
            val membership = if (!json.has("membership") || json.isNull("membership")) null else {
                val jsonMembership = json.getJSONObject("membership")
                Membership(
                    if (jsonMembership.isNull("expires")) null else
                        DateUtils.add(
                            Date(),
                            formatter.date(jsonMembership.getString("expires")).time - timeServerNow.time
                        ),
                    jsonMembership.getString("period"),
                    jsonMembership.getString("plan"),
                    jsonMembership.getBoolean("subscription")
                )
            }

            return PurchasedStatus(timeExpire, snapshots, textures, membership)
        }

    }
}
