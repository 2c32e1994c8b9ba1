/*
 * Clones the selected item into the current project, but only when the helper allows the action on
 * that item.
 */
package com.obrera.library.widget.editor.menu

import android.app.Activity
import android.view.MenuItem
import com.obrera.library.services.menu.MenuItemListener
import com.obrera.library.widget.editor.helper.HelperEditor
import com.obrera.library.widget.editor.helper.HelperEditorActions

class ItemDuplicateListener(
        private val helper: HelperEditor
) : MenuItemListener {

    override fun onMenuItemClick(activity: Activity, item: MenuItem) {
        val selectedItem = helper.editor?.selectedItem ?: return
        // A refused check ends the tap before the project is even looked up, so no clone is made.
        if (!helper.canExecuteItemAction(selectedItem, false)) return
        val itemProject = helper.itemProject ?: return
        HelperEditorActions.clone(helper, itemProject, selectedItem)
    }
}
