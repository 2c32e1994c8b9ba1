/*
 * Folder row with a title, a type, a parent folder id and two update dates, kept in the "folders"
 * table. Type values of zero or above are stored folder kinds; negative values are dynamic kinds,
 * which getBaseType maps back to the projects or snapshots kind. toBundle packs the type and id
 * for passing between screens.
 */
package com.obrera.library.model;

import android.os.Bundle;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.Date;

@Table(name = "folders")
public class Folder extends SynchronizedModel implements SynchronizedModelWithUpdateDate {

    public final static int TYPE_UNKNOWN                 = 0;
    public final static int TYPE_PROJECTS                = 1;
    public final static int TYPE_SNAPSHOTS               = 2;
    public final static int TYPE_DYNAMIC_PROJECTS_ALL    = -10;
    public final static int TYPE_DYNAMIC_PROJECTS_TODAY  = -11;
    public final static int TYPE_DYNAMIC_SNAPSHOTS_ALL   = -20;
    public final static int TYPE_DYNAMIC_SNAPSHOTS_TODAY = -21;

    /**
     * Dynamic snapshot types (-20, -21) map to TYPE_SNAPSHOTS (2), any other negative type maps to
     * TYPE_PROJECTS (1), and non-negative types are returned unchanged. Example: -11 gives 1.
     */
    public static int getBaseType(final int type) {
        return isTypeDynamic(type) ?
            (type == TYPE_DYNAMIC_SNAPSHOTS_ALL || type == TYPE_DYNAMIC_SNAPSHOTS_TODAY ? TYPE_SNAPSHOTS : TYPE_PROJECTS) :
            (type);
    }

    @Column(name = "title")
    public String  title           = null;
    @Column(name = "type")
    public int     type;
    @Column(name = "parent_id")
    public long    parentId;
    @Column(name = "date_updated")
    public Date    dateUpdated           = null;
    @Column(name = "date_updated_locally")
    public Date    dateUpdatedLocally    = null;

    @Override
    public Date getDateUpdated() {
        return dateUpdated;
    }

    /**
     * The local edit date wins when set, so users see their own latest change before the server
     * date.
     */
    public Date getDateUpdatedForUser() {
        return dateUpdatedLocally == null ? dateUpdated : dateUpdatedLocally;
    }

    @Override
    public void setDateUpdated(final Date date) {
        dateUpdated = date;
    }

    public Bundle toBundle() {
        final Bundle bundle = new Bundle();
        final Long id = getId();

        bundle.putInt("type", type);

        // The id is left out while getId returns null, so a reader must treat a missing "id" key
        // as no id.
        if (id != null) {
            bundle.putLong("id", id);
        }

        return bundle;
    }

    public static boolean isTypeDynamic(final int type) {
        return type < 0;
    }

}
