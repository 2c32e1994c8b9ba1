/*
 * Builds or updates a User from a JSON object, first unwrapping a nested "info" object when the
 * top level has "info" but no "uid". With no existing user, a new one is created from "uid". With
 * an existing user, a differing "uid" is rejected. Name and email are always overwritten, and the
 * image comes from the picture's "128" entry.
 */
package com.obrera.library.model.converter.json.from

import com.obrera.library.api.Response
import com.obrera.library.model.User
import com.obrera.library.model.converter.Converter
import org.json.JSONException
import org.json.JSONObject

class ToUser : Converter<ToUser.Data, User> {

    class Data(json: JSONObject, internal val user: User?) {

        constructor(response: Response, user: User?) : this(response.data, user)

        // user data may come wrapped in an "info" object
        val json: JSONObject = if (json.has("info") && !json.has("uid")) {
            json.getJSONObject("info")
        } else {
            json
        }
    }

    override fun convert(from: Data): User {
        val response = from.json
        // A passed-in user wins; only without one is "uid" required, so missing both throws.
        val user = from.user ?: (if (!response.has("uid")) {
            throw JSONException("Missing user id")
        } else {
            User(response.getLong("uid"))
        })

        // Checked only when both sides have an id: an existing user with id 5 and a response with
        // uid 7 throws.
        if (from.user != null && response.has("uid") && response.getLong("uid") != user.id) {
            throw JSONException("Invalid user id")
        }

        user.name = response.getString("name")
        user.email = response.getString("email")

        // If the user has no hash and the response has none either, getString throws a
        // JSONException.
        if (user.hash == null || response.has("hash")) {
            user.hash = response.getString("hash")
        }

        // A "picture" that is present but JSON null is skipped.
        if (response.has("picture") && !response.isNull("picture")) {
            val picture = response.getJSONObject("picture")

            if (picture.has("128")) {
                user.image = picture.getString("128")
            }
        }

        return user
    }
}
