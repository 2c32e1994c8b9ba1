/*
 * Opens the wish list dialog for the editor's current project item. When there is no project item,
 * the click does nothing.
 */
package com.obrera.library.widget.editor.menu

import android.app.Activity
import android.view.MenuItem
import com.obrera.library.activity.fragment.dialog.DialogLauncher
import com.obrera.library.activity.fragment.dialog.wishlist.WishList
import com.obrera.library.services.menu.MenuItemListener
import com.obrera.library.widget.editor.helper.HelperEditor

class WishListListener(private val helper: HelperEditor, private val dialogLauncher: DialogLauncher) : MenuItemListener {

    override fun onMenuItemClick(activity: Activity, item: MenuItem) {
        helper.itemProject?.let { WishList.show(dialogLauncher, it) }
    }
}
