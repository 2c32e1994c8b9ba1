/*
 * Writes an unknown item back to JSON by copying its stored JSON and overwriting only the keys
 * that copy already holds: "puid" through addIfNotEmpty, one rotation field, and the position
 * taken from the item's current layout.
 */
package com.obrera.library.model.converter.json.to

import com.badlogic.gdx.math.Vector3
import com.obrera.library.model.item.ItemLayout
import com.obrera.library.model.item.ItemUnknown
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONObject

@Singleton
class FromItemUnknown @Inject constructor() : FromItem<ItemUnknown>() {

    private val fieldsRotation = arrayOf("aY", "a")

    override fun convert(item: ItemUnknown): JSONObject {

        // The string round trip gives a separate object, so puts below leave item.json unchanged.
        val json = JSONObject(item.json.toString())

        addIfNotEmpty(json, "puid", item.uid)

        val rotatedBottom = Vector3()
        val layout = item.getLayout(ItemLayout())
        var rotationFieldName: String? = null

        // only the first rotation field present in the original data is updated
        for (field in this.fieldsRotation) {
            if (json.has(field)) {
                rotationFieldName = field
                break
            }
        }

        if (rotationFieldName != null) {
            json.put(rotationFieldName, layout.rotationY)
        }
        // Any one of x, y or z present causes all three to be written.
        if (json.has("x") || json.has("y") || json.has("z")) {
            layout.getPosition(rotatedBottom)
            json.put("x", rotatedBottom.x).put("y", rotatedBottom.y).put("z", rotatedBottom.z)
        }

        return json
    }
}
