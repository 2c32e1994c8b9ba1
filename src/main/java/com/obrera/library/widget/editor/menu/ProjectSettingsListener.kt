/*
 * Opens the project settings dialog from an editor menu click. The dialog gets the project id, the
 * current view options and the project's earth item. When it returns new view options, they
 * replace the helper's options and the project is saved.
 */
package com.obrera.library.widget.editor.menu

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import com.obrera.library.activity.fragment.dialog.DialogLauncher
import com.obrera.library.activity.fragment.dialog.projectsettings.ProjectSettings
import com.obrera.library.services.menu.MenuItemListener
import com.obrera.library.widget.editor.helper.HelperEditor

class ProjectSettingsListener(
        private val helper: HelperEditor,
        private val dialogLauncher: DialogLauncher) : MenuItemListener {

    override fun onMenuItemClick(activity: Activity, item: MenuItem) {

        val arguments = Bundle()
        // A project without an id still puts the "id" key into the bundle, with a null value.
        arguments.putString("id", helper.project.id?.toString())
        arguments.putBundle("viewOptions", helper.viewOptions.toBundle())

        // This runs after the bundle is filled and before launch, so whatever it reads or adds is
        // part of the dialog arguments.
        helper.helperStatistics.setMode(arguments)

        dialogLauncher
                .create(ProjectSettings::class.java)
                .setArguments(arguments)
                .setData(helper.itemProject.earth)
                .setListener {
                    // The background chosen is on the earth already: it is drawn with the options and saved.
                    helper.viewOptions = it
                    // The options are assigned first, so the save includes the options the dialog
                    // returned.
                    helper.saveProject(true)
                }
                .launch()
    }
}
