/*
 * Lets the user choose how to resolve a conflict between a local and a remote project revision.
 * createContentView shows a preloader with Save disabled and loads both revisions. onLoaded labels
 * the radio buttons, enables Save once one is checked and rebinds Save to resolve. resolve asks
 * ProjectManager to apply the choice and sends true on completion or false on error. Cancel and a
 * failed load both send false.
 */
package com.obrera.library.activity.fragment.dialog

import android.content.Context
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView
import com.obrera.library.R
import com.obrera.library.application.ApplicationComponent
import com.obrera.library.model.ProjectRevision
import com.obrera.library.model.User
import com.obrera.library.model.manager.ProjectManager
import com.obrera.library.model.manager.UserManager
import com.obrera.library.services.rx.RxSubscriberSafe
import com.obrera.library.services.textspan.SpanUtils
import com.obrera.library.services.utility.Formatter
import com.obrera.library.widget.RadioButtonView
import com.obrera.library.widget.editor.helper.HelperProjectPersistence
import javax.inject.Inject

class ProjectConflict: DialogV2<Boolean>() {

    @Inject
    internal lateinit var formatter: Formatter
    @Inject
    internal lateinit var userManager: UserManager
    @Inject
    internal lateinit var projectManager: ProjectManager
    @Inject
    internal lateinit var helperProjectPersistence: HelperProjectPersistence

    /**
     * Lazy, so userManager is read only after initialize has injected it.
     */
    private val user: User by lazy { userManager.loggedIn }

    private fun getVersionDescription(context: Context, model: ProjectRevision): String {
        return StringBuilder()
                .append(context.getString(R.string.last_updated)).append(": ")
                .append(formatter.date(model.dateCreated))
                .toString()
    }

    private fun onLoaded(local: ProjectRevision, remote: ProjectRevision) {
        val view = view
        val radioGroup = view?.findViewById<RadioGroup>(R.id.radios)
        val context = context

        // The fragment may be detached by the time the revisions arrive; in that case nothing is
        // updated.
        if (radioGroup == null || context == null) return

        preloader.get().hide()

        run {// Radio buttons
            for (childIndex in 0 until radioGroup.childCount) {
                val child = radioGroup.getChildAt(childIndex)
                if (child is RadioButtonView) {
                    // A radio's position in the group maps to the enum ordinal, so the layout
                    // order must match the ConflictResolution declaration order. Non-radio
                    // children still count toward the index. For example, the child at index 1
                    // takes values()[1].
                    val conflictResolution = ProjectManager.ConflictResolution.values()[childIndex]
                    // Only Remote and Local get a "last updated" line with the revision's creation
                    // date; any other resolution has no description.
                    val description = when (conflictResolution) {
                        ProjectManager.ConflictResolution.Remote -> getVersionDescription(context, remote)
                        ProjectManager.ConflictResolution.Local -> getVersionDescription(context, local)
                        else -> null
                    }
                    child.setText(SpanUtils.fromHtml(context.getString(conflictResolution.title)), description)
                }
            }
            // No radio starts checked, so Save stays disabled until the user picks one.
            radioGroup.setOnCheckedChangeListener { group, _ ->
                setButtonEnabled(Dialog.ButtonId.Save, true)
            }
        }

        setButton(Dialog.ButtonId.Save, android.R.string.ok, View.OnClickListener {
            // Stays null if nothing is checked; if several were checked, the last one in group
            // order would win.
            var checked: ProjectManager.ConflictResolution? = null
            for (childIndex in 0 until radioGroup.childCount) {
                val child = radioGroup.getChildAt(childIndex)
                if (child is RadioButtonView && child.isChecked) {
                    checked = ProjectManager.ConflictResolution.values()[childIndex]
                }
            }
            resolve(local, remote, checked)
        })
    }

    private fun resolve(local: ProjectRevision, remote: ProjectRevision, resolution: ProjectManager.ConflictResolution?) {
        projectManager.resolveConflict(user, local, remote, resolution).subscribe(object: RxSubscriberSafe<Void>() {
            override fun onCompleted() {
                sendResultOnce(true)
            }

            override fun onErrorSafe(error: Throwable?) {
                sendResultOnce(false)
            }
        })
    }

    override fun createContentView(root: ViewGroup, savedInstanceState: Bundle?): View {
        // Requires the fragment to be attached, or this throws.
        val context = context!!
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_project_conflict, root, false)
        setTitle(R.string.project_conflict_title, null, null)
        setButton(Dialog.ButtonId.Cancel, null, View.OnClickListener { sendResultOnce(false) })
        // No-op placeholder until onLoaded rebinds Save with the loaded revisions.
        setButton(Dialog.ButtonId.Save, android.R.string.ok, View.OnClickListener {  })
        setButtonEnabled(Dialog.ButtonId.Save, false)
        view.findViewById<TextView>(R.id.description).text = SpanUtils.fromHtml(context, R.string.conflict_resolution_description)
        preloader.get().show(R.string.loading_info, true)
        // The pair's first element is treated as the local revision and its second as the remote
        // one.
        helperProjectPersistence.loadConflictingRevisions(user, arguments).subscribe(object: RxSubscriberSafe<Pair<ProjectRevision, ProjectRevision>>() {
            override fun onErrorSafe(error: Throwable?) {
                sendResultOnce(false)
            }
            override fun onNext(value: Pair<ProjectRevision, ProjectRevision>) {
                onLoaded(value.first, value.second)
            }
        })

        return view
    }

    override fun initialize(component: ApplicationComponent) {
        component.inject(this)
    }
}
