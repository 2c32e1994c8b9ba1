/*
 * Wraps a JSON API reply and reads an integer error code and an optional message from it. A null
 * body becomes a synthetic error reply. The second constructor builds an error reply from a thrown
 * exception and a code chosen by the caller.
 */
package com.obrera.library.api

import com.obrera.library.model.manager.UserManager
import org.json.JSONObject

class Response {

    val data: JSONObject
    val error: Int
    val errorMessage: String?

    fun hasError(): Boolean {
        // Only a positive code counts as an error, so a reply with error 0 or a negative code is
        // treated as a success.
        return this.error > 0
    }

    fun hasErrorAccessDenied(userManager: UserManager): Boolean {
        return (
            userManager.isLoggedIn &&
            this.error == 403 &&
            this.errorMessage != null &&
            this.errorMessage.contains("Forbidden")
        )
    }

    constructor(data: JSONObject?) {
        this.data = data ?: JSONObject(
            """{"error":505050,"errorMessage":"Null json"}"""
        )

        if (this.data.has("error")) {
            this.error = this.data.getInt("error")
            this.errorMessage = if (this.data.has("errorMessage")) {
                this.data.getString("errorMessage")
            }
            else null
        }
        else {
            this.error = 0
            this.errorMessage = null
        }
    }

    constructor(exception: Throwable, error: Int) {
        this.data = JSONObject()
        this.error = error
        this.errorMessage = exception.toString()
    }
}
