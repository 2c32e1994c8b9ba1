/*
 * Models an item of an unrecognised kind by keeping its raw JSON. It reports no materials and
 * draws as a single DrawableUnknown placeholder.
 */
package com.obrera.library.model.item

import com.obrera.library.widget.editor.editor2d.drawable.DrawableEditor
import com.obrera.library.widget.editor.editor2d.drawable.DrawableUnknown
import com.obrera.library.widget.editor.editor2d.drawable.DrawablesEditor
import org.json.JSONObject

class ItemUnknown : Item {

    val json: JSONObject

    constructor(item: ItemUnknown, providerUid: ProviderUid?) : super(item, providerUid) {
        // Serialising and reparsing gives each instance its own JSON, so later edits to either
        // item's object do not reach the other.
        this.json = JSONObject(item.json.toString())
    }

    constructor(uid: String, json: JSONObject) : super(uid) {
        // The caller's object is copied the same way, so changes the caller makes afterwards do
        // not affect this item.
        this.json = JSONObject(json.toString())
    }

    override fun getMaterials(): Array<ItemMaterial> {
        return arrayOf()
    }

    override fun createDrawables(): DrawablesEditor {
        return DrawablesEditor.create(arrayOf<DrawableEditor>(DrawableUnknown()))
    }
}
