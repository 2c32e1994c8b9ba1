/*
 * Translates an editor view option into three things used by the project settings dialog: the
 * statistics setting to report, the option's current on/off value in a ViewOptions, and a builder
 * copy of ViewOptions with that one option changed. All three functions compare against the same
 * option constants with equality, so a new option needs a branch in each. An option that none of
 * them knows maps to the other setting, reads as unchecked, and leaves the builder as an unchanged
 * copy.
 */
package com.obrera.library.activity.fragment.dialog.projectsettings

import com.obrera.library.model.manager.statistics.events.StatisticsEventEditor
import com.obrera.library.widget.editor.Editor
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions

object ProjectSettingsChangeHandler {
    /**
     * Both snapping options report the same snapping setting, so statistics cannot tell points
     * from rulers apart; transparent walls has no branch here and is reported as other.
     */
    fun getSetting(option: Editor.ViewOption) =
        if (option == Editor.VIEW_OPTION_OBJECTS) StatisticsEventEditor.Setting.toggle_objects else
            if (option == Editor.VIEW_OPTION_MEASUREMENTS) StatisticsEventEditor.Setting.toggle_measurements else
                if (option == Editor.VIEW_OPTION_TARGET_LINES) StatisticsEventEditor.Setting.toggle_target_lines else
                    if (option == Editor.VIEW_OPTION_SNAP_TO_POINTS) StatisticsEventEditor.Setting.snapping else
                        if (option == Editor.VIEW_OPTION_SNAP_TO_RULERS) StatisticsEventEditor.Setting.snapping else
                            if (option == Editor.VIEW_OPTION_MOVE_WALLS_ON_ONE_DIMENSION) StatisticsEventEditor.Setting.move_walls_one_direction else
                                if (option == Editor.VIEW_OPTION_POSITION_IN_3D_FIRST_FLOOR) StatisticsEventEditor.Setting.camera_on_ground else
                                    if (option == Editor.VIEW_OPTION_VIRTUAL_JOYSTICK) StatisticsEventEditor.Setting.joystick else
                                        if (option == Editor.VIEW_OPTION_LOCK_WALLS) StatisticsEventEditor.Setting.lock_walls else
                                            StatisticsEventEditor.Setting.other

    /**
     * Reads the flag that backs the given option, and falls back to false for options without a
     * branch, so an unknown option shows as unchecked.
     */
    fun isChecked(viewOptions: ViewOptions, option: Editor.ViewOption) =
        if (option == Editor.VIEW_OPTION_OBJECTS) viewOptions.objects else
            if (option == Editor.VIEW_OPTION_MEASUREMENTS) viewOptions.measurements else
                if (option == Editor.VIEW_OPTION_TARGET_LINES) viewOptions.targetLines else
                    if (option == Editor.VIEW_OPTION_SNAP_TO_POINTS) viewOptions.snapToPoints else
                        if (option == Editor.VIEW_OPTION_SNAP_TO_RULERS) viewOptions.snapToRulers else
                            if (option == Editor.VIEW_OPTION_MOVE_WALLS_ON_ONE_DIMENSION) viewOptions.moveWallsOnOneDimension else
                                if (option == Editor.VIEW_OPTION_POSITION_IN_3D_FIRST_FLOOR) viewOptions.positionIn3dFirstFloor else
                                    if (option == Editor.VIEW_OPTION_TRANSPARENT_WALLS) viewOptions.transparentWalls else
                                        if (option == Editor.VIEW_OPTION_VIRTUAL_JOYSTICK) viewOptions.virtualJoystick else
                                            if (option == Editor.VIEW_OPTION_LOCK_WALLS) viewOptions.lockWalls else
                                                false

    /**
     * Returns a builder rather than built options, so the caller decides when to build. The
     * builder starts from old, so every other flag keeps its previous value: with old having
     * objects on and lock walls off, passing VIEW_OPTION_LOCK_WALLS and true gives a builder with
     * both on.
     */
    fun onChanged(old: ViewOptions, option: Editor.ViewOption, checked: Boolean): ViewOptions.Builder {
        val builder = ViewOptions.Builder(old)
        // There is no else branch, so an unrecognised option leaves the builder as a plain copy of
        // old.
        when (option) {
            Editor.VIEW_OPTION_OBJECTS -> builder.setObjects(checked)
            Editor.VIEW_OPTION_MEASUREMENTS -> builder.setMeasurements(checked)
            Editor.VIEW_OPTION_TARGET_LINES -> builder.setTargetLines(checked)
            Editor.VIEW_OPTION_SNAP_TO_POINTS -> builder.setSnapToPoints(checked)
            Editor.VIEW_OPTION_SNAP_TO_RULERS -> builder.setSnapToRulers(checked)
            Editor.VIEW_OPTION_MOVE_WALLS_ON_ONE_DIMENSION -> builder.setMoveWallsOnOneDimension(checked)
            Editor.VIEW_OPTION_POSITION_IN_3D_FIRST_FLOOR -> builder.setPositionIn3DFirstFloor(checked)
            Editor.VIEW_OPTION_TRANSPARENT_WALLS -> builder.setTransparentWalls(checked)
            Editor.VIEW_OPTION_VIRTUAL_JOYSTICK -> builder.setVirtualJoystick(checked)
            Editor.VIEW_OPTION_LOCK_WALLS -> builder.setLockWalls(checked)
        }
        return builder
    }
}
