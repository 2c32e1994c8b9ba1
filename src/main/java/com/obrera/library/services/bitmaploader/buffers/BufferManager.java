/*
 * Pools up to a fixed number of reusable buffers: lock hands one out and blocks while all are
 * checked out, and unlock puts it back on the free list. Subclasses decide in create whether a
 * pooled buffer fits a request and in destroy how to free one. Each unlock schedules a cleanup six
 * seconds later. That cleanup frees the idle pool only if no later unlock happened and nothing is
 * checked out.
 */
package com.obrera.library.services.bitmaploader.buffers;

import androidx.annotation.NonNull;

import com.obrera.library.services.rx.RxSubscriberSafe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import rx.subjects.PublishSubject;

public abstract class BufferManager<T, D> {

    private final int totalBuffers;
    private final List<T> list = new ArrayList<>();
    private final List<T> listUsed = new ArrayList<>();
    private final Object lockList = new Object();
    private final Object lockCleanup = new Object();
    private final Semaphore lock;
    private final PublishSubject<Integer> cleanup;
    /**
     * Id of the latest scheduled cleanup; a delayed id that no longer matches it is ignored.
     */
    private volatile int nextCleanup;

    public BufferManager(int total) {
        cleanup = PublishSubject.create();
        nextCleanup = 0;

        lock = new Semaphore(total);
        this.totalBuffers = total;

        cleanup
            .delay(6, TimeUnit.SECONDS)
            .subscribe(new RxSubscriberSafe<Integer>() {
                @Override
                public void onNext(Integer id) {
                    // Example: two unlocks two seconds apart publish ids 1 and 2; id 1 arrives
                    // when nextCleanup is already 2 and is dropped, then id 2 runs cleanup.
                    if (id == nextCleanup) {
                        cleanup();
                    }
                }
            });
    }

    protected abstract T create(T buffer, D param);

    protected abstract void destroy(@NonNull final T buffer);

    private void cleanup() {

        synchronized (lockCleanup) {


            // A permit still held means a buffer is out, so the pool is kept.
            if (lock.availablePermits() != totalBuffers) {
                return;
            }

            for (final T item : list) {
                destroy(item);
            }
            list.clear();
        }
    }

    private synchronized void cleanupDelayed() {
        cleanup.onNext(++nextCleanup);
    }

    public T lock(D param){

        // Waited for outside the monitor, which unlock needs to give a buffer back.
        lock.acquireUninterruptibly();

        synchronized (lockCleanup) {

            T buffer = null;

            synchronized (lockList) {
                if (!list.isEmpty()) {
                    buffer = list.remove(0);
                }
            }

            // create may return the pooled buffer itself or a replacement; a replaced buffer is
            // destroyed below.
            final T itemNew = create(buffer, param);

            synchronized (lockList) {
                listUsed.add(itemNew);
                if (buffer != null && buffer != itemNew) {
                    destroy(buffer);
                }
            }

            return itemNew;
        }
    }

    public void unlock(final T buffer) {

        synchronized (lockCleanup) {

            if (buffer != null) {

                synchronized (lockList) {

                    if (listUsed.contains(buffer)) {
                        list.add(buffer);
                        listUsed.remove(buffer);
                    } else {
                        // Throwing here also skips the permit release below.
                        throw new RuntimeException("Unmanaged buffer");
                    }
                }

                lock.release();
            }
        }

        cleanupDelayed();
    }
}
