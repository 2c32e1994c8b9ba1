/*
 * Records an item unlocked for a window of length milliseconds from start, and round-trips it
 * through JSON under the same keys.
 */
package com.obrera.library.model

import org.json.JSONException
import org.json.JSONObject
import java.util.Date

class UnlockedItem(
    val id: String,
    val start: Date,
    private val length: Long
) {

    val unlocked: Boolean
        get() {
            val now = Date().time
            // Both ends count: start 1000 with length 500 is unlocked from 1000 through 1500.
            return start.time <= now && start.time + length >= now
        }

    @Throws(JSONException::class)
    constructor(json: JSONObject) : this(
        json.getString("id"),
        Date(json.getLong("start")),
        json.getLong("length")
    ) {
    }

    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("id", id)
            put("start", start.time)
            put("length", length)
        }
    }


}
