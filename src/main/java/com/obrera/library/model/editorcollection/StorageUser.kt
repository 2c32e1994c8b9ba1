/*
 * Serves a user's texture records from the "user" group. Each load first tries to replace the
 * locally stored list with the list returned by the API, then reads back whatever is stored.
 * Network or parse failures leave the stored list unchanged.
 */
package com.obrera.library.model.editorcollection

import com.obrera.library.api.ObreRa
import com.obrera.library.application.Application
import com.obrera.library.services.utility.Formatter
import org.json.JSONException
import retrofit.RetrofitError

class StorageUser private constructor(userId: Long) : StorageUserBased("user", userId) {

    private val formatter: Formatter by lazy { Application.getComponent().formatter }
    private val api: ObreRa by lazy {Application.getComponent().api }

    override fun load(): List<EditorCollection.Record> {
        loadFromWeb()
        return backend.load()
    }

    private fun loadFromWeb() {
        // A user id of 0 skips the request, and only the stored records are returned.
        if (userId == 0L) {
            return
        }
        try {
            val response = api.texturesUser
            if (!response.hasError()) {
                val items = response.data.getJSONArray("items")
                val records = mutableListOf<EditorCollection.Record>()
                for (i in 0 until items.length()) {
                    val itemObject = items.getJSONObject(i)
                    // Each item's color string is formatted with alpha 1.0 and paired with its url
                    // into a texture record.
                    records.add(ConverterTexture.to(itemObject.getString("url"), formatter.color(itemObject.getString("color"), 1.0)))
                }
                // The whole list is saved only after every item has parsed, so a JSONException
                // partway through leaves the previous list intact.
                backend.save(records)
            }
        } catch (e: RetrofitError) {
            // keep the locally stored records
        } catch (e: JSONException) {
            // keep the locally stored records
        }
    }

    companion object: StorageUserBased.Holder<StorageUser>() {

        override fun create(data: Long): StorageUser {
            return StorageUser(data)
        }

    }

}
