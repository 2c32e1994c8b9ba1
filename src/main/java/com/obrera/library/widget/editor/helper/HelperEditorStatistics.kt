/*
 * Turns editor UI events into calls on StatisticsEventEditor and related statistics classes,
 * tagging each one with the editor mode read from HelperEditor. Instance methods take the mode
 * from the helper's 2D, 3D and VR flags. Companion methods take it instead from a Bundle, where
 * setMode stored it under KEY_MODE. editorItemFinished compares an edited item with its earlier
 * copy. It counts changed material slots first, then runs a room, wall or generic comparison that
 * may send a detailed event, and ends with a finished event saying whether anything changed.
 */
package com.obrera.library.widget.editor.helper

import android.app.Activity
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.badlogic.gdx.math.Vector3
import com.obrera.library.model.CatalogCategory
import com.obrera.library.model.item.Item
import com.obrera.library.model.item.ItemDoor
import com.obrera.library.model.item.ItemGround
import com.obrera.library.model.item.ItemLayout
import com.obrera.library.model.item.ItemMaterial
import com.obrera.library.model.item.ItemNs
import com.obrera.library.model.item.ItemPoint
import com.obrera.library.model.item.ItemPr
import com.obrera.library.model.item.ItemRoom
import com.obrera.library.model.item.ItemRuler
import com.obrera.library.model.item.ItemWall
import com.obrera.library.model.item.ItemWindow
import com.obrera.library.model.manager.statistics.events.StatisticsEvent
import com.obrera.library.model.manager.statistics.events.StatisticsEventEditor
import com.obrera.library.model.manager.statistics.events.StatisticsEventProjects
import com.obrera.library.model.manager.statistics.events.StatisticsEventPurchase

class HelperEditorStatistics(private val helper: HelperEditor) {

    /**
     * Checks run in the order written and the first match decides; any item matching none of them
     * is reported as other.
     */
    private fun getItemType(item: Item): StatisticsEventEditor.ItemType {
        if (item is ItemRoom) return StatisticsEventEditor.ItemType.room
        if (item is ItemGround) return StatisticsEventEditor.ItemType.ground
        if (item is ItemRuler) return StatisticsEventEditor.ItemType.ruler
        if (item is ItemWall) return StatisticsEventEditor.ItemType.wall
        if (item is ItemPr) return StatisticsEventEditor.ItemType.pr
        if (item is ItemDoor) return StatisticsEventEditor.ItemType.door
        if (item is ItemWindow) return StatisticsEventEditor.ItemType.window
        return if (item is ItemPoint) StatisticsEventEditor.ItemType.point else StatisticsEventEditor.ItemType.other
    }

    /**
     * Only ItemNs items carry a model id; for every other item the events get null.
     */
    private fun getItemModelId(item: Item): String? {
        return if (item is ItemNs) item.modelId else null
    }

    /**
     * Flags are tested in the order 2D, 3D, VR; when none is set this is null, and that null is
     * passed into the events unchanged.
     */
    private val mode: StatisticsEventEditor.Mode?
        get() {
            return if (helper.isEditor2D) StatisticsEventEditor.Mode._2D else if (helper.isEditor3D) StatisticsEventEditor.Mode._3D else if (helper.isEditor3DVR) StatisticsEventEditor.Mode.VR else null
        }

    /**
     * Generic comparison for items that are not a room and wall pair; returns true only when it
     * sent a change event.
     */
    private fun editorItemChangedItem(item: Item, itemOld: Item, materials: Int): Boolean {
        var positionChanged: Boolean
        val layout = item.getLayout(ItemLayout())
        val layoutOld = itemOld.getLayout(ItemLayout())
        val position = Vector3()
        val positionOld = Vector3()
        // Two points compare their point values; any other pair compares layout positions.
        positionChanged = if (item is ItemPoint && itemOld is ItemPoint) {
            item.point != itemOld.point
        } else layout.getPosition(position) != layoutOld.getPosition(positionOld)
        // Scale is compared for every item, points included.
        val scaleChanged = layout.getScale(position) != layoutOld.getScale(positionOld)
        if (positionChanged || scaleChanged || materials > 0) {
            StatisticsEventEditor.editorItemChanged(mode, getItemType(item), getItemModelId(item), materials, scaleChanged, positionChanged)
            return true
        }
        return false
    }

