/*
 * Opens the floors popup for the current project, anchored to the toolbar view that carries the
 * tapped menu item's id, and records a statistics event just before the popup is built.
 */
package com.obrera.library.widget.editor.menu

import android.app.Activity
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.obrera.library.activity.helper.HelperUI
import com.obrera.library.services.menu.MenuItemListener
import com.obrera.library.widget.editor.helper.HelperEditor
import com.obrera.library.widget.editor.popup.EditorPopupBuilder

class FloorsListener(
        private val helper: HelperEditor,
        private val editorPopupBuilder: EditorPopupBuilder
) : MenuItemListener {

    override fun onMenuItemClick(activity: Activity, item: MenuItem) {

        val project = helper.itemProject ?: return
        val toolbar = HelperUI.getToolbar(activity) ?: return
        // Each lookup returns early on null, so a missing project, toolbar or anchor view makes
        // the tap do nothing.
        val view = toolbar.findViewById<View>(item.itemId) ?: return

        // For any other activity type, neither the statistics call nor the popup runs.
        if (activity is FragmentActivity) {
            helper.helperStatistics.editorFloors()
            editorPopupBuilder.buildFloors(activity, helper, view, project, helper.isReadOnly, helper.helperStatistics)
        }
    }
}
