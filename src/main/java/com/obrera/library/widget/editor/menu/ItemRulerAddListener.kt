/*
 * Adds a ruler on the active floor of a 2D editor, between a point left of the view's centre and
 * the centre itself, then repaints.
 */
package com.obrera.library.widget.editor.menu

import android.app.Activity
import android.graphics.PointF
import android.view.MenuItem
import com.obrera.library.math.Vector2
import com.obrera.library.model.item.ItemRuler
import com.obrera.library.services.menu.MenuItemListener
import com.obrera.library.widget.editor.helper.HelperEditor

class ItemRulerAddListener(private val helper: HelperEditor) : MenuItemListener {

    override fun onMenuItemClick(activity: Activity, item: MenuItem) {
        val editor = helper.editor ?: return
        val view = helper.view ?: return
        val project = helper.itemProject ?: return
        val floor = project.activeFloor ?: return

        // Rulers are added only in 2D mode, and in 3D the tap does nothing.
        if (helper.isEditor3D) return

        val location = PointF((view.width / 2).toFloat(), (view.height / 2).toFloat())
        // A separate PointF is needed because location is changed in place on the next step.
        val location2 = PointF(location.x, location.y)

        // For a 400 by 300 view both points start at (200, 150), and this moves the first one to
        // (100, 150), giving a horizontal segment a quarter of the view wide.
        location.x -= location.x / 2

        // Both screen points go through editor.project, and the ruler is built from the resulting
        // x and y values.
        val p1 = editor.project(location)
        val p2 = editor.project(location2)

        helper.rulers.add(ItemRuler(Vector2(p1.x, p1.y), Vector2(p2.x, p2.y), floor))
        helper.repaint()
    }
}
