/*
 * Tracks the targets owned by one scope so they can be disposed together; after destroy,
 * registering another target throws.
 */
package com.obrera.library.services.bitmaploader.target;

import java.util.ArrayList;
import java.util.List;

public class BitmapTargetManager {

    private final List<BitmapTarget> list = new ArrayList<>();
    /**
     * Guarded by the list's monitor, like the list itself.
     */
    private boolean destroyed = false;

    private void unregisterAll() {

        synchronized (list) {
            while (!list.isEmpty()) {
                // Targets are removed one by one, with dispose running while the list lock is
                // held.
                list.remove(0).dispose();
            }
        }
    }

    public void destroy() {

        synchronized (list) {
            if (!destroyed) {
                destroyed = true;
                unregisterAll();
            }
        }
    }

    public BitmapTarget register(BitmapTarget bitmap) {

        if (bitmap != null) {
            synchronized (list) {

                if (destroyed) {
                    throw new RuntimeException("Manager destroyed");
                }

                // Registering the same target twice keeps a single entry.
                if (!list.contains(bitmap)) {
                    list.add(bitmap);
                }
            }
        }
        return bitmap;
    }

    public void unregister(BitmapTarget... bitmaps) {

        if (bitmaps == null || bitmaps.length <= 0) {
            return;
        }

        for (BitmapTarget bitmap : bitmaps) {
            if (bitmap != null) {
                // Each target is disposed even if it was never registered, and dispose runs before
                // the lock is taken.
                bitmap.dispose();
                synchronized (list) {
                    list.remove(bitmap);
                }
            }
        }
    }
}