    /**
     * Sends one event per differing slot; when either side is null nothing is sent, so a slot that
     * only exists on one side is not counted.
     */
    private fun editorItemChangedMaterial(item: Item, material: ItemMaterial?, materialOld: ItemMaterial?): Boolean {
        if (material != materialOld && material != null && materialOld != null) {
            // A missing texture gives a null name, so going from textured to untextured counts as
            // a texture change.
            val textureName = if (material.texture == null) null else material.texture!!.name
            val textureNameOld = if (materialOld.texture == null) null else materialOld.texture!!.name
            val textureChanged = textureName != textureNameOld
            val mode = mode
            val type = getItemType(item)
            val modelId = getItemModelId(item)
            val colorChanged = material.color != materialOld.color
            val textureNameNew = if (textureChanged) textureNameOld else null
            val textureNameOldNew = if (textureChanged) textureName else null
            // When neither material has a texture both sides are null, and rotation and scale
            // count as unchanged.
            val rotationChanged = material.texture?.rotate != materialOld.texture?.rotate
            val scaleChanged = material.texture?.scale != materialOld.texture?.scale
            StatisticsEventEditor.editorItemChangedMaterial(mode, type, modelId, colorChanged, textureNameNew, textureNameOldNew, rotationChanged, scaleChanged)
            return true
        }
        return false
    }

    /**
     * Pairs new and old materials by index. getOrNull gives null past the end of the old array, so
     * extra new slots are skipped. Example: new [A, B2] and old [A, B] give 1. A null new array
     * gives 0.
     */
    private fun editorItemChangedMaterials(item: Item, materials: Array<out ItemMaterial?>?, materialsOld: Array<out ItemMaterial?>?): Int {
        var count = 0
        if (materials != null) {
            var i = 0
            for (material in materials) {
                if (editorItemChangedMaterial(item, material, materialsOld?.getOrNull(i))) {
                    count++
                }
                i++
            }
        }
        return count
    }

    private fun editorItemChangedRoom(item: ItemRoom, itemOld: ItemRoom, materials: Int): Boolean {
        // The index order matters, because the flags are passed by position below: 0 height, 1
        // wall thickness, 2 type, 3 title, 4 ceiling hidden, 5 floor hidden.
        val changes = booleanArrayOf(item.height != itemOld.height, item.wallsThicknessRaw != itemOld.wallsThicknessRaw, item.type != itemOld.type, item.title != itemOld.title, item.ceilingHidden != itemOld.ceilingHidden, item.floorHidden != itemOld.floorHidden)
        // Stays null until some flag is true, then becomes TRUE; the comparison below only accepts
        // TRUE.
        var changed: Boolean? = null
        for (value in changes) {
            if (value) {
                changed = value
                break
            }
        }
        if (materials > 0 || changed == java.lang.Boolean.TRUE) {
            // The new and old room types are sent only when the type changed; otherwise both are
            // null.
            StatisticsEventEditor.editorItemChangedRoom(mode, materials, changes[0], changes[1], if (changes[2]) item.type else null, if (changes[2]) itemOld.type else null, changes[3], changes[4], changes[5])
            return true
        }
        return false
    }

    /**
     * An event is sent when length or thickness differs or at least one material slot changed.
     */
    private fun editorItemChangedWall(item: ItemWall, itemOld: ItemWall, materials: Int): Boolean {
        val lengthChanged = item.length != itemOld.length
        val thicknessChanged = item.thickness != itemOld.thickness
        if (materials > 0 || thicknessChanged || lengthChanged) {
            StatisticsEventEditor.editorItemChangedWall(mode, materials, thicknessChanged, lengthChanged)
            return true
        }
        return false
    }

    fun editorAction(action: StatisticsEventEditor.Action) {
        StatisticsEventEditor.editorAction(mode, action)
    }

    fun editorCatalog() {
        StatisticsEventEditor.editorCatalog(mode)
    }

    fun editorCatalogCategory(category: CatalogCategory) {
        // A parentId of 0 marks a top-level category; any other parent value is reported as a
        // subcategory.
        StatisticsEventEditor.editorCatalogCategory(mode, category.id, if (category.parentId == 0L) StatisticsEventEditor.CatalogCategoryType.category else StatisticsEventEditor.CatalogCategoryType.subcategory)
    }

    fun editorCatalogSearch(query: String, total: Int) {
        // Queries of two or fewer characters after trimming are not reported, so " ab " is
        // skipped. Longer queries are sent untrimmed.
        if (query.trim().length > 2) {
            StatisticsEventEditor.editorCatalogSearch(mode, query, total)
        }
    }

    fun editorClosed() {
        StatisticsEventEditor.editorClosed(mode, helper.isReadOnly)
    }

    fun editorFloors() {
        StatisticsEventEditor.editorFloors(mode)
    }

    fun editorFloorsChanged(action: StatisticsEventEditor.FloorAction) {
        StatisticsEventEditor.editorFloorsChanged(mode, action)
    }

