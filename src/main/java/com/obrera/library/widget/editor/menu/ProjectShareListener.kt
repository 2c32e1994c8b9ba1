/*
 * Shares something from the editor menu after logging a share action to editor statistics. A
 * read-only project is shared by the title and link taken from the setup arguments. A logged-in
 * user's project is shared through the project manager. In every other case the app's own store
 * listing is shared.
 */
package com.obrera.library.widget.editor.menu

import android.app.Activity
import android.view.MenuItem
import com.obrera.library.R
import com.obrera.library.model.manager.ProjectManager
import com.obrera.library.model.manager.UserManager
import com.obrera.library.model.manager.statistics.events.StatisticsEventEditor
import com.obrera.library.services.Share
import com.obrera.library.services.menu.MenuItemListener
import com.obrera.library.widget.editor.helper.HelperEditor

class ProjectShareListener(
        private val helper: HelperEditor,
        private val userManager: UserManager,
        private val projectManager: ProjectManager
) : MenuItemListener {

    override fun onMenuItemClick(activity: Activity, item: MenuItem) {

        helper.helperStatistics.editorAction(StatisticsEventEditor.Action.share)

        // Each branch assigns this exactly once, so every path reaches the share call with a
        // value.
        val share: Share

        // Read-only is checked before login, so a logged-in user viewing a read-only project still
        // gets the setup-argument share.
        if (helper.isReadOnly) {
            // A missing title falls back to "?" and a missing link falls back to a fixed default.
            share = Share(
                    activity,
                    helper.setupArguments.getString("project_title") ?: "?",
                    helper.setupArguments.getString("project_uri_share") ?: "https://app.example"
            )

        } else if (userManager.isLoggedIn) {
            share = Share(
                    activity,
                    helper.project,
                    projectManager
            )
        } else {
            // The full app name is looked up once and formatted into both the subject and the
            // title.
            val name = activity.getString(R.string.app_name_full)
            // No snapshot is attached, and the store link is built from the running package name.
            share = Share(
                    activity.getString(R.string.subject_share_app, name),
                    activity.getString(R.string.uri_play_store_app, activity.packageName),
                    snapshot = null,
                    activity.getString(R.string.title_share_app, name)
            )
        }

        share.share(activity)
    }
}
