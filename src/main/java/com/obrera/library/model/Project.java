/*
 * Synchronized project row in the "projects" table, holding a title, folder id, serialized data
 * and server and local update dates. setModifiedLocally marks local edits and clearModified resets
 * them, and together with uid and hasConflict these flags decide getSynchronizationState.
 * getImageUri picks the thumbnail URI. The copy constructor deep-copies dates and data so the copy
 * can be changed on its own.
 */
package com.obrera.library.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.Date;

@Table(name = "projects")
public class Project extends SynchronizedModel implements SynchronizedModelWithUpdateDate {

    public enum SynchronizationState {
        Conflicted, Synchronized, NotSynchronized
    }

    @Column(name = "title")
    public String    title             = null;
    @Column(name = "folder")
    public long   folderId          = 0;
    @Column(name = "date_updated")
    public Date   dateUpdated       = null;
    @Column(name = "date_updated_locally")
    public Date   dateUpdatedLocally= null;
    @Column(name = "data")
    public byte[] data              = null;
    @Column(name = "modified_locally_data")
    public boolean modifiedLocallyData = false;

    @Column(name = "uri_thumbnail")
    public String uriThumbnail = null;

    /**
     * Has no column annotation, so it is not saved and starts false on every load.
     */
    public boolean hasConflict = false;

    @Override
    public String getJSONUidField() {
        return "hash";
    }

    public Project() {
        super();
    }

    @Override
    public void clearModified() {
        // Resets both the shared modified flag and the data-specific flag.
        super.clearModified();
        modifiedLocallyData = false;
    }

    @Override
    public Date getDateUpdated() {
        return dateUpdated;
    }

    public Date getDateUpdatedForUser() {
        return dateUpdatedLocally == null ? dateUpdated : dateUpdatedLocally;
    }

    /**
     * No uid means no image. A stored thumbnail URI wins; otherwise the URI is built from the uid
     * split into two five-character folders, which needs a uid of at least 10 characters, and the
     * update time in milliseconds is added as a version so a changed project gets a new URI.
     */
    public String getImageUri() {
        if (uid == null) {
            return null;
        }
        if (uriThumbnail != null) {
            return uriThumbnail;
        }

        return "https://app.example/images/" + uid.substring(0, 5) + "/" + uid.substring(5, 10) + "/" + uid + ".600.jpg?" + (dateUpdated != null ? "v=" + dateUpdated.getTime() : "");
    }

    public SynchronizationState getSynchronizationState() {
        // Checked before the conflict flag, so a project without a uid is NotSynchronized even if
        // hasConflict is set.
        if (uid == null) {
            return SynchronizationState.NotSynchronized;
        }
        if (hasConflict) {
            return SynchronizationState.Conflicted;
        }
        return modifiedLocally ? SynchronizationState.NotSynchronized : SynchronizationState.Synchronized;
    }

    @Override
    public void setDateUpdated(final Date date) {
        dateUpdated = date;
    }

    /**
     * Always marks the project modified and stamps the local date; the data flag is only ever set
     * here, never cleared, so a title-only change keeps an earlier data change marked.
     */
    public void setModifiedLocally(final boolean modifiesData) {
        modifiedLocally = true;

        if (modifiesData) {
            modifiedLocallyData = true;
        }
        dateUpdatedLocally = new Date();
    }

    /**
     * uriThumbnail and hasConflict are not copied and keep their defaults in the copy.
     */
    public Project(final Project project) {
        super(project);

        this.title        = project.title;
        this.folderId     = project.folderId;
        this.dateUpdated        = project.dateUpdated        == null ? null : new Date(project.dateUpdated.getTime());
        this.dateUpdatedLocally = project.dateUpdatedLocally == null ? null : new Date(project.dateUpdatedLocally.getTime());
        this.data         = project.data == null ? null : project.data.clone();
        this.modifiedLocally     = project.modifiedLocally;
        this.modifiedLocallyData = project.modifiedLocallyData;
    }

}
