package com.obrera.library.services.bitmaploader.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.util.LongSparseArray;

import com.obrera.library.services.backgroundexecutor.BackgroundExecutorService;
import com.obrera.library.services.utility.SystemUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import org.apache.commons.io.IOUtils;

/**
 * Hands loaded bitmaps to clients over the local socket named by
 * BackgroundExecutorService.getSocketName. A client writes the message id and reads the bitmap's
 * pixels; the bitmap is then dropped from the executor's maps. An unknown id gets no bytes.
 */
class BitmapLoaderServiceSenderTask {
    private static final Object lock = new Object();
    private static boolean started = false;

    static void start(final Context context, final Object lockLoading, final LongSparseArray<Integer> loading, final LongSparseArray<Bitmap> loadedBitmaps) {
        synchronized (lock) {
            if (started) {
                return;
            }
            started = true;
        }

        new Thread(() -> {
            // The service starts its executors from its constructor, before it has a base context,
            // so the socket name is read once the context can give the package name.
            LocalServerSocket server = null;
            while (server == null) {
                try {
                    server = new LocalServerSocket(BackgroundExecutorService.getSocketName(context));
                } catch (Throwable e) {
                    SystemUtils.sleepQuiet(100);
                }
            }

            while (true) {
                try {
                    final LocalSocket socket = server.accept();
                    new Thread(() -> send(socket, lockLoading, loading, loadedBitmaps)).start();
                } catch (IOException e) {
                    SystemUtils.sleepQuiet(100);
                }
            }
        }, "BitmapLoaderServiceSender").start();
    }

    private static void send(LocalSocket socket, Object lockLoading, LongSparseArray<Integer> loading, LongSparseArray<Bitmap> loadedBitmaps) {
        try {
            final long id = new DataInputStream(socket.getInputStream()).readLong();
            final Bitmap bitmap;
            synchronized (lockLoading) {
                bitmap = loadedBitmaps.get(id);
                if (bitmap != null) {
                    loadedBitmaps.remove(id);
                    loading.remove(id);
                }
            }
            if (bitmap != null) {
                final ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
                bitmap.copyPixelsToBuffer(buffer);
                bitmap.recycle();
                final OutputStream output = socket.getOutputStream();
                output.write(buffer.array());
                output.flush();
            }
        } catch (Throwable ignore) {
        } finally {
            IOUtils.closeQuietly(socket);
        }
    }
}
