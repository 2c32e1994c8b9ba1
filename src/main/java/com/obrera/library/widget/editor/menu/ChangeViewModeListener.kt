/*
 * Menu item listener that asks the editor helper to change view mode on click, passing along the
 * cardboard flag it was constructed with.
 */
package com.obrera.library.widget.editor.menu

import android.app.Activity
import android.view.MenuItem

import com.obrera.library.services.menu.MenuItemListener
import com.obrera.library.widget.editor.helper.HelperEditor

class ChangeViewModeListener(private val helper: HelperEditor, private val cardboard: Boolean) : MenuItemListener {
	override fun onMenuItemClick(activity: Activity, item: MenuItem) {
		helper.changeMode(cardboard)
	}
}
