/*
 * Collects the main color and the texture of each editable material in a project, counts how often
 * each occurs, and returns them as records with textures ahead of colors, each group ordered by
 * count from most to least used. Instances come only from the companion holder, whose isSame
 * compares both the project and the manager with the requested pair.
 */
package com.obrera.library.model.editorcollection

import com.obrera.library.model.item.ItemProject
import com.obrera.library.model.manager.builtin.BuiltInDataManager

class StorageUsedInProject private constructor(private val data: ItemProject?,
                                               private val builtInDataManager: BuiltInDataManager?) : Storage {

    override fun load(): List<EditorCollection.Record> {
        val textures = LinkedHashMap<String, Int>()
        val colors = LinkedHashMap<Int, Int>()
        if (data != null) {
            // A null material array is treated as an empty one, so an absent project or material
            // list yields an empty result.
            for (material in data.getMaterialsEditable(builtInDataManager) ?: emptyArray()) {
                val color = material.getColorMain()
                // The first sighting of a color stores 1 and later ones add to it; LinkedHashMap
                // keeps first-seen order.
                colors.put(color, if (colors.containsKey(color)) colors[color]!! + 1 else 1)
                val texture = material.texture
                if (texture != null) {
                    val hash = texture.name
                    if (hash != null) {
                        textures.put(hash, if (textures.containsKey(hash)) textures[hash]!! + 1 else 1)
                    }
                }
            }
        }
        // most used first: textures, then colors
        val result = mutableListOf<EditorCollection.Record>()
        // sortedWith is stable, so equal counts keep first-seen order; texture counts a=2, b=3,
        // c=2 come out as b, a, c.
        result.addAll(textures.keys.sortedWith (Comparator { o1, o2 -> textures[o2]!!.compareTo(textures[o1]!!) }).map { ConverterTexture.to(it) })
        result.addAll(colors.keys.sortedWith (Comparator { o1, o2 -> colors[o2]!!.compareTo(colors[o1]!!) }).map { ConverterColor.to(it) })
        return result
    }

    companion object : StorageHolder<StorageUsedInProject, Pair<ItemProject?, BuiltInDataManager?>>() {
        override fun isSame(storage: StorageUsedInProject, data: Pair<ItemProject?, BuiltInDataManager?>): Boolean {
            return storage.data == data.first && storage.builtInDataManager == data.second
        }

        override fun create(data: Pair<ItemProject?, BuiltInDataManager?>): StorageUsedInProject {
            return StorageUsedInProject(data.first, data.second)
        }
    }

}