    fun editorItemAdd(item: Item?, source: StatisticsEventEditor.ItemAddSource) {
        if (item != null) {
            StatisticsEventEditor.editorItemAdd(mode, getItemType(item), getItemModelId(item), source)
        }
    }

    fun editorItemEdit(item: Item?) {
        if (item != null) {
            StatisticsEventEditor.editorItemEdit(mode, getItemType(item), getItemModelId(item))
        }
    }

    fun editorItemEditAction(item: Item?, action: StatisticsEventEditor.ItemEditAction) {
        if (item != null) {
            StatisticsEventEditor.editorItemEditAction(mode, getItemType(item), getItemModelId(item), action)
        }
    }

    /**
     * Expects the item after editing and its copy from before. Materials are counted first so the
     * type-specific comparison can include them. The room and wall branches need both objects to
     * be of that type, else the generic one runs. The finished event is sent whatever the result.
     */
    fun editorItemFinished(item: Item, itemOld: Item) {
        val hasChanged: Boolean
        val materialsChanged = editorItemChangedMaterials(item, item.materials, itemOld.materials)
        if (item is ItemRoom && itemOld is ItemRoom) {
            hasChanged = editorItemChangedRoom(item, itemOld, materialsChanged)
        } else if (item is ItemWall && itemOld is ItemWall) {
            hasChanged = editorItemChangedWall(item, itemOld, materialsChanged)
        } else {
            hasChanged = editorItemChangedItem(item, itemOld, materialsChanged)
        }
        StatisticsEventEditor.editorItemEditFinished(mode, getItemType(item), getItemModelId(item), hasChanged)
    }

    fun editorItemRemove(item: Item?) {
        if (item != null) {
            StatisticsEventEditor.editorItemRemove(mode, getItemType(item), getItemModelId(item))
        }
    }

    /**
     * The first argument is the mode being left and the second the mode being entered.
     */
    fun editorMode(mode3D: Boolean) {
        StatisticsEventEditor.editorMode(mode, if (mode3D) StatisticsEventEditor.Mode._3D else StatisticsEventEditor.Mode._2D)
    }

    fun editorModeVR() {
        StatisticsEventEditor.editorMode(mode, StatisticsEventEditor.Mode.VR)
    }

    fun editorOpened() {
        StatisticsEventEditor.editor(mode, helper.isReadOnly)
    }

    fun projectDownload(success: Boolean?) {
        // TRUE maps to success, FALSE to error, and null sends no form state.
        StatisticsEventProjects.projectsProjectAction(StatisticsEventProjects.ProjectAction.download, if (success == java.lang.Boolean.TRUE) StatisticsEvent.Factory.FormState.success else if (success == java.lang.Boolean.FALSE) StatisticsEvent.Factory.FormState.error else null)
    }

    fun purchaseRequiredLockedItem() {
        StatisticsEventPurchase.purchase(StatisticsEventPurchase.Source.locked_edit, null)
    }

    /**
     * Stores the current mode's name for the companion methods to read back; a null mode stores
     * null.
     */
    fun setMode(bundle: Bundle) {
        val mode = mode
        bundle.putString(KEY_MODE, mode?.name)
    }

    companion object {

        private const val KEY_MODE = "mode"

        private fun getMode(fragment: Fragment): StatisticsEventEditor.Mode? {
            return getMode(fragment.arguments)
        }

        /**
         * Returns null when the bundle or key is missing; valueOf throws IllegalArgumentException
         * if the stored text is not a Mode name.
         */
        private fun getMode(arguments: Bundle?): StatisticsEventEditor.Mode? {
            var mode: StatisticsEventEditor.Mode? = null
            if (arguments != null) {
                val modeString = arguments.getString(KEY_MODE, null)
                if (modeString != null) {
                    mode = StatisticsEventEditor.Mode.valueOf(modeString)
                }
            }
            return mode
        }

        fun editorModeVRExit(activity: Activity) {
            // Reports leaving VR, with the target mode taken from the activity's intent extras.
            StatisticsEventEditor.editorMode(StatisticsEventEditor.Mode.VR, getMode(activity.intent?.extras))
        }

        fun editorSettingsChanged(fragment: Fragment, setting: StatisticsEventEditor.Setting) {
            StatisticsEventEditor.editorSettingsChanged(getMode(fragment), setting)
        }

        fun editorSettingsClosed(fragment: Fragment) {
            StatisticsEventEditor.editorSettingsClosed(getMode(fragment))
        }

        fun editorSettingsOpened(fragment: Fragment) {
            StatisticsEventEditor.editorSettings(getMode(fragment))
        }
    }
}
