/*
 * Loads bitmaps for background requests. `consume` turns a request message into a call to one
 * shared `BitmapLoaderFromUri`, applying a post-process rebuilt by reflection when the request
 * carries one. It answers with a message holding only the bitmap's size and dimensions, or an
 * error text. The decoded bitmap stays in the static `loadedBitmaps` map under the request id. The
 * static `loading` map records each id's state, so a cleanup that arrives before, during or after
 * the load is honoured. `startup` hands `lockLoading` and both maps to
 * `BitmapLoaderServiceSenderTask`, so they are shared beyond this class.
 */
package com.obrera.library.services.bitmaploader.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.LongSparseArray;

import com.obrera.library.services.backgroundexecutor.BackgroundExecutor;
import com.obrera.library.services.backgroundexecutor.BackgroundExecutorMessage;
import com.obrera.library.services.bitmaploader.background.postprocess.PostProcess;
import com.obrera.library.services.utility.SystemUtils;

import java.io.IOException;
import java.lang.reflect.Constructor;

public class BackgroundExecutorBitmap implements BackgroundExecutor<BackgroundExecutorBitmapMessage> {
    /**
     * Holds the decoded bitmaps by request id. An entry is added only when a load finishes without
     * being cancelled, and `cleanup` removes it for an id in `STATE_LOADED`.
     */
    private static final LongSparseArray<Bitmap> loadedBitmaps = new LongSparseArray<>();
    private static final Object lockLoading = new Object();
    private final static Object lockSetup = new Object();
    /**
     * Holds the state of each id, guarded by `lockLoading`: `STATE_LOADING` while decoding,
     * `STATE_LOADED` once the bitmap is stored, and `STATE_CLEANED` when cleanup came first. There
     * is no entry before a load checks in, or after it ends in error or cancellation.
     */
    private final static LongSparseArray<Integer> loading = new LongSparseArray<>();
    private static BitmapLoaderFromUri bitmapLoader;

    /**
     * Builds one loader per process on first use, under `lockSetup`. It takes the application
     * context, because the loader lives in a static field.
     */
    private BitmapLoaderFromUri getBitmapLoader(final Context context) {
        synchronized (lockSetup) {
            if (bitmapLoader == null) {
                bitmapLoader = new BitmapLoaderFromUri(context.getApplicationContext());
            }
            return bitmapLoader;
        }
    }

    /**
     * Reads the bundle made by `BackgroundExecutorBitmapMessage`. "class" must name a
     * `PostProcess` with a public constructor taking a `Bundle`, and that constructor receives
     * "data". Any reflection failure gives null, so the image simply loads without
     * post-processing.
     */
    private PostProcess createPostProcess(Bundle data) {
        if (data != null) {
            try {
                Class<? extends PostProcess> clazz = (Class<? extends PostProcess>) Class.forName(data.getString("class"));
                Constructor<? extends PostProcess> constructor = clazz.getConstructor(Bundle.class);
                return constructor.newInstance(data.getBundle("data"));
            } catch (Exception error) {
                return null;
            }
        } else {
            return null;
        }
    }

