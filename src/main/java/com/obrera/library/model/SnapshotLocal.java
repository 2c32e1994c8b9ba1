/*
 * Represents a snapshot saved as a local file, exposed through the same `SnapshotItem` interface
 * as `Snapshot`. It always reports the finished status, has no title, and stores its render
 * variant as an integer id.
 */
package com.obrera.library.model;

import com.activeandroid.annotation.Column;
import com.obrera.library.services.renderrealistic.RenderVariant;

import java.util.Date;

public class SnapshotLocal extends SynchronizedModel implements SnapshotItem {

    public @Column(name = "folder") long folderId = 0;

    /**
     * Stored as the variant's numeric id and turned back into a `RenderVariant` by `getById` in
     * `getRenderVariant`.
     */
    public @Column(name = "render_variant") int renderVariant = RenderVariant.DRAFT.id;

    public @Column(name = "date_created") Date dateCreated = null;

    public @Column(name = "filename") String filename = null;

    @Override
    public Date getDateCreated() {
        return dateCreated;
    }

    @Override
    public RenderVariant getRenderVariant() {
        return RenderVariant.getById(renderVariant);
    }

    @Override
    public int getStatus() {
        // Local files count as finished renders, so callers that test for `STATUS_FINISHED` treat
        // them like completed server snapshots.
        return Snapshot.STATUS_FINISHED;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }
}
