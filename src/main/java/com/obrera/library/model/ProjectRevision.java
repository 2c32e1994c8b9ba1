/*
 * Saved version of a project's data in the "projects_revisions" table, tagged with its source and
 * a resolved flag. The project constructor takes a local revision from the project's current
 * state.
 */
package com.obrera.library.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.Date;

@Table(name = "projects_revisions")
public class ProjectRevision extends Model {

    public enum Source {
        Local(0), Remote(1);

        public final int id;

        Source(int id) {
            this.id = id;
        }

    }

    @Column(name = "project_id")
    public long   projectId;
    @Column(name = "date_created")
    public Date   dateCreated = null;
    @Column(name = "data")
    public byte[] data        = null;
    @Column(name = "source")
    public int    source      = Source.Local.id;
    @Column(name = "resolved")
    public boolean resolved    = false;

    public ProjectRevision() {

    }

    public ProjectRevision(final Project project) {
        // Unboxing getId throws if the project has not been saved and has no id.
        this.projectId   = project.getId();
        this.dateCreated = project.getDateUpdatedForUser();
        // Stores the same byte array reference as the project, not a copy.
        this.data        = project.data;
        this.source      = Source.Local.id;
        this.resolved    = false;
    }

}
