/*
 * Receives the outcome of one bitmap load and lets its owner release it once. setResult records
 * the bitmap or error and calls the success or failure hook. dispose hands a still-reachable
 * bitmap back to the loader set by setBitmapLoader.
 */
package com.obrera.library.services.bitmaploader.target;

import android.graphics.Bitmap;

import com.obrera.library.services.bitmaploader.BitmapLoader;

import java.lang.ref.WeakReference;

public abstract class BitmapTarget {

    private final Object lock = new Object();
    /**
     * Held weakly, so getBitmap can return null after a successful load once the bitmap is
     * collected.
     */
    private WeakReference<Bitmap> bitmap;
    private Throwable error;
    private BitmapLoader loader;
    private boolean disposed = false;
    private boolean loaded = false;

    protected void disposeInternal() {

    }

    public final void dispose() {

        // The flag is flipped under the lock so only the first dispose call goes on.
        synchronized (lock) {
            if (disposed) {
                return;
            }
            disposed = true;
        }

        Bitmap bitmap = getBitmap();

        // If no bitmap was loaded or it was already collected, neither disposeInternal nor the
        // loader is called.
        if (bitmap != null) {

            disposeInternal();

            BitmapLoader loader = this.loader;
            if (loader != null) {
                loader.dispose(bitmap);
            }
        }
    }

    public final Bitmap getBitmap() {
        synchronized (lock) {
            if (loaded && bitmap != null) {
                return bitmap.get();
            }
            return null;
        }
    }

    public final Throwable getError() {
        synchronized (lock) {
            return error;
        }
    }

    public final boolean isDisposed() {
        synchronized (lock) {
            return disposed;
        }
    }

    public boolean isLoaded() {
        synchronized (lock) {
            return loaded;
        }
    }

    protected void onLoadFailed(Throwable error) {

    }

    protected abstract void onLoadSuccess(Bitmap bitmap);

    public final void setBitmapLoader(BitmapLoader loader) {
        this.loader = loader;
    }

    public void setResult(Bitmap bitmap, Throwable error) {

        synchronized (lock) {
            this.bitmap = new WeakReference<>(bitmap);
            this.error = error;
            this.loaded = true;
        }

        // The hooks run after the lock is released, so other threads can read the state while they
        // work.
        if (bitmap == null) {
            onLoadFailed(error);
        } else {
            onLoadSuccess(bitmap);
        }
    }

    public void waitForLoaded() {

        // Spins with Thread.yield until setResult runs; there is no timeout.
        while (true) {
            synchronized (lock) {
                if (loaded) {
                    return;
                }
            }
            Thread.yield();
        }
    }
}
