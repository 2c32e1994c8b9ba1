/*
 * Defines, for one synchronized model type, JSON conversion per user, applying incoming data,
 * listing changed models and resolving a model against a conflicting copy; both JSON conversion
 * methods may throw JSONException.
 */
package com.obrera.library.model.manager.synchronization

import com.obrera.library.model.SynchronizedModel
import com.obrera.library.model.User
import org.json.JSONException
import org.json.JSONObject

interface SynchronizationModelManager<T : SynchronizedModel> {

    @Throws(JSONException::class)
    fun toJSONObject(user: User, model: T): JSONObject

    @Throws(JSONException::class)
    fun fromJSONObject(user: User, model: T, data: JSONObject)

    fun synchronize(user: User, data: JSONObject)

    fun getChanged(user: User): List<T>

    fun synchronizeConflict(model: T, modelConflict: T)
}
