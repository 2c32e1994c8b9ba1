/*
 * Resolves light colours and counts enabled lights across a project's 3D models. The public
 * getLightsEnabledTotal walks each floor's ItemNs children, loads their model data from the cache
 * and adds up the private per-model count. Per node, a light mesh counts when its resolved colour
 * has an HSV value above zero, and a window material counts as emissive. A colour is taken from
 * the item material override first, then the model's diffuse colour, then white.
 */
package com.obrera.library.widget.editor.editor3d.model

import com.badlogic.gdx.graphics.g3d.model.data.ModelData
import com.badlogic.gdx.graphics.g3d.model.data.ModelMaterial
import com.badlogic.gdx.graphics.g3d.model.data.ModelNode
import com.obrera.library.model.item.Item
import com.obrera.library.model.item.ItemMaterial
import com.obrera.library.model.item.ItemNs
import com.obrera.library.model.item.ItemProject
import com.obrera.library.model.item.ItemWindow
import com.obrera.library.services.utility.ColorUtils
import com.obrera.library.widget.editor.editor3d.model.asset.loader.AssetManager3DModelLoader
import com.obrera.library.widget.editor.editor3d.model.asset.loader.ModelMeshExtended

object Model3DLightUtils {

    fun getLightColor(itemMaterial: ItemMaterial?, modelMaterial: ModelMaterial?): com.badlogic.gdx.graphics.Color {

        // The item's draw colour wins, with alpha forced to 1.
        if (itemMaterial?.colorDraw != null) {
            return ColorUtils.toGdxColor(itemMaterial.colorDraw, 1f)
        }

        if (modelMaterial?.diffuse != null) {
            // This is the model material's own Color instance, so changing the result changes the
            // material.
            return modelMaterial.diffuse
        }

        return com.badlogic.gdx.graphics.Color.WHITE
    }

    fun getLightStrength(color: com.badlogic.gdx.graphics.Color, temp: FloatArray): Float {
        // Channels are truncated to 0–255, and temp receives H, S and V, so it needs at least 3
        // slots; for (0.2, 0.6, 0.1) the value V is 153/255 = 0.6.
        android.graphics.Color.RGBToHSV((color.r * 255).toInt(), (color.g * 255).toInt(), (color.b * 255).toInt(), temp)
        return temp[2]
    }

    fun getLights(data: ModelData, node: ModelNode): Array<ModelMeshExtended.LightModelMesh>? {

        // This is null when no mesh matches the node's meshId or the matching mesh is not a
        // ModelMeshExtended.
        return (data.meshes.firstOrNull { node.meshId == it.id } as? ModelMeshExtended)?.lights
    }

    fun getLightsEnabledTotal(itemProject: ItemProject?, modelDataCache: AssetManager3DModelLoader.ModelDataCache): Int {
        val temp = FloatArray(3)

        // The count starts at 1, so a null project, or one with no counted lights, yields 1.
        var lights = 1

        itemProject?.getFloors(true)?.forEach { pair ->

            pair.second?.children?.forEach { item ->

                if (item is ItemNs) {

                    // Items whose model data the cache cannot load add nothing.
                    modelDataCache.load(item.modelId)?.also {

                        lights += getLightsEnabledTotal(it, item, temp)
                    }
                }
            }
        }

        return lights
    }

    fun hasEmission(item: Item, materialId: String?): Boolean {

        // Only windows whose material id contains "color_1" count, and a null id gives false.
        return item is ItemWindow && materialId?.contains("color_1") ?: false
    }

    private fun getLightsEnabledTotal(data: ModelData, item: Item, temp: FloatArray): Int {

        // Material ids map to the model material and the item material at the same index; a
        // repeated id keeps the later entry.
        val materialsMap = LinkedHashMap<String, kotlin.Pair<ModelMaterial, ItemMaterial?>>().also { map ->
            Model3DInstance.getModelMaterials(data.materials.toArray(ModelMaterial::class.java)).forEachIndexed { index, modelMaterial ->

                map[modelMaterial.id] = modelMaterial to ItemMaterial.get(item.materials, index)
            }
        }

        var lights = 0

        // Only each node's first part is examined, and a node can add 2 when it has lights and
        // also emits.
        data.nodes.forEach { node ->

            node.parts?.get(0)?.also { part ->

                getLights(data, node)?.takeIf { it.isNotEmpty() }?.also {

                    // A missing id gives a null pair, so the colour falls back to white and the
                    // light counts as enabled.
                    val pair = materialsMap[part.materialId]

                    // A light counts only when some channel reaches 1/255 after truncation; a
                    // black override therefore disables it.
                    if (isLightEnabled(getLightStrength(Model3DLightUtils.getLightColor(pair?.second, pair?.first), temp))) {

                        lights++
                    }
                }

                if (hasEmission(item, part.materialId)) {

                    lights++
                }
            }

        }

        return lights
    }

    fun isLightEnabled(strength: Float): Boolean {

        // Zero strength counts as off, and any positive value counts as on.
        return strength > 0
    }
}
