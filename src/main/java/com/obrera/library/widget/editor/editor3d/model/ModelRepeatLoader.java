/*
 * Waits for the network to return and then reloads the ItemNs models the scene has not loaded yet.
 * start registers a network-change receiver only when the device is offline and unloaded items
 * exist. Once online, the receiver unregisters itself and starts a loader task with reselection.
 * The subscription, receiver and disposed flag are all read and written under one lock, and after
 * dispose, start, restart and stop do nothing.
 */
package com.obrera.library.widget.editor.editor3d.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obrera.library.model.item.ItemNs;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.utility.SystemUtils;
import com.obrera.library.widget.editor.editor3d.model.asset.AssetManager3D;
import com.obrera.library.widget.editor.editor3d.scene3d.Scene3D;

import rx.Subscription;

public class ModelRepeatLoader {
    private final Object lock = new Object();

    /**
     * Non-null while a load runs, which makes start return early.
     */
    private Subscription subscription = null;
    private BroadcastReceiver receiver = null;
    private boolean disposed = false;

    /**
     * Called with the lock held from the receiver. Completion clears the subscription so a later
     * start can run again.
     */
    private void startLoading(final Context context, final Scene3D scene, final AssetManager3D manager, ItemNs[] items) {
        subscription = Model3DLoaderTask.create(items, manager, scene, true).subscribe(new RxSubscriberSafe<Model3DInstance[]>() {
            @Override
            public void onCompleted() {
                synchronized (ModelRepeatLoader.this.lock) {
                    ModelRepeatLoader.this.subscription = null;
                }
            }

            @Override
            public void onErrorSafe(Throwable e) {
                // After an error, the subscription is cleared and start is tried again. It
                // re-registers only if still offline and unloaded items remain.
                onCompleted();
                ModelRepeatLoader.this.start(context, scene, manager);
            }
        });
    }

    /**
     * Errors from unregistering are ignored and the receiver is cleared anyway.
     */
    private void unregisterReceiver(Context context) {
        synchronized (lock) {
            if (receiver != null) {
                try {
                    context.unregisterReceiver(receiver);
                } catch (Throwable ignored) {
                }
                receiver = null;
            }
        }
    }

    public void dispose(Context context) {
        synchronized (lock) {
            // stop runs before disposed is set, because stop returns at once when already
            // disposed.
            stop(context);
            disposed = true;
        }
    }

    public void restart(Context context, Scene3D scene, AssetManager3D manager) {
        synchronized (lock) {
            if (!disposed) {
                stop(context);
                start(context, scene, manager);
            }
        }
    }

    public void start(Context context, Scene3D scene, AssetManager3D manager) {
        synchronized (lock) {
            // Nothing happens when disposed, when a load is already running, or when the device is
            // online. A receiver already waiting is replaced.
            if (disposed || subscription != null || SystemUtils.isOnline(context)) {
                return;
            }

            unregisterReceiver(context);

            // The item list is captured now and loaded later as-is, even if the scene changes
            // while offline.
            final ItemNs[] items = scene.getNotLoadedNs();

            if (items.length > 0) {
                SystemUtils.registerReceiverNetworkChange(context, receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Connectivity is checked outside the lock, and disposed is checked again
                        // under it before loading.
                        if (SystemUtils.isOnline(context)) {
                            synchronized (lock) {
                                if (disposed) {
                                    return;
                                }
                                unregisterReceiver(context);
                                startLoading(context, scene, manager, items);
                            }
                        }
                    }
                });
            }
        }
    }

    public void stop(Context context) {
        synchronized (lock) {
            if (disposed) {
                return;
            }

            unregisterReceiver(context);

            if (subscription != null) {
                // Unsubscribing makes the running loader task stop at its next check without
                // changing the scene.
                subscription.unsubscribe();
                subscription = null;
            }
        }
    }
}
