/*
 * Keeps a remembered login as JSON with id, token and an optional service; every constructor ends
 * in the JSON one, which parses those fields and an MD5 hash of the JSON text.
 */
package com.obrera.library.model

import com.obrera.library.services.Events
import com.obrera.library.services.utility.CryptUtils
import org.json.JSONException
import org.json.JSONObject

class UserRemembered {

    private val json: JSONObject
    val service: Events.AuthExternal.Service?
    val token: String?
    val id: String?
    val hash: String
    val isEmpty: Boolean

    @Throws(JSONException::class)
    constructor(user: User?) : this(JSONObject().apply {
        // A null user leaves the JSON with no keys, so the result is empty.
        if (user != null) {
            put("id", user.id)
            put("token", user.hash)
        }
    })

    @Throws(JSONException::class)
    constructor(json: JSONObject) {
        // A missing or unrecognised service name becomes null instead of failing construction.
        this.service = try {
            if (json.has("service")) Events.AuthExternal.Service.valueOf(json.getString("service")) else null
        } catch (ignored: Throwable) {
            null
        }

        token = if (json.has("token")) json.getString("token") else null
        id = if (json.has("id")) json.getString("id") else null
        this.json = json
        hash = CryptUtils.hash(toString(), CryptUtils.ALGORITHM_MD5)
        // Since && binds tighter than ||, this is empty when token is missing, or when both id and
        // service are missing.
        isEmpty = token == null || id == null && service == null
    }

    @Throws(JSONException::class)
    constructor(service: Events.AuthExternal.Service, id: String?, token: String) : this(
        JSONObject()
            .put("id", id)
            .put("service", service.service)
            .put("token", token)
    )

    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        return JSONObject(toString())
    }

    override fun toString(): String {
        return json.toString()
    }
}
