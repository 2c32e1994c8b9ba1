/*
 * Carries bitmap work between a client and the background executor in a parcel. The constructor
 * taking a `PostProcess` builds a load request. The `(id, width, height, size)` form reports a
 * loaded bitmap, and the `(id, error)` form reports a failure. All three go through one private
 * constructor. `writeToParcel` and the `Parcel` constructor must keep the same field order.
 */
package com.obrera.library.services.bitmaploader.background;

import android.os.Bundle;
import android.os.Parcel;

import com.obrera.library.services.backgroundexecutor.BackgroundExecutorMessage;
import com.obrera.library.services.bitmaploader.background.postprocess.PostProcess;

public class BackgroundExecutorBitmapMessage extends BackgroundExecutorMessage {
    /**
     * Values stored in `BackgroundExecutorBitmap`'s `loading` map; they are package-private and
     * are not sent in the parcel.
     */
    static final int STATE_LOADING = 1,
                     STATE_LOADED = 2,
                     STATE_CLEANED = 3;
    public final int source;
    public final String uri;
    public final int width;
    public final int height;
    public final long cacheExpire;
    public final String error;
    public final int size;
    public final Bundle postProcessData;

    public BackgroundExecutorBitmapMessage(long id, int source, String uri, int width, int height, long cacheExpire, PostProcess postProcess) {
        this(id, source, uri, width, height, cacheExpire, null, 0, createPostProcessData(postProcess));
    }

    public BackgroundExecutorBitmapMessage(long id, int width, int height, int size) {
        // Result forms leave `source` at 0 and `uri` null and set `cacheExpire` to 1;
        // `BackgroundExecutorBitmap` reads none of these from a result.
        this(id, 0, null, width, height, 1, null, size, null);
    }

    public BackgroundExecutorBitmapMessage(long id, String error) {
        this(id, 0, null, 0, 0, 1, error, 0, null);
    }

    private BackgroundExecutorBitmapMessage(long id, int source, String uri, int width, int height, long cacheExpire, String error, int size, Bundle postProcessData) {
        super(id);
        this.source = source;
        this.uri = uri;
        this.width = width;
        this.height = height;
        this.cacheExpire = cacheExpire;
        this.error = error;
        this.size = size;
        this.postProcessData = postProcessData;
    }

    /**
     * Stores the post-process class name and its own data bundle, so `createPostProcess` can
     * rebuild it by reflection on the executor side. No post-process gives a null bundle, which
     * `createPostProcess` treats as none.
     */
    private static Bundle createPostProcessData(PostProcess postProcess) {
        if (postProcess == null) {
            return null;
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("class", postProcess.getClass().getName());
            bundle.putBundle("data", postProcess.getData());
            return bundle;
        }
    }

    @Override
    public void writeToParcel(Parcel parcel) {
        super.writeToParcel(parcel);
        parcel.writeInt(source);
        parcel.writeString(uri);
        parcel.writeInt(width);
        parcel.writeInt(height);
        parcel.writeLong(cacheExpire);
        parcel.writeString(error);
        parcel.writeInt(size);
        parcel.writeBundle(postProcessData);
    }

    /**
     * Reads in the same order `writeToParcel` wrote; changing one side alone shifts every later
     * field.
     */
    public BackgroundExecutorBitmapMessage(Parcel parcel) {
        super(parcel);
        source = parcel.readInt();
        uri = parcel.readString();
        width = parcel.readInt();
        height = parcel.readInt();
        cacheExpire = parcel.readLong();
        error = parcel.readString();
        size = parcel.readInt();
        postProcessData = parcel.readBundle();
    }
}
