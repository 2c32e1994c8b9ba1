/*
 * Defines a stored render snapshot row and builds its image URL. Column fields are read and
 * written by the ActiveAndroid base model, and `project` and the cached URL live only in memory.
 * `getImageUri` prefers an explicit `uriImage`; otherwise it builds a URL from `projectUid`,
 * `number` and a version query, and caches it against the status, draft flag and update time it
 * was built from. `getRenderVariant` and `getStatus` expose the same status and draft fields to
 * `SnapshotItem` callers.
 */
package com.obrera.library.model;

import com.activeandroid.annotation.Column;
import com.obrera.library.services.renderrealistic.RenderVariant;

import java.util.Date;

public class Snapshot extends SynchronizedModel implements SnapshotItem {

    /**
     * Status codes kept in `status`; in this class only `STATUS_FINISHED` changes behaviour, in
     * `getImageUri` and `getRenderVariant`.
     */
    public static final int STATUS_UNKNOWN = 0x00;
    public static final int STATUS_STORED = 0x01;
    public static final int STATUS_READY = 0x02;
    public static final int STATUS_IN_PROGRESS = 0x03;
    public static final int STATUS_FINISHED = 0x04;
    public static final int STATUS_ERROR = 0x05;

    public @Column(name = "folder") long folderId = 0;
    /**
     * Set to true by `setFolderId`, so a folder move can be told apart from the loaded value.
     */
    public @Column(name = "folder_changed") boolean folderChanged = false;

    public @Column(name = "task") long taskId = 0;
    public @Column(name = "number") long number = 0;
    public @Column(name = "width") int width = 0;
    public @Column(name = "draft") boolean draft = false;
    public @Column(name = "status") int status = 0;
    public @Column(name = "project_uid") String projectUid = null;

    public @Column(name = "date_created") Date dateCreated = null;
    public @Column(name = "date_updated") Date dateUpdated = null;

    public @Column(name = "uri_image") String uriImage = null;

    /**
     * Not a column, so it stays null unless assigned after loading; `getTitle` then returns null.
     */
    public Project project = null;

    /**
     * In-memory cache of the built URL, paired with the three `...Old` fields below that record
     * the inputs it was built from.
     */
    private String snapshotImageUri = null;

    private int statusOld = 0;
    private boolean draftOld = false;
    private long dateUpdatedOld = 0;

    @Override
    public Date getDateCreated() {
        return dateCreated;
    }

    /**
     * Returns `uriImage` unchanged when set, so the cache and `projectUid` are never touched in
     * that case.
     */
    public String getImageUri() {
        if (uriImage != null) return uriImage;

        final Date date = dateUpdated;
        final long dateUpdated = date == null ? 0 : date.getTime();

        // rebuild the cached uri only when the values it depends on have changed
        if (snapshotImageUri == null || statusOld != status || draftOld != draft || dateUpdated != dateUpdatedOld) {
            final String dateString;

            // With no update time, the query encodes state instead, e.g. draft=true, status 4,
            // created at 500 gives "draft=1&finished=1&cdate=500".
            if (dateUpdated == 0) {
                dateString = "draft=" + (draft ? 1 : 0) + "&finished=" + (status == STATUS_FINISHED ? 1 : 0) + "&cdate=" + (dateCreated == null ? 0 : dateCreated.getTime());
                dateUpdatedOld = 0;
            } else {
                // With an update time of 1000 the query is just "v=1000", so a new update time
                // yields a new URL.
                dateString = "v=" + dateUpdated;
            }

            // `projectUid` must be non-null and at least 10 characters, or this throws; e.g. uid
            // "abcdefghijk" and number 3 give path ".../abcde/fghij/abcdefghijk_3.jpg".
            snapshotImageUri = "https://app.example/files/s/" + projectUid.substring(0, 5) + "/" + projectUid.substring(5, 10) + "/" + projectUid + "_" + number + ".jpg?" + dateString;

            statusOld = status;
            draftOld = draft;
        }

        return snapshotImageUri;
    }

    @Override
    public RenderVariant getRenderVariant() {
        // The draft flag is checked first, so a finished draft still reports DRAFT; unfinished
        // non-drafts have no variant.
        if (draft) return RenderVariant.DRAFT;
        if (status == STATUS_FINISHED) return RenderVariant.HD;
        return null;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public String getTitle() {
        return project != null ? project.title : null;
    }

    @Override
    public void setFolderId(long folderId) {
        this.folderId = folderId;
        this.folderChanged = true;
    }

    public Snapshot() {
        super();
    }

    /**
     * Copies the persisted columns except `folderChanged`; `project` and the URL cache start
     * empty, so the copy rebuilds its URL on the first call.
     */
    public Snapshot(final Snapshot model) {
        super(model);

        taskId = model.taskId;
        folderId = model.folderId;
        number = model.number;
        width = model.width;
        draft = model.draft;
        status = model.status;
        projectUid = model.projectUid;
        dateCreated = model.dateCreated;
        dateUpdated = model.dateUpdated;
        uriImage = model.uriImage;
    }
}
