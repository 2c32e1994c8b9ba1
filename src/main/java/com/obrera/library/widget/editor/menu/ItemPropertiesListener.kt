/*
 * Opens the properties view for the selected item after logging an item-edit event.
 */
package com.obrera.library.widget.editor.menu

import android.app.Activity
import android.view.MenuItem
import com.obrera.library.services.menu.MenuItemListener
import com.obrera.library.widget.editor.helper.HelperEditor

class ItemPropertiesListener(private val helper: HelperEditor) : MenuItemListener {

    override fun onMenuItemClick(activity: Activity, item: MenuItem) {
        val selectedItem = helper.editor?.selectedItem ?: return
        helper.helperStatistics.editorItemEdit(selectedItem)
        // Unlike the duplicate, flip and open/close listeners, this check passes true, and a
        // refusal still leaves the edit event logged.
        if (!helper.canExecuteItemAction(selectedItem, true)) return
        helper.showProperties(selectedItem)
    }
}
