/*
 * Shows the item info dialog for the editor's selected item, using the dialog launcher and
 * built-in data manager this listener was built with.
 */
package com.obrera.library.widget.editor.menu

import android.app.Activity
import android.view.MenuItem
import com.obrera.library.activity.fragment.dialog.DialogLauncher
import com.obrera.library.activity.fragment.dialog.iteminfo.ItemInfo
import com.obrera.library.model.manager.builtin.BuiltInDataManager
import com.obrera.library.services.menu.MenuItemListener
import com.obrera.library.widget.editor.helper.HelperEditor

class ItemInfoListener(
        private val helper: HelperEditor,
        private val dialogLauncher: DialogLauncher,
        private val builtInDataManager: BuiltInDataManager
) : MenuItemListener {

    override fun onMenuItemClick(activity: Activity, item: MenuItem) {
        // The selection is read as the last argument, and a null selection makes the return fire
        // before show runs, so no dialog opens.
        ItemInfo.show(
                dialogLauncher,
                builtInDataManager,
                helper.editor?.selectedItem ?: return
        )
    }
}
