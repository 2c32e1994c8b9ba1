/*
 * Loads a bitmap for a source type and uri at a requested size, checking `BitmapLoaderCache` first
 * and writing resized results back to it. `load` registers each call as a cache user, triggers
 * cache cleanup at most once a minute, and converts results to ARGB_8888. `loadInternal` tries the
 * cached resized file first, then Image's resizing decoder, then a full decode followed by a
 * resize. All source reads go through `open`, which maps type codes to raw resources, assets,
 * files or URLs. `openUrl` downloads URLs into the cache.
 */
package com.obrera.library.services.bitmaploader.background;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obrera.library.services.image.Image;
import com.obrera.library.services.utility.SystemUtils;
import com.obrera.library.services.utility.TempFile;

import de.marcreichelt.webp_backport.WebPBackport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.commons.io.IOUtils;

class BitmapLoaderFromUri {
    /**
     * Placeholder returned for type 10, which only fills the download cache and decodes nothing.
     */
    private static final Bitmap BITMAP_DOWNLOADED = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    private final Object lock = new Object();
    private final BitmapLoaderCache cache;
    private final AssetManager assetManager;
    private final Context context;
    private long lastCleanup;

    BitmapLoaderFromUri(Context context) {
        this.context = context;
        lastCleanup = System.currentTimeMillis();
        assetManager = context.getAssets();
        cache = new BitmapLoaderCache(context);
    }

    /**
     * Throttles to once per 60000 ms, counted from construction for the first run. The timestamp
     * is updated under `lock` before cleaning, so concurrent callers do not both start a cleanup.
     */
    private void cleanup() {
        synchronized (lock) {
            if (System.currentTimeMillis() - lastCleanup < 60000) {
                return;
            } else {
                lastCleanup = System.currentTimeMillis();
            }
        }
        cache.cleanup();
    }

    /**
     * Downloads into a temporary file in the target directory and then renames it over `save`, so
     * a failed download never leaves a partial file under the cached name. Failures are silent;
     * `openUrl` then falls back to the network stream.
     */
    private void downloadToFile(URL url, File save) {
        File temp;
        try {
            temp = TempFile.INSTANCE.create("temp", "image", save.getParentFile());
        } catch (Throwable e) {
            return;
        }
        InputStream is = null;
        FileOutputStream os = null;
        try {
            is = url.openStream();
            os = new FileOutputStream(temp);
            IOUtils.copy(is, os);
        } catch (IOException e) {
            temp.delete();
            return;
        } finally {
            IOUtils.closeQuietly(is, os);
        }
        // Renames only when no old file remains; if the rename fails, the temporary file is
        // removed.
        if (save.exists() && save.delete() || !save.exists()) {
            if (!temp.renameTo(save)) {
                temp.delete();
            }
        }
    }

    private Bitmap loadInternal(final int type, final String uri, final int width, final int height, final long expire) throws Throwable {
        File file = cache.getFileResized(type, uri, width, height, expire);
        // A fresh cached resized file is used directly. If it fails to decode, loading falls
        // through to the source.
        if (!cache.isFileExpired(file, expire)) {
            if (type == 10) {
                return BITMAP_DOWNLOADED;
            } else {
                Bitmap bitmap = Image.INSTANCE.loadFromFile(file);
                if (bitmap != null) {
                    return bitmap;
                }
            }
        }
        // Type 10 opens the uri as a URL (type 0) only for `openUrl`'s side effect of storing it
        // in the cache.
        if (type == 10) {
            // preload only: fetch into cache without decoding
            InputStream is = null;
            try {
                is = open(0, uri, expire);
            } finally {
                IOUtils.closeQuietly(is);
            }
            return BITMAP_DOWNLOADED;
        } else {
            // First attempt is Image's resizing decoder, given a supplier that reopens the source;
            // a success is saved to the resized cache file.
            Bitmap bitmap = Image.INSTANCE.tryLoadResizedBitmap(width, height, () -> open(type, uri, expire));
            if (bitmap != null) {
                return cache.save(bitmap, file);
            } else {
                InputStream is = null;
                try {
                    is = open(type, uri, expire);
                    if (is != null) {
                        Bitmap src = null;
                        // The fallback decodes the whole image. WebP from non-URL sources uses the
                        // WebP backport library when it is in use; everything else uses
                        // `BitmapFactory`.
                        if (type != 0 && uri.endsWith(".webp") && WebPBackport.isLibraryUsed()) {
                            src = WebPBackport.decode(IOUtils.toByteArray(is));
                        } else {
                            src = BitmapFactory.decodeStream(is, null, null);
                        }
                        bitmap = null;
                        // Up to three resize attempts, each `OutOfMemoryError` waiting two
                        // seconds.
                        for (int i = 0; i < 3; i++) {
                            try {
                                bitmap = Image.INSTANCE.resizeBitmap(src, width, height, Image.ResizeType.CenterInside);
                                break;
                            } catch (OutOfMemoryError e) {
                                SystemUtils.sleepQuiet(2000);
                            }
                        }
                        // When `resizeBitmap` hands back the same object, nothing is written to
                        // the cache.
                        if (src != bitmap) {
                            cache.save(bitmap, file);
                        }
                        return bitmap;
                    }
                } catch (OutOfMemoryError e) {
                    return null;
                } catch (IOException e) {
                    return null;
                } catch (Throwable e) {
                    throw e;
                } finally {
                    IOUtils.closeQuietly(is);
                }
                return null;
            }
        }
    }

    /**
     * Type codes: 4 is a raw resource looked up by name, 2 an asset path, 1 a file path and 0 a
     * URL read through the cache. Any other code throws.
     */
    private InputStream open(int type, String uri, long cacheExpire) throws IOException {
        if (type == 4) {
            int id = SystemUtils.getResourceId(context, uri, "raw");
            if (id != 0) {
                return context.getResources().openRawResource(id);
            } else {
                throw new IOException("Cannot find resource: " + uri);
            }
        } else if (type == 2) {
            return assetManager.open(uri);
        } else if (type == 1) {
            return new FileInputStream(new File(uri));
        } else if (type == 0) {
            return openUrl(new URL(uri), cacheExpire);
        } else {
            throw new IOException("Invalid source type: " + type);
        }
    }

    /**
     * Uses the cached copy of the URL, downloading it first when it is expired. With no cache file
     * (for example expire 0), or after a failed download, it streams straight from the network.
     */
    private InputStream openUrl(URL uri, long expire) throws IOException {
        File file = cache.getFile(uri, expire);
        if (file != null && cache.isFileExpired(file, expire)) {
            downloadToFile(uri, file);
        }
        if (file != null && file.exists()) {
            return new FileInputStream(file);
        } else {
            return uri.openStream();
        }
    }

    Bitmap load(int type, String uri, int width, int height, long expire) throws java.io.IOException {
        Bitmap bitmap;
        // Runs before this call registers as a cache user, because `cache.cleanup` waits for the
        // user count to reach zero and would never see it while this thread is counted.
        cleanup();
        cache.changeCacheUsers(1);
        try {
            bitmap = loadInternal(type, uri, width, height, expire);
            // Other bitmap configs are copied to ARGB_8888 and the original is recycled.
            if (bitmap != null && !bitmap.getConfig().equals(Bitmap.Config.ARGB_8888)) {
                Bitmap argb8888 = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                bitmap.recycle();
                bitmap = argb8888;
            }
        } catch (IOException e) {
            throw e;
        } catch (Throwable e) {
            throw new IOException(e);
        } finally {
            cache.changeCacheUsers(-1);
        }
        return bitmap;
    }
}
