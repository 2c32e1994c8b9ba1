/*
 * Keeps a most-recently-used list for each user, stored under the group "used_last". add moves a
 * record to the front and caps the list at 64 entries, while remove always throws.
 */
package com.obrera.library.model.editorcollection

class StorageUsedLast(userId: Long) : StorageUserBased("used_last", userId), Storage.Modifiable {

    override fun load(): List<EditorCollection.Record> {
        return backend.load()
    }

    override fun add(value: EditorCollection.Record) {
        val records = load().toMutableList()
        // Walking the indexes backwards lets removeAt drop every entry with the same id without
        // shifting indexes still to be visited.
        for (i in records.indices.reversed()) {
            if (records[i].id == value.id) {
                records.removeAt(i)
            }
        }
        records.add(0, value)
        // With 64 stored entries plus the new one, the oldest entry at the end is dropped, leaving
        // 64.
        while (records.size > MAX_USED_LAST) {
            records.removeAt(records.size - 1)
        }
        backend.save(records)
    }

    override fun remove(value: EditorCollection.Record) {
        throw NotImplementedError("Cannot remove from last used list")
    }

    companion object: StorageUserBased.Holder<StorageUsedLast>() {
        private const val MAX_USED_LAST = 64

        override fun create(data: Long): StorageUsedLast {
            return StorageUsedLast(data)
        }

    }
}
