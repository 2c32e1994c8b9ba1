package com.obrera.library.services.bitmaploader.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import com.obrera.library.application.Application;
import com.obrera.library.model.manager.builtin.DataManager;
import com.obrera.library.services.backgroundexecutor.BackgroundExecutorClient;
import com.obrera.library.services.backgroundexecutor.BackgroundExecutorService;
import com.obrera.library.services.bitmaploader.background.postprocess.PostProcess;
import com.obrera.library.services.bitmaploader.buffers.ByteBufferManager;
import com.obrera.library.services.bitmaploader.cache.BitmapCache;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.inject.Inject;

import org.apache.commons.io.IOUtils;

/**
 * Loads bitmaps through BackgroundExecutorBitmap in the background service. The reply gives the
 * size; the pixels are then read from the service's local socket into a bitmap from the cache.
 */
public class BackgroundExecutorBitmapClient extends BackgroundExecutorClient<BackgroundExecutorBitmapMessage, Bitmap> {
    private static final long TIMEOUT = 60000L;
    private final Context context;
    private final BitmapCache cache;
    private final DataManager dataManager;
    private final ByteBufferManager buffers = new ByteBufferManager(2);

    @Inject
    public BackgroundExecutorBitmapClient(Application application, BitmapCache cache, DataManager dataManager) {
        super(application);
        this.context = application;
        this.cache = cache;
        this.dataManager = dataManager;
    }

    /**
     * Source 2 (assets) reads a data file downloaded under the same path instead, when there is
     * one. Returns null when the service cannot be reached or does not answer in time.
     */
    public Bitmap load(int source, String uri, int width, int height, long cacheExpire, PostProcess postProcess) throws Throwable {
        if (source == 2) {
            final File file = dataManager.getFile(uri);
            if (file != null && file.isFile()) {
                source = 1;
                uri = file.getAbsolutePath();
            }
        }
        return load(new BackgroundExecutorBitmapMessage(getNextMessageId(), source, uri, width, height, cacheExpire, postProcess), TIMEOUT);
    }

    @Override
    protected Bitmap loadResponse(BackgroundExecutorBitmapMessage message) throws Throwable {
        if (message.error != null) {
            throw new IOException(message.error);
        }

        final Bitmap bitmap = cache.createForLoading(message.width, message.height);
        if (bitmap == null) {
            // Lets the service drop the bitmap it keeps for this message.
            sendComplete(message);
            throw new IOException("Could not load image - no memory");
        }

        final ByteBufferManager.ByteBufferContainer container = buffers.lock(message.size);
        final LocalSocket socket = new LocalSocket();
        try {
            socket.connect(new LocalSocketAddress(BackgroundExecutorService.getSocketName(context)));
            final DataOutputStream output = new DataOutputStream(socket.getOutputStream());
            output.writeLong(message.id);
            output.flush();

            final ByteBuffer buffer = container.buffer;
            buffer.clear();
            IOUtils.readFully(socket.getInputStream(), buffer.array(), 0, message.size);
            bitmap.copyPixelsFromBuffer(buffer);
            return bitmap;
        } catch (Throwable e) {
            bitmap.recycle();
            throw e;
        } finally {
            IOUtils.closeQuietly(socket);
            buffers.unlock(container);
        }
    }
}
