/*
 * Modifiable storage under the "favorites" name for one user id, delegating every operation to the
 * backend from StorageUserBased. The companion Holder creates instances from a user id.
 */
package com.obrera.library.model.editorcollection

class StorageFavorites(userId: Long) : StorageUserBased("favorites", userId), Storage.Modifiable {

    companion object : StorageUserBased.Holder<StorageFavorites>() {
        override fun create(data: Long) = StorageFavorites(data)
    }

    override fun add(value: EditorCollection.Record) = backend.append(value)

    override fun load(): List<EditorCollection.Record> = backend.load()

    override fun remove(value: EditorCollection.Record) = backend.remove(value)
}
