/*
 * Pools heap byte buffers sized by the requested byte count.
 */
package com.obrera.library.services.bitmaploader.buffers;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;

public class ByteBufferManager extends BufferManager<ByteBufferManager.ByteBufferContainer, Integer> {

    public ByteBufferManager(int total) {
        super(total);
    }

    @Override
    protected ByteBufferContainer create(ByteBufferContainer current, Integer total){
        // A pooled buffer is reused when its limit covers the request, e.g. a 4096-byte buffer for
        // 1000; a request for 8192 gets a new 8192-byte buffer that replaces it.
        if (current == null || current.buffer.limit() < total) {
            return new ByteBufferContainer(ByteBuffer.allocate(total));
        }
        return current;
    }

    @Override
    protected void destroy(@NonNull final ByteBufferContainer buffer){

    }

    public static class ByteBufferContainer {
        public final ByteBuffer buffer;
        ByteBufferContainer(final ByteBuffer buffer) {
            this.buffer = buffer;
        }
    }
}
