package com.obrera.library.widget.editor.helper

import android.os.Bundle

import com.obrera.library.model.Project

/**
 * Names a project to load: the local id, the server uid or a uri. Any of them may be null; all
 * null means a new project.
 */
class ProjectLoadId(val id: Long?, val uid: String?, val uri: String? = null) {

    constructor(project: Project) : this(project.id, project.uid)

    /**
     * The id as text, as dialogs pass it on, e.g. "42".
     */
    constructor(id: String?, uid: String?) : this(id?.toLong(), uid)

    companion object {
        const val KEY_ID = "id"
        const val KEY_UID = "uid"

        /**
         * Reads the editor arguments: KEY_ID (long), KEY_UID and "project_uri"
         * (Editor.ARGUMENT_PROJECT_URI).
         */
        @JvmStatic
        fun create(bundle: Bundle): ProjectLoadId {
            return ProjectLoadId(
                if (bundle.containsKey(KEY_ID)) bundle.getLong(KEY_ID) else null,
                bundle.getString(KEY_UID),
                bundle.getString("project_uri")
            )
        }
    }
}
