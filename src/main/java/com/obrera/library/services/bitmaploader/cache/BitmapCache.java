/*
 * Caches decoded bitmaps under arbitrary keys with a per-key count of how many holders are using
 * each one. get and set raise the count, and dispose lowers it by finding the key through the
 * bitmap's hashCode. Only entries whose count is below one are reused or evicted. createForLoading
 * supplies a bitmap to decode into: it reuses an idle cached bitmap of the same size, else
 * allocates one, and on OutOfMemoryError drops every idle entry and tries once more.
 */
package com.obrera.library.services.bitmaploader.cache;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.obrera.library.services.image.Image;
import com.obrera.library.services.utility.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class BitmapCache {

    /**
     * Per-key count of current users; a value below one marks the entry as idle.
     */
    private final HashMap<Object, Integer> usage = new HashMap<>();
    /**
     * Maps a bitmap's hashCode back to its cache key, so dispose can find the key from the bitmap
     * alone.
     */
    private final SparseArray<Object> keyMap = new SparseArray<>();
    private final List<Object> listTemp = new ArrayList<>();
    private final Object lock = new Object();
    private MemoryCache<Object> cache;

    public BitmapCache(final long maxMemory) {

        cache = new MemoryCache<>(maxMemory);
    }

    @SuppressWarnings("CatchMayIgnoreException")
    private Bitmap createForLoadingInternal(int width, int height) {

        Set<Object> keys;
        Bitmap bitmap;

        synchronized (lock) {

            keys = usage.keySet();

            for (Object key : keys) {

                bitmap = cache.get(key);

                if (bitmap != null) {

                    // An idle bitmap of exactly the requested size is taken out of the cache and
                    // all maps, so the caller owns it outright.
                    if (bitmap.getWidth() == width && bitmap.getHeight() == height && usage.get(key) < 1) {

                        keyMap.remove(bitmap.hashCode());
                        usage.remove(key);
                        cache.remove(key);

                        return bitmap;
                    }
                }

            }
        }

        try {
            return Image.INSTANCE.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError ignore) {
        }

        boolean found;

        synchronized (lock) {

            listTemp.clear();

            // After a failed allocation, every idle entry is removed from the cache to free memory
            // before one more attempt.
            for (Object key : keys) {
                if (usage.get(key) < 1) {
                    listTemp.add(key);
                }
            }

            found = !listTemp.isEmpty();

            if (found) {
                for (Object key : listTemp) {
                    usage.remove(key);
                    cache.remove(key);
                }
            }
        }

        if (found) {
            try {
                return Image.INSTANCE.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError ignore) {
            }
        }

        return null;
    }

    /**
     * Returns the instance already held in usage that equals key, or key itself when none does.
     */
    private Object getKey(final Object key) {
        synchronized (lock) {
            for (final Object k : usage.keySet()) {
                if (k != null && k.equals(key)) {
                    return k;
                }
            }
        }
        return key;
    }

    private void usageDelta(final Object key, final int delta) {

        if (key == null) {
            return;
        }

        synchronized (lock) {

            if (!usage.containsKey(key)) {
                usage.put(key, 0);
            }

            usage.put(key, usage.get(key) + delta);
        }
    }

    public void clear() {
        synchronized (lock) {
            cache.clear();
            usage.clear();
            keyMap.clear();
        }
    }

    public Bitmap createForLoading(int width, int height) {

        // Up to 10 tries 75 ms apart, about 0.75 s in all, give other holders time to dispose
        // bitmaps before null is returned.
        final int attempts = 10;

        for (int i = 0; i < attempts; i++) {

            Bitmap bitmap = createForLoadingInternal(width, height);

            if (bitmap != null) {
                return bitmap;
            }

            SystemUtils.sleepQuiet(75L);
        }

        return null;
    }

    public void dispose(final Bitmap bitmap) {
        if (bitmap != null) {
            synchronized (lock) {
                usageDelta(keyMap.get(bitmap.hashCode()), -1);
            }
        }
    }

    public Bitmap get(final Object key) {

        synchronized (lock) {

            final Object objectKey = getKey(key);

            final Bitmap bitmap = cache.get(objectKey);

            if (bitmap != null) {
                // A hit counts the caller as a user until it calls dispose.
                usageDelta(objectKey, 1);
            }

            return bitmap;
        }
    }

    public void set(Object key, final Bitmap bitmap) {

        synchronized (lock) {

            final Object objectKey = getKey(key);

            cache.set(objectKey, bitmap);
            keyMap.put(bitmap.hashCode(), objectKey);

            usageDelta(objectKey, 1);
        }
    }

}
