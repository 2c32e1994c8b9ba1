/*
 * Hands the selected item to the shared wall-split action after logging a wall_split event.
 */
package com.obrera.library.widget.editor.menu

import android.app.Activity
import android.view.MenuItem
import com.obrera.library.model.manager.statistics.events.StatisticsEventEditor
import com.obrera.library.services.menu.MenuItemListener
import com.obrera.library.widget.editor.helper.HelperEditor
import com.obrera.library.widget.editor.helper.HelperEditorActions

class ItemWallSplitListener(private val helper: HelperEditor) : MenuItemListener {

    override fun onMenuItemClick(activity: Activity, item: MenuItem) {
        val selectedItem = helper.editor?.selectedItem ?: return
        helper.helperStatistics.editorItemEditAction(selectedItem, StatisticsEventEditor.ItemEditAction.wall_split)
        // No permission check or item-type test runs here, and the selected item goes to splitWall
        // as it is.
        HelperEditorActions.splitWall(helper, selectedItem)
    }
}
