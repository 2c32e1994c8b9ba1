/*
 * Toggles whether the selected item is shown, logging a toggle_show event first.
 */
package com.obrera.library.widget.editor.menu

import android.app.Activity
import android.view.MenuItem
import com.obrera.library.model.manager.statistics.events.StatisticsEventEditor
import com.obrera.library.services.menu.MenuItemListener
import com.obrera.library.widget.editor.helper.HelperEditor
import com.obrera.library.widget.editor.helper.HelperEditorActions

class ItemVisibilityListener(private val helper: HelperEditor) : MenuItemListener {

    override fun onMenuItemClick(activity: Activity, item: MenuItem) {
        val selectedItem = helper.editor?.selectedItem ?: return
        helper.helperStatistics.editorItemEditAction(selectedItem, StatisticsEventEditor.ItemEditAction.toggle_show)
        // Unlike the flip and open/close listeners, no canExecuteItemAction check comes before
        // this toggle, so it runs whenever an item is selected.
        HelperEditorActions.toggleVisible(helper, selectedItem)
    }
}
