/*
 * Exports the project to a file when the configuration says purchases unlock items or the
 * logged-in user has paid from any source; otherwise it calls saveProject with false and shows the
 * purchase-required message.
 */
package com.obrera.library.widget.editor.menu

import android.app.Activity
import android.view.MenuItem
import com.obrera.library.activity.fragment.dialog.DialogLauncher
import com.obrera.library.activity.fragment.dialog.message.PurchaseRequiredMessage
import com.obrera.library.application.ApplicationConfiguration
import com.obrera.library.model.manager.UserManager
import com.obrera.library.model.manager.statistics.events.StatisticsEventEditor
import com.obrera.library.services.menu.MenuItemListener
import com.obrera.library.widget.editor.helper.HelperEditor

class ProjectSaveToFileListener(
        private val helper: HelperEditor,
        private val configuration: ApplicationConfiguration,
        private val userManager: UserManager,
        private val dialogLauncher: DialogLauncher
) : MenuItemListener {

    override fun onMenuItemClick(activity: Activity, item: MenuItem) {
        // The save_to_file event is logged before the purchase check, so refused attempts are
        // counted too.
        helper.helperStatistics.editorAction(StatisticsEventEditor.Action.save_to_file)
        if (!configuration.purchaseUnlocksItems() && !userManager.getIsPaidFromAnySource(userManager.loggedIn)) {
            helper.saveProject(false)
            // Even when export is refused, helper.saveProject runs before the message is shown.
            PurchaseRequiredMessage.show(dialogLauncher, helper.editorState, true, false)
        } else
            helper.saveProjectToFile()
    }
}
