/*
 * Toggles the closed state of the selected item through the shared editor actions, guarded by the
 * helper's action check.
 */
package com.obrera.library.widget.editor.menu

import android.app.Activity
import android.view.MenuItem
import com.obrera.library.model.manager.statistics.events.StatisticsEventEditor
import com.obrera.library.services.menu.MenuItemListener
import com.obrera.library.widget.editor.helper.HelperEditor
import com.obrera.library.widget.editor.helper.HelperEditorActions

class ItemOpenCloseListener(private val helper: HelperEditor) : MenuItemListener {

    override fun onMenuItemClick(activity: Activity, item: MenuItem) {
        val selectedItem = helper.editor?.selectedItem ?: return
        // Logging happens ahead of the check, so a toggle_closed event is recorded even if the
        // toggle is then refused.
        helper.helperStatistics.editorItemEditAction(selectedItem, StatisticsEventEditor.ItemEditAction.toggle_closed)
        if (!helper.canExecuteItemAction(selectedItem, false)) return
        HelperEditorActions.toggleClosed(helper, selectedItem)
    }
}
