/*
 * Builds named analytics events for the editor, each with a flat map of parameters, on top of the
 * inherited StatisticsEvent.Factory. Every public method passes an event name and the current Mode
 * to the private track overload, which records the mode and then runs that method's own block to
 * add its parameters. The enums fix the values callers may send, and each is stored through its
 * name, so the constant identifiers are the strings that get recorded. The object holds no state
 * of its own, and calls need no order.
 */
package com.obrera.library.model.manager.statistics.events

object StatisticsEventEditor : StatisticsEvent.Factory() {

    // Every event carries the current editor mode, followed by its own parameters
    private fun track(name: String, mode: Mode?, function: (MutableMap<String, Any?>.() -> Unit)? = null) = track(name) {
        this["mode"] = mode?.name
        function?.invoke(this)
    }

    /**
     * Identifiers cannot start with a digit, hence the underscore; the recorded value is "_2D" or
     * "_3D", not "2D".
     */
    enum class Mode {
        _2D,
        _3D,
        VR
    }

    /**
     * Lowercase names are recorded verbatim as the "setting" value by editorSettingsChanged.
     */
    enum class Setting {
        project_title,
        project_background,
        metric_unit,
        grid,
        toggle_target_lines,
        toggle_objects,
        toggle_measurements,
        joystick,
        snapping,
        lock_walls,
        move_walls_one_direction,
        camera_on_ground,
        other
    }

    /**
     * Pairs with editorClosed, which reports the same read_only flag when the editor is left.
     */
    fun editor(mode: Mode?, readOnly: Boolean) = track("editor", mode) { this["read_only"] = readOnly }

    /**
     * The mode argument is recorded under "mode" and the target mode under "mode_new"; either may
     * be null.
     */
    fun editorMode(mode: Mode?, modeNew: Mode?) = track("editor_mode", mode) { this["mode_new"] = modeNew?.name }

    fun editorAction(mode: Mode?, action: Action) = track("editor_action", mode) { this["action"] = action.name }

    fun editorSettings(mode: Mode?) = track("editor_settings", mode)
    fun editorSettingsClosed(mode: Mode?) = track("editor_settings_closed", mode)
    fun editorSettingsChanged(mode: Mode?, setting: Setting) = track("editor_setting_changed", mode) { this["setting"] = setting.name }

    /**
     * "closed" is a literal rather than an Action constant, so it reuses editorAction's "action"
     * key with a value that enum cannot produce.
     */
    fun editorClosed(mode: Mode?, readOnly: Boolean) = track("editor_closed", mode) {
        this["read_only"] = readOnly
        this["action"] = "closed"
    }

    fun editorCatalog(mode: Mode?) = track("editor_catalog", mode)
    /**
     * The search text is recorded unchanged, including an empty string, next to the result total.
     */
    fun editorCatalogSearch(mode: Mode?, search: String, total: Int) = track("editor_catalog_search", mode) {
        this["search"] = search
        this["total"] = total
    }

    enum class CatalogCategoryType {
        category,
        subcategory
    }

    /**
     * The numeric id is stored as text, so 42L is recorded as "42".
     */
    fun editorCatalogCategory(mode: Mode?, category: Long, type: CatalogCategoryType) = track("editor_catalog_category", mode) {
        this["category"] = category.toString()
        this["category_type"] = type.name
    }

    /**
     * Used only by editorAction; the names become the "action" value.
     */
    enum class Action {
        undo,
        redo,
        share,
        save_to_file,
        snapshot
    }

    enum class ItemType {
        ground,
        room,
        pr,
        window,
        door,
        wall,
        ruler,
        point,
        other
    }

    enum class ItemAddSource {
        catalog_click,
        catalog_drag,
        catalog_search_click,
        catalog_search_drag,
        duplicate,
        item_info
    }

    /**
     * Item may be null, in which case "item" is stored as null while type and source are always
     * set.
     */
    fun editorItemAdd(mode: Mode?, type: ItemType, item: String?, source: ItemAddSource) = track("editor_item_add", mode) {
        this["type"] = type.name
        this["item"] = item
        this["source"] = source.name
    }

    fun editorItemEdit(mode: Mode?, type: ItemType, item: String?) = track("editor_item_edit", mode) {
        this["type"] = type.name
        this["item"] = item
    }

    enum class ItemEditAction {
        toggle_show,
        wall_split,
        toggle_flip,
        toggle_closed
    }

    fun editorItemEditAction(mode: Mode?, type: ItemType, item: String?, action: ItemEditAction) = track("editor_item_edit_action", mode) {
        this["type"] = type.name
        this["item"] = item
        this["action"] = action.name
    }

    fun editorItemEditFinished(mode: Mode?, type: ItemType, item: String?, changed: Boolean) = track("editor_item_edit_finished", mode) {
        this["type"] = type.name
        this["item"] = item
        this["changed"] = changed
    }

    fun editorItemRemove(mode: Mode?, type: ItemType, item: String?) = track("editor_item_remove", mode) {
        this["type"] = type.name
        this["item"] = item
    }

    fun editorItemChanged(mode: Mode?, type: ItemType, item: String?, materials: Int, size: Boolean, position: Boolean) = track("editor_item_changed", mode) {
        this["type"] = type.name
        this["item"] = item
        this["materials"] = materials
        this["size"] = size
        this["position"] = position
    }

    /**
     * Only texture names are recorded as values; color, rotation and scale are flags.
     */
    fun editorItemChangedMaterial(mode: Mode?, type: ItemType, item: String?, color: Boolean, textureOld: String?, textureNew: String?, textureRotation: Boolean, textureScale: Boolean) = track("editor_item_changed_material", mode) {
        this["type"] = type.name
        this["item"] = item
        this["color"] = color
        // Both names are joined into one string, old first; a null side prints as "null", so old
        // null and new "oak" give "null:oak".
        this["texture"] = "$textureOld:$textureNew"
        this["texture_rotation"] = textureRotation
        this["texture_scale"] = textureScale
    }

    fun editorItemChangedRoom(mode: Mode?, materials: Int, wallsHeight: Boolean, wallsThickness: Boolean, roomTypeNew: Int?, roomTypeOld: Int?, roomTitle: Boolean, roomCeiling: Boolean, roomFlooring: Boolean) = track("editor_item_changed_room", mode) {
        this["materials"] = materials
        this["walls_height"] = wallsHeight
        this["walls_thickness"] = wallsThickness
        // Unlike the texture pair, the new type comes first: new 3 and old null give "3:null".
        this["room_type"] = "$roomTypeNew:$roomTypeOld"
        this["room_title"] = roomTitle
        this["room_ceiling"] = roomCeiling
        this["room_flooring"] = roomFlooring
    }

    /**
     * A wall change records no item type or name, only the material value and two flags.
     */
    fun editorItemChangedWall(mode: Mode?, materials: Int, thickness: Boolean, length: Boolean) = track("editor_item_changed_wall", mode) {
        this["materials"] = materials
        this["thickness"] = thickness
        this["length"] = length
    }

    enum class FloorAction {
        create,
        rename,
        duplicate,
        remove,
        active,
        ordering
    }

    fun editorFloors(mode: Mode?) = track("editor_floors", mode)

    /**
     * Each floor operation is recorded under "action" using the lowercase FloorAction name.
     */
    fun editorFloorsChanged(mode: Mode?, action: FloorAction) = track("editor_floors_changed", mode) {
        this["action"] = action.name
    }
}
