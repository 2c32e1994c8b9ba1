/*
 * Handles the snapshot menu item: it logs a snapshot statistics action, then asks the editor
 * helper to take a snapshot.
 */
package com.obrera.library.widget.editor.menu

import android.app.Activity
import android.view.MenuItem
import com.obrera.library.model.manager.statistics.events.StatisticsEventEditor
import com.obrera.library.services.menu.MenuItemListener
import com.obrera.library.widget.editor.helper.HelperEditor

class SnapshotListener(private val helper: HelperEditor) : MenuItemListener {

    override fun onMenuItemClick(activity: Activity, item: MenuItem) {
        helper.helperStatistics.editorAction(StatisticsEventEditor.Action.snapshot)
        helper.requestSnapshot()
    }
}
