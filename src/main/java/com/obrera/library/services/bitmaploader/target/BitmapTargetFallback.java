/*
 * Wraps another target so that a failed load delivers a fallback bitmap to it instead of nothing;
 * a success is passed through unchanged.
 */
package com.obrera.library.services.bitmaploader.target;

import android.graphics.Bitmap;

public class BitmapTargetFallback extends BitmapTarget {

    private Bitmap fallbackDrawable;
    private final BitmapTarget target;
    private boolean success = false;

    public BitmapTargetFallback(BitmapTarget target, Bitmap fallbackDrawable) {
        this.target = target;
        this.fallbackDrawable = fallbackDrawable;
    }

    @Override
    protected void disposeInternal() {
        fallbackDrawable = null;
        // Only a bitmap from a real load is disposed through the wrapped target; the fallback is
        // just dropped.
        if (success) {
            target.dispose();
        }
    }

    @Override
    protected void onLoadFailed(Throwable error) {
        target.setResult(fallbackDrawable, null);
    }

    @Override
    protected void onLoadSuccess(Bitmap bitmap) {
        success = true;
        target.setResult(bitmap, null);
    }
}
