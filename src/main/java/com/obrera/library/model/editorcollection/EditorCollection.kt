/*
 * Gives a typed list of textures or colors on top of a Storage of Records, with a Converter
 * translating each way. The factory methods pair a storage kind with a converter. The usedLast
 * collections for colors and textures share one storage per user and are kept apart by record
 * type. Reading loads every record and keeps only those the converter accepts. Adds and removes
 * reach the storage only when it is Modifiable and are dropped otherwise.
 */
package com.obrera.library.model.editorcollection

import com.obrera.library.model.Color
import com.obrera.library.model.Texture
import com.obrera.library.model.item.ItemProject
import com.obrera.library.model.manager.builtin.BuiltInDataManager
import org.json.JSONObject

class EditorCollection<T>(private val storage: Storage, private val converter: Converter<T>) {

    companion object {

        fun userTextures(userId: Long): EditorCollection<Texture> = EditorCollection(StorageUser.get(userId), ConverterTexture)

        fun favoriteTextures(userId: Long): EditorCollection<Texture> = EditorCollection(StorageFavorites.get(userId), ConverterTexture)

        /**
         * Colors need no built-in data manager, so the key pairs the project with null.
         */
        fun usedInProjectColors(project: ItemProject?): EditorCollection<Color> = EditorCollection(StorageUsedInProject.get(project to null), ConverterColor)

        fun usedInProjectTextures(project: ItemProject?, builtInDataManager: BuiltInDataManager): EditorCollection<Texture> =
                EditorCollection(StorageUsedInProject.get(project to builtInDataManager), ConverterTexture)

        fun usedLastColors(userId: Long): EditorCollection<Color> = EditorCollection(StorageUsedLast.get(userId), ConverterColor)

        fun usedLastTextures(userId: Long): EditorCollection<Texture> = EditorCollection(StorageUsedLast.get(userId), ConverterTexture)
    }

    enum class RecordType(val id: Int) {
        Texture(0), Color(1)
    }

    class Record(val type: RecordType, val id: String) {

        constructor(type: RecordType, id: JSONObject) : this(type, id.toString())

        /**
         * The type is stored by enum name, so an unknown name makes valueOf throw.
         */
        constructor(data: JSONObject) : this(RecordType.valueOf(data.getString("type")), data.getString("id"))

        fun toJSONObject() = JSONObject().apply {
            put("type", type.name)
            put("id", id)
        }
    }

    /**
     * mapNotNull drops records of the other type, since from returns null for them.
     */
    private fun parse(list: List<Record>): List<T> = list.mapNotNull { parse(it) }

    private fun parse(data: Record?) = data?.let { converter.from(it) }

    // changes are applied only to storages that support them
    private fun modify(function: (Storage.Modifiable) -> Unit) {
        (storage as? Storage.Modifiable)?.let(function)
    }

    fun add(value: T) = modify { it.add(converter.to(value)) }

    fun get() = parse(storage.load())

    fun remove(value: T) = modify { it.remove(converter.to(value)) }
}
