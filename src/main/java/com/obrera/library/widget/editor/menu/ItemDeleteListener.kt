/*
 * Deletes the editor's selected item from the current project through the shared editor actions.
 */
package com.obrera.library.widget.editor.menu

import android.app.Activity
import android.view.MenuItem
import com.obrera.library.services.menu.MenuItemListener
import com.obrera.library.widget.editor.helper.HelperEditor
import com.obrera.library.widget.editor.helper.HelperEditorActions

class ItemDeleteListener(private val helper: HelperEditor) : MenuItemListener {

    override fun onMenuItemClick(activity: Activity, item: MenuItem) {
        // The elvis returns inside the argument list exit before delete is called, so nothing
        // happens unless both a project and a selection exist.
        HelperEditorActions.delete(
                helper,
                helper.itemProject ?: return,
                helper.editor?.selectedItem ?: return
        )
    }
}
