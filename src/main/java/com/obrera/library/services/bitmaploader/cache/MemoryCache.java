/*
 * Lock-guarded wrapper around the platform LruCache that limits bitmaps by their total byte count
 * rather than by entry count.
 */
package com.obrera.library.services.bitmaploader.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

public class MemoryCache<K> {

    private final Object lock = new Object();
    private LruCacheInternal cache;

    public MemoryCache(final long size) {
        // The byte limit is narrowed to int, as LruCache requires.
        cache = new LruCacheInternal((int) size);
    }

    public void clear() {
        synchronized (lock) {
            cache.evictAll();
        }
    }

    public Bitmap get(K key) {
        synchronized (lock) {
            return cache.get(key);
        }
    }

    public Bitmap remove(K key) {
        synchronized (lock) {
            return cache.remove(key);
        }
    }

    public void set(K key, Bitmap bitmap) {
        synchronized (lock) {
            cache.put(key, bitmap);
        }
    }

    private class LruCacheInternal extends LruCache<K, Bitmap> {

        private LruCacheInternal(int size) {
            super(size);
        }

        @Override
        protected int sizeOf(K key, Bitmap bitmap) {
            // Each entry weighs its byte count, so a 1000x1000 ARGB_8888 bitmap uses 4,000,000
            // bytes of the limit.
            return bitmap.getByteCount();
        }
    }
}
