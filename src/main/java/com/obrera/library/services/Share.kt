/*
 * Builds and launches an Android share chooser carrying a subject and a text link, plus an
 * attached file when a local snapshot is present. The constructors differ only in how they fill
 * those fields: from string resources, from a project or gallery record, or from a snapshot item.
 * share is the only action and can be called repeatedly, since it reads but never changes the
 * stored fields. A share type, when present, makes the chooser report the chosen target on newer
 * platform levels and decides which statistics event is logged.
 */
package com.obrera.library.services

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.webkit.MimeTypeMap
import com.obrera.library.R
import com.obrera.library.model.GalleryRecord
import com.obrera.library.model.Project
import com.obrera.library.model.Snapshot
import com.obrera.library.model.SnapshotItem
import com.obrera.library.model.SnapshotLocal
import com.obrera.library.model.manager.GalleryRecordManager
import com.obrera.library.model.manager.ProjectManager
import com.obrera.library.model.manager.statistics.events.StatisticsEvent
import com.obrera.library.model.manager.statistics.events.StatisticsEventGeneric
import com.obrera.library.model.manager.statistics.events.StatisticsEventProjects
import com.obrera.library.model.manager.statistics.events.StatisticsEventSnapshots
import com.obrera.library.services.share.PublicFileProvider
import com.obrera.library.services.share.ShareReceiver

class Share(
        private val subject: String,
        private val shareDialogTitle: String,
        private val type: StatisticsEventGeneric.ShareType? = null,
        private val uri: String? = null,
        private val snapshot: SnapshotLocal? = null) {

    constructor(context: Context, model: GalleryRecord) : this(
            context.getString(R.string.subject_gallery_idea),
            context.getString(R.string.share),
            GalleryRecordManager.getByGalleryRecordType(model.type),
            model.getUri(),
            null)

    constructor(subject: String, uri: String, snapshot: SnapshotLocal?, shareDialogTitle: String) : this(
            subject,
            shareDialogTitle,
            null,
            uri,
            snapshot)

    constructor(context: Context, projectTitle: String, projectUri: String) : this(
            context.getString(R.string.subject_share_project, projectTitle),
            context.getString(R.string.title_share_project),
            StatisticsEventGeneric.ShareType.project,
            projectUri,
            null)

    constructor(context: Context, model: Project, projectManager: ProjectManager) : this(
            context,
            model.title,
            projectManager.getProjectUri(model))

    /**
     * A Snapshot shares its imageUri; any other item, null included, shares the formatted string
     * resource built from the app's package name. A file is attached only when the item is a
     * SnapshotLocal, because the safe cast yields null otherwise.
     */
    constructor(context: Context, model: SnapshotItem?) : this(
            context.getString(R.string.subject_share_snapshot),
            context.getString(R.string.title_share_image),
            StatisticsEventGeneric.ShareType.snapshot,
            if (model is Snapshot) model.imageUri else context.getString(R.string.uri_play_store_app, context.packageName),
            model as? SnapshotLocal)

    /**
     * A null activity makes this a silent no-op: no intent is built and no statistics event is
     * logged.
     */
    fun share(activity: Activity?) {
        if (activity == null) {
            return
        }

        val intent = Intent(Intent.ACTION_SEND)
        // The MIME type comes from the snapshot filename's extension and falls back to text/plain
        // when no type is known; without a snapshot, only text is sent.
        val mimeType: String = if (snapshot != null) {
            intent.putExtra(Intent.EXTRA_STREAM, PublicFileProvider.getUri(activity, snapshot))
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(snapshot.filename)) ?: "text/plain"
        } else {
            "text/plain"
        }
        intent.type = mimeType
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, uri)

        val picker: Intent
        // The chooser overload that takes an IntentSender exists only from API 22, so older
        // devices and untyped shares get a chooser with no callback.
        if (type != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            picker = Intent.createChooser(intent, shareDialogTitle, ShareReceiver.createIntentSender(activity, type))
        } else {
            picker = Intent.createChooser(intent, shareDialogTitle)
        }

        // The event is logged when the chooser opens, before the user picks a target; this method
        // logs nothing for other share types.
        if (type == StatisticsEventGeneric.ShareType.project) {
            StatisticsEventProjects.projectsProjectAction(StatisticsEventProjects.ProjectAction.share, StatisticsEvent.Factory.FormState.submit)
        } else if (type == StatisticsEventGeneric.ShareType.snapshot) {
            StatisticsEventSnapshots.snapshotsSnapshotAction(StatisticsEventSnapshots.Action.share, StatisticsEvent.Factory.FormState.submit)
        }

        activity.startActivity(picker)
    }
}
