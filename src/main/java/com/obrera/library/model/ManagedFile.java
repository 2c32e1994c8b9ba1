/*
 * ActiveAndroid record of an app file, with path, hash, size, storage location and download state.
 * The path prefix decides the file's type and, for item models and icons, the catalog item id. The
 * storage and download status together decide whether the file must be downloaded and whether it
 * can be used yet.
 */
package com.obrera.library.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

import java.util.Date;

public class ManagedFile extends Model {

    public final static String PREFIX_ICONS_ITEMS     = "icons/items/256/";
    public final static String PREFIX_MODELS          = "models/";
    public static final int    DOWNLOAD_PRIORITY_ONLY_ON_DEMAND = 0;

    public final static int DOWNLOAD_STATUS_DOWNLOADABLE = 0;
    public final static int DOWNLOAD_STATUS_DOWNLOADING  = 1;
    public final static int DOWNLOAD_STATUS_DOWNLOADED   = 2;

    public final static int DOWNLOAD_PRIORITY_WIFI = 1;

    public final static int DOWNLOAD_PRIORITY_WIFI_OR_MOBILE = 2;

    public final static int STORAGE_ASSETS = 0;
    public final static int STORAGE_CACHE  = 1;

    public final static int TYPE_UNKNOWN = 0;
    public final static int TYPE_ITEM_MODEL_3D  = 1;
    public final static int TYPE_ITEM_ICON      = 2;
    public final static int TYPE_CATEGORY_ICON  = 3;
    public final static int TYPE_MATERIAL       = 4;

    @Column(name = "path")
    public String  path;

    @Column(name = "hash")
    public String  hash;

    @Column(name = "size")
    public long size;

    @Column(name = "date_updated")
    public Date    dateUpdated;

    @Column(name = "storage")
    public int storage;

    @Column(name = "datafile_version")
    public long datafileVersion;

    @Column(name = "download_status")
    public int  downloadStatus;

    @Column(name = "download_priority")
    public int  downloadPriority;

    @Column(name = "download_start")
    public Date downloadStart;

    @Column(name = "in_catalog")
    public boolean inCatalog;

    /**
     * Path must not be null. Models drop the prefix and last 4 characters, then every "_0" is
     * removed, so "models/abc_0.xyz" gives "abc". Item icons must sit under the 256 folder; they
     * drop the prefix and last 5 characters. Any other path gives null.
     */
    public String getCatalogItemId() {
        if (path.startsWith(PREFIX_MODELS)) {
            return path.substring(PREFIX_MODELS.length(), path.length() - 4).replace("_0", "");

        } else if (path.startsWith(PREFIX_ICONS_ITEMS)) {
            return path.substring(PREFIX_ICONS_ITEMS.length(), path.length() - 5);
        }
        return null;
    }

    public int getType() {
        if (path.startsWith(PREFIX_MODELS)) {
            return TYPE_ITEM_MODEL_3D;
        }
        // This matches any icon size folder, while getCatalogItemId only accepts the 256 folder,
        // so some item icons have a type but no item id.
        if (path.startsWith("icons/items/")) {
            return TYPE_ITEM_ICON;
        }
        if (path.startsWith("icons/categories/")) {
            return TYPE_CATEGORY_ICON;
        }
        if (path.startsWith("materials/")) {
            return TYPE_MATERIAL;
        }
        return TYPE_UNKNOWN;
    }

    public boolean isDownloadable() {
        return storage == STORAGE_CACHE;
    }

    public boolean isDownloadRequired() {
        return storage == STORAGE_CACHE && downloadStatus == DOWNLOAD_STATUS_DOWNLOADABLE;
    }

    /**
     * Asset files are always available; cache files only after their status reaches
     * DOWNLOAD_STATUS_DOWNLOADED.
     */
    public boolean isAvailable() {
        return !isDownloadable() || downloadStatus == DOWNLOAD_STATUS_DOWNLOADED;
    }

}