    private BackgroundExecutorBitmapMessage load(final Context context, long id, int type, String uri, int width, int height, long cacheTime, PostProcess postProcess) {
        try {
            synchronized (lockLoading) {
                if (loading.get(id) != null) { // Task was cancelled before loading started
                    loading.remove(id);
                    return null;
                } else {
                    // Marking `STATE_LOADING` lets `cleanup` tell a running load from one that has
                    // not begun.
                    loading.put(id, BackgroundExecutorBitmapMessage.STATE_LOADING);
                }
            }
            Bitmap bitmap = null;
            Boolean memoryError = false;
            // Up to ten attempts, each `OutOfMemoryError` waiting one second. The loader wraps its
            // own failures in `IOException`, so an error caught here comes from the post-process
            // step. A null result without an error leaves the loop at once.
            for (int i = 0; i < 10; i++) {
                try {
                    bitmap = loadInternal(context, type, uri, width, height, cacheTime, postProcess);
                    memoryError = false;
                    break;
                } catch (OutOfMemoryError e) {
                    SystemUtils.sleepQuiet(1000);
                    memoryError = true;
                }
            }
            // Null here means either ten memory failures or a loader that returned nothing; the
            // flag chooses which reason the error text gives.
            if (bitmap == null) {
                throw new IOException("Could not load image - " + (memoryError ? "no memory" : "unknown"));
            }
            synchronized (lockLoading) {
                Integer status = loading.get(id);
                // `cleanup` during decoding replaced `STATE_LOADING` with `STATE_CLEANED`, so the
                // new bitmap is not stored and the entry is cleared.
                if (status == null || status != BackgroundExecutorBitmapMessage.STATE_LOADING) { // Task was cancelled after loading started
                    loading.remove(id);
                    return null;
                }
                loadedBitmaps.put(id, bitmap);
                loading.put(id, BackgroundExecutorBitmapMessage.STATE_LOADED);
            }
            // The reply carries only width, height and byte count; the bitmap itself is reached
            // through `loadedBitmaps` by id.
            return new BackgroundExecutorBitmapMessage(id, bitmap.getWidth(), bitmap.getHeight(), bitmap.getByteCount());
        } catch (IOException e) {
            synchronized (lockLoading) {
                loading.remove(id);
            }
            return new BackgroundExecutorBitmapMessage(id, e.getMessage());
        }
    }

    /**
     * If the post-process returns a different bitmap, the original is recycled and replaced. If it
     * runs out of memory, the original is recycled before the error is rethrown, so the next
     * attempt in `load` decodes afresh.
     */
    private Bitmap loadInternal(Context context, int type, String uri, int width, int height, long cacheTime, PostProcess postProcess) throws IOException {
        Bitmap bitmap = getBitmapLoader(context).load(type, uri, width, height, cacheTime);
        if (postProcess != null && bitmap != null) {
            try {
                Bitmap bitmapPostProcess = postProcess.process(context, bitmap);
                if (bitmapPostProcess != null && !bitmapPostProcess.equals(bitmap)) {
                    bitmap.recycle();
                    return bitmapPostProcess;
                }
            } catch (OutOfMemoryError e) {
                bitmap.recycle();
                throw e;
            }
        }
        return bitmap;
    }

    @Override
    public boolean canConsume(BackgroundExecutorMessage message) {
        return (message instanceof BackgroundExecutorBitmapMessage);
    }

    @Override
    public void startup(Context context) {
        // Shares the same lock and both maps with the sender task, which works on the stored
        // results.
        BitmapLoaderServiceSenderTask.start(context, lockLoading, loading, loadedBitmaps);
    }

    @Override
    public void cleanup(BackgroundExecutorBitmapMessage message) {
        // With no entry yet, `STATE_CLEANED` makes the later load return null at its first check.
        // With `STATE_LOADED`, the stored bitmap and its entry are dropped.
        synchronized (lockLoading) {
            if (loading.get(message.id) == null) {// Cleanup before started loading
                loading.put(message.id, BackgroundExecutorBitmapMessage.STATE_CLEANED);
            } else if (loading.get(message.id) == BackgroundExecutorBitmapMessage.STATE_LOADED) { // Cleanup before sending data
                loadedBitmaps.remove(message.id);
                loading.remove(message.id);
            } else {
                // A load still decoding finds `STATE_CLEANED` at its second check, discards its
                // result and removes the entry.
                loading.put(message.id, BackgroundExecutorBitmapMessage.STATE_CLEANED);
            }
        }
    }

    @Override
    public BackgroundExecutorBitmapMessage consume(Context context, BackgroundExecutorBitmapMessage message) {
        // `source` is the loader's type code and `cacheExpire` the expire code read by
        // `BitmapLoaderCache`.
        return load(
                context,
                message.id,
                message.source,
                message.uri,
                message.width,
                message.height,
                message.cacheExpire,
                createPostProcess(message.postProcessData)
        );
    }
}
