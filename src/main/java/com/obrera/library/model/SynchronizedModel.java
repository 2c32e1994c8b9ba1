/*
 * Base model for rows that sync with a server. It holds the remote uid, local-change and deletion
 * flags, and the owning user. The JSON key names used to read the uid can be overridden by
 * subclasses.
 */
package com.obrera.library.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

import org.json.JSONException;
import org.json.JSONObject;

public class SynchronizedModel extends Model {
    public @Column(name = "uid")                     String uid = null;
    public @Column(name = "modified_locally")        boolean modifiedLocally = false;
    public @Column(name = "deleted")                 boolean deleted = false;
    public @Column(name = "user_id")                 long userId;

    public String getJSONTmpIdField() {
        return "tmpId";
    }
    public String getJSONUidField() {
        return "id";
    }

    public void clearModified() {
        modifiedLocally = false;
    }

    /**
     * Reads the uid under the key from `getJSONUidField`, "id" by default; `getString` throws
     * `JSONException` if the key is absent.
     */
    public void setUidFromJSONObject(JSONObject json) throws JSONException {
        uid = json.getString(getJSONUidField());
    }

    public SynchronizedModel() {
        super();
    }

    /**
     * Copies only the sync fields uid, `modifiedLocally` and `deleted`; `userId` keeps its
     * default.
     */
    public SynchronizedModel(final SynchronizedModel model) {
        uid = model.uid;
        modifiedLocally = model.modifiedLocally;
        deleted = model.deleted;
    }
}
