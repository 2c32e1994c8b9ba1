/*
 * Builds the openings to cut into one wall's 3D model. getWindows walks from the wall item up
 * through its room to its floor and takes all of that floor's windows. A snapping helper keeps
 * only the windows attached to this wall. create then turns each into a WallHole from its
 * transformed outline, its elevation and its scaled height. If any link in the wall, room and
 * floor chain is missing, the windows array is empty and the result is an empty list.
 */
package com.obrera.library.widget.editor.editor3d.model.builder

import com.badlogic.gdx.math.Polygon
import com.obrera.library.model.item.ItemFloor
import com.obrera.library.model.item.ItemLayout
import com.obrera.library.model.item.ItemRoom
import com.obrera.library.model.item.ItemWall
import com.obrera.library.model.item.ItemWindow
import com.obrera.library.walls.WallHole
import com.obrera.library.walls.WallsInfoWall
import com.obrera.library.widget.editor.helper.HelperSnapping

object WallHoles {
    fun create(wall: WallsInfoWall): List<WallHole> {
        val layout = ItemLayout()
        val windows = getWindows(wall)
        val attached = HelperSnapping().getAttachedWindows(wall, windows)
        val result = ArrayList<WallHole>(10)
        for (window in attached) {
            val wpts = window.getPolygon(Polygon()).transformedVertices
            val windowLayout = window.getLayout(layout)
            // A negative elevation is clamped, so a window at positionZ -5 is passed as 0.
            val x = Math.max(windowLayout.positionZ, 0f)
            // The scale comes from layout, the object passed to getLayout above, while the
            // elevation comes from the returned windowLayout.
            val y = window.height3DModel * layout.scaleZ
            result.add(WallHole(wpts, x, y, 0f))
        }
        return result
    }

    /**
     * Returns every window on the floor, not just this wall's; create narrows them down with
     * getAttachedWindows.
     */
    private fun getWindows(wall: WallsInfoWall?): Array<ItemWindow> {
        if (wall != null) {
            val wallItem = wall.wall
            if (wallItem != null && wallItem is ItemWall) {
                val room = wallItem.getParentItem()
                if (room is ItemRoom) {
                    val floor = room.parentItem
                    if (floor is ItemFloor) {
                        return floor.windows
                    }
                }
            }
        }
        return emptyArray()
    }
}
