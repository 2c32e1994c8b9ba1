/*
 * Keeps the on-disk image cache. File locations come from `BitmapLoaderCacheFiles`. A SQLite table
 * records a deadline for files requested with a negative expire code, and `cleanup` deletes files
 * whose deadline has passed. `isFileExpired` separately judges freshness per request from a file's
 * modification time. A user count guarded by `lock` keeps loads and cleanup apart:
 * `changeCacheUsers` waits while a cleanup runs, and `cleanup` waits until no user is active.
 */
package com.obrera.library.services.bitmaploader.background;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.obrera.library.services.bitmaploader.BitmapLoaderCacheFiles;
import com.obrera.library.services.image.Image;

import java.io.File;
import java.net.URL;
import java.util.Date;

import org.apache.commons.io.IOUtils;

public class BitmapLoaderCache {
    /**
     * One row per cached file name, with the epoch-millisecond time after which `cleanup` may
     * delete that file.
     */
    private static final String TABLE = "files";
    private final BitmapLoaderCacheFiles cacheFiles;
    private final Object lock = new Object();
    private final File directory;
    private final SQLiteDatabase connection;
    /**
     * Counts loads running between `changeCacheUsers(1)` and `changeCacheUsers(-1)`; cleanup
     * starts only when this is zero or below.
     */
    private int cacheUsers = 0;
    private boolean cleanupInProgress = false;

    public static File getDatabaseFile(Context context) {
        return new File(context.getFilesDir(), "database.images.sqlite");
    }

    BitmapLoaderCache(Context context) {
        cacheFiles = new BitmapLoaderCacheFiles(context);
        directory = cacheFiles.getCacheDirectory();
        connection = SQLiteDatabase.openOrCreateDatabase(
                getDatabaseFile(context).getAbsolutePath(),
                null
        );
        initializeDatabase();
    }

    private void initializeDatabase() {
        connection.execSQL(String.format("CREATE TABLE IF NOT EXISTS %s (file VARCHAR(255) PRIMARY KEY ASC, expire INTEGER)", TABLE));
    }

    /**
     * Yields and retries instead of blocking, so callers wait out a running cleanup before
     * counting themselves in or out.
     */
    void changeCacheUsers(int delta) {
        while (true) {
            synchronized (lock) {
                if (!cleanupInProgress) {
                    cacheUsers += delta;
                    return;
                }
            }
            Thread.yield();
        }
    }

    /**
     * Once no users remain it sets `cleanupInProgress`, which also holds back new users, so no
     * load reads a file while it is being deleted. It then scans the rows whose deadline is before
     * now.
     */
    void cleanup() {
        while (true) {
            synchronized (lock) {
                if (cacheUsers <= 0) {
                    cleanupInProgress = true;
                    break;
                }
            }
            Thread.yield();
        }
        Cursor cursor = null;
        try {
            cursor = connection.query(
                    TABLE,
                    null,
                    "expire < ?",
                    new String[] { String.valueOf(new Date().getTime()) },
                    null,
                    null,
                    null,
                    null
            );
            int index = cursor.getColumnIndex("file");
            while(cursor.moveToNext()) {
                File file = new File(directory, cursor.getString(index));
                // A row is dropped when its file is already gone or was deleted. A file that fails
                // to delete keeps its row and is tried again on a later cleanup.
                if (!file.exists() || file.delete()) {
                    connection.delete(TABLE, "file = ?", new String[] {file.getName()});
                }
            }
        } catch (Throwable e) {
            // cleanup is best effort
        }
        IOUtils.closeQuietly(cursor);
        // Reached even after a failure, since every `Throwable` is caught above; this releases
        // callers waiting in `changeCacheUsers`.
        synchronized (lock) {
            cleanupInProgress = false;
        }
    }

    File getFile(URL url, long expire) {
        return getFile(cacheFiles.getFile(url), expire);
    }

    File getFileResized(int source, String uri, int width, int height, long expire) {
        File file = cacheFiles.getFile(source, uri, width, height);
        // A null file from `cacheFiles` is passed through, and `isFileExpired` then counts it as
        // expired.
        return file == null ? null : getFile(file, expire);
    }

    /**
     * A missing file, or expire 0, 2 or -2, always counts as expired. Values above 1 are a maximum
     * age: with 60000, a file modified 90 seconds ago is expired. Expire 1, -3 and -4 never expire
     * here and rely on the table that `cleanup` reads.
     */
    boolean isFileExpired(File file, long expire) {
        return (
                file == null ||
                ! file.isFile() ||
                expire == 2L ||
                expire == -2L ||
                expire == 0L ||
                expire > 1L && new Date().getTime() >= file.lastModified() + expire
        );
    }

    Bitmap save(Bitmap bitmap, File file) {
        Image.INSTANCE.saveToFile(bitmap, file);
        return bitmap;
    }

    private File getFile(File file, long expire) {
        // Expire 0 or no cache directory means no caching, so null is returned.
        if (directory != null && expire != 0L) {
            // Negative codes set a deadline in the table: -3 adds six hours (at time T it stores
            // T+21600000), -4 adds twenty-four hours, and -2 adds nothing, so the file is due at
            // once. Any other negative throws. Conflicts replace the row, so a repeat request
            // moves the deadline forward.
            if (expire < 0L) {
                final long EXPIRE_6H = 21600000, EXPIRE_24H = 86400000;
                long expireTime = 0;
                if (expire == -3L) {
                    expireTime = EXPIRE_6H;
                } else if (expire == -4L) {
                    expireTime = EXPIRE_24H;
                } else if (expire != -2L) {
                    throw new RuntimeException("Invalid expiration: " + expire);
                }
                ContentValues values = new ContentValues();
                values.put("file", file.getName());
                values.put("expire", new Date().getTime() + expireTime);
                connection.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            return file;
        } else {
            return null;
        }
    }
}
