/*
 * Records an undo or redo statistics event, then steps the editor history in the direction fixed
 * at construction.
 */
package com.obrera.library.widget.editor.menu

import android.app.Activity
import android.view.MenuItem
import com.obrera.library.model.manager.statistics.events.StatisticsEventEditor
import com.obrera.library.services.menu.MenuItemListener
import com.obrera.library.widget.editor.helper.HelperEditor

class HistoryGoListener(
        private val helper: HelperEditor,
        private val undo: Boolean
) : MenuItemListener {

    override fun onMenuItemClick(activity: Activity, item: MenuItem) {
        // One flag chooses both the logged action and the history direction: true means undo,
        // false means redo.
        helper.helperStatistics.editorAction(if (undo) StatisticsEventEditor.Action.undo else StatisticsEventEditor.Action.redo)
        helper.historyGo(undo)
    }
}
