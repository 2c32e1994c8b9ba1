/*
 * Flips the selected item horizontally or vertically, depending on the flag given at construction,
 * once the helper allows editing that item.
 */
package com.obrera.library.widget.editor.menu

import android.app.Activity
import android.view.MenuItem
import com.obrera.library.model.manager.statistics.events.StatisticsEventEditor
import com.obrera.library.services.menu.MenuItemListener
import com.obrera.library.widget.editor.helper.HelperEditor
import com.obrera.library.widget.editor.helper.HelperEditorActions

class ItemFlipListener(
        private val helper: HelperEditor,
        private val vertical: Boolean
) : MenuItemListener {

    override fun onMenuItemClick(activity: Activity, item: MenuItem) {
        val selectedItem = helper.editor?.selectedItem ?: return
        // The toggle_flip event is recorded before the permission check, so it is logged even when
        // the flip is then refused.
        helper.helperStatistics.editorItemEditAction(selectedItem, StatisticsEventEditor.ItemEditAction.toggle_flip)
        if (!helper.canExecuteItemAction(selectedItem, false)) return
        HelperEditorActions.flip(helper, selectedItem, vertical)
    }
}
