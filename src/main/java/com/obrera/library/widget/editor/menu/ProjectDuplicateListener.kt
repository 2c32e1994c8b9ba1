/*
 * Duplicates the open project by passing the activity, the project and message managers, the
 * helper's preloader and the logged-in user to the shared duplicate action.
 */
package com.obrera.library.widget.editor.menu

import android.app.Activity
import android.view.MenuItem
import com.obrera.library.model.manager.MessageManager
import com.obrera.library.model.manager.ProjectManager
import com.obrera.library.model.manager.UserManager
import com.obrera.library.services.menu.MenuItemListener
import com.obrera.library.widget.editor.helper.HelperEditor
import com.obrera.library.widget.editor.helper.HelperEditorActions

class ProjectDuplicateListener(
        private val helper: HelperEditor,
        private val projectManager: ProjectManager,
        private val userManager: UserManager,
        private val messageManager: MessageManager
) : MenuItemListener {

    override fun onMenuItemClick(activity: Activity, item: MenuItem) {
        // Unlike the item listeners, this listener runs no null checks and logs no statistics
        // event: helper.project and userManager.loggedIn are passed on as they are.
        HelperEditorActions.duplicateProject(
                activity,
                projectManager,
                messageManager,
                helper.helperPreloader,
                userManager.loggedIn,
                helper.project
        )
    }
}
