package com.obrera.library.services.bitmaploader.background.postprocess;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * Work done on a loaded bitmap in the background service. It travels to the service as its class
 * name and bundle, so subclasses need a public constructor taking the Bundle.
 */
public abstract class PostProcess {

    protected final Bundle bundle;

    public PostProcess(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getData() {
        return bundle;
    }

    /**
     * Returns the processed bitmap; null or the same bitmap keeps the loaded one.
     */
    public abstract Bitmap process(Context context, Bitmap bitmap);
}
