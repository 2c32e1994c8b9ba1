/*
 * Stores a texture as a Texture record whose id is JSON text with "name" and an optional "color".
 * Reading builds a new Texture when a color is stored, otherwise it looks the name up in the
 * TextureManager, which is fetched lazily from the application component on first use.
 */
package com.obrera.library.model.editorcollection

import com.obrera.library.application.Application
import com.obrera.library.model.Texture
import com.obrera.library.model.editorcollection.EditorCollection.Record
import com.obrera.library.model.editorcollection.EditorCollection.RecordType
import com.obrera.library.model.manager.TextureManager
import org.json.JSONObject

object ConverterTexture : Converter<Texture> {

    private val manager: TextureManager by lazy { Application.getComponent().textureManager }

    fun to(name: String, color: Int? = null) = Record(RecordType.Texture, JSONObject().apply {
        put("name", name)
        color?.let { put("color", it) }
    })

    fun from(id: String) = JSONObject(id).let {
        val name = it.getString("name")
        return@let if (it.has("color")) {
            Texture(name, it.getInt("color"))
        } else {
            manager.get(name)
        }
    }

    override fun from(value: Record) = if (value.type == RecordType.Texture) from(value.id) else null

    /**
     * Only the name is written, so reading this record back goes through the manager lookup.
     */
    override fun to(value: Texture) = to(value.name)
}
