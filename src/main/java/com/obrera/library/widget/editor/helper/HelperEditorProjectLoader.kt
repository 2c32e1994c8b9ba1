/*
 * Loads a project for the editor, handling a conflict on the way. The first attempt fails with a
 * specific error code when a conflict is found. In that case a ProjectConflict dialog is shown
 * with the same arguments, and if the user accepts, the project is loaded again without the
 * conflict check. Every path ends in helper.onProjectItemLoaded or helper.onProjectItemLoadFailed
 * with the caller's listener and saved state.
 */
package com.obrera.library.widget.editor.helper

import android.os.Bundle

import com.obrera.library.R
import com.obrera.library.activity.fragment.dialog.Dialog
import com.obrera.library.activity.fragment.dialog.DialogLauncher
import com.obrera.library.activity.fragment.dialog.ProjectConflict
import com.obrera.library.services.exceptions.ErrorMessageException
import com.obrera.library.services.rx.RxSubscriberSafe

class HelperEditorProjectLoader(private val helper: HelperEditor, private val dialogLauncher: DialogLauncher, private val helperProjectPersistence: HelperProjectPersistence) {
    fun load(arguments: Bundle, state: Bundle?, listener: HelperEditor.Listener) {
        helperProjectPersistence.loadIfNoConflict(arguments).subscribe(object : RxSubscriberSafe<ProjectLoadInfo>() {
            override fun onNext(data: ProjectLoadInfo) {
                helper.onProjectItemLoaded(listener, state, data)
            }

            override fun onErrorSafe(error: Throwable?) {
                // Only the unsolved-conflict error code opens the dialog; any other error is
                // reported as a failure with the flag set to true.
                if (ErrorMessageException.isWithCode(error, R.string.error_project_conflict_unsolved)) {
                    resolveConflict(arguments, state, listener)
                } else {
                    helper.onProjectItemLoadFailed(error, true)
                }
            }
        })
    }

    private fun resolveConflict(arguments: Bundle, state: Bundle?, listener: HelperEditor.Listener) {
        dialogLauncher.create(ProjectConflict::class.java).setArguments(arguments).setListener(Dialog.OnDialogResultListener<Boolean> { result ->
            if (java.lang.Boolean.TRUE == result) {
                loadAfterResolvingConflict(arguments, state, listener)
            } else {
                // A declined conflict is reported with the flag set to false, unlike the load
                // errors, which pass true.
                helper.onProjectItemLoadFailed(ErrorMessageException(R.string.error_project_conflict_unsolved), false)
            }
        }).launch()
    }

    private fun loadAfterResolvingConflict(arguments: Bundle, state: Bundle?, listener: HelperEditor.Listener) {
        // Errors here go straight to the failure callback, so the conflict dialog cannot reopen in
        // a loop.
        helperProjectPersistence.load(arguments).subscribe(object : RxSubscriberSafe<ProjectLoadInfo>() {
            override fun onNext(data: ProjectLoadInfo) {
                helper.onProjectItemLoaded(listener, state, data)
            }

            override fun onErrorSafe(error: Throwable?) {
                helper.onProjectItemLoadFailed(error, true)
            }
        })
    }
}
