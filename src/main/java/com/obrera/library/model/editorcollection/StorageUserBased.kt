/*
 * Base class for storages whose records are persisted per user in SharedPreferences as one JSON
 * array string. Each subclass chooses a group name, and the group and user id together form the
 * preference key. Backend does the reading and writing: load parses the array into records, save
 * replaces it, and append and remove load the list, change it and save it back. Holder matches an
 * existing storage to a request by user id alone.
 */
package com.obrera.library.model.editorcollection

import android.content.SharedPreferences
import com.obrera.library.application.Application
import org.json.JSONArray

abstract class StorageUserBased(storageGroup: String, internal val userId: Long) : Storage {
    /**
     * Group "used_last" with user 42 gives the preference key "editor_collection_used_last_42".
     */
    internal val backend: Backend = Backend(storageGroup + "_" + userId)

    abstract class Holder<S : StorageUserBased> : StorageHolder<S, Long>() {
        override fun isSame(storage: S, data: Long): Boolean {
            return storage.userId == data
        }
    }


    class Backend internal constructor(group: String) {
        private val key = "editor_collection_" + group
        private val preferences: SharedPreferences by lazy { Application.getComponent().sharedPreferences }

        internal fun load(): List<EditorCollection.Record> {
            val ret = mutableListOf<EditorCollection.Record>()
            var array: JSONArray
            // Locks on this Backend's key string, which orders this read against save calls on the
            // same Backend.
            synchronized (key) {
                // A missing key falls back to "[]", so load returns an empty list.
                array = JSONArray(preferences.getString(key, "[]"))
            }
            for (i in 0 until array.length()) {
                val record = EditorCollection.Record(array.getJSONObject(i))
                ret.add(record)
            }
            return ret.toList()
        }

        internal fun append(record: EditorCollection.Record) {
            val data = load().toMutableList()
            data.add(record)
            save(data)
        }

        /**
         * Drops every stored record whose id matches, not just the first one.
         */
        internal fun remove(record: EditorCollection.Record) {
            val oldRecords = load().listIterator()
            val records = mutableListOf<EditorCollection.Record>()
            while (oldRecords.hasNext()) {
                val oldRecord = oldRecords.next()
                if (oldRecord.id != record.id) {
                    records.add(oldRecord)
                }
            }
            save(records)
        }

        internal fun save(records: List<EditorCollection.Record>) {
            synchronized (key) {
                val editor = preferences.edit()
                val array = JSONArray()
                for (collectionItem in records) {
                    array.put(collectionItem.toJSONObject())
                }
                // apply updates the in-memory preferences at once and writes them to disk in the
                // background.
                editor.putString(key, array.toString()).apply()
            }
        }

    }

}
