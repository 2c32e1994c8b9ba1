/*
 * Bound service that runs each message on the first built-in executor, bitmap or file, that
 * accepts it. Clients register callbacks and then call load. The matching executor's consume runs
 * on a pool thread, and any non-null result is sent to every registered callback, not only to the
 * caller. cleanup routes a message to the same executor's cleanup. Message ids come from one
 * counter shared by all instances in the process.
 */
package com.obrera.library.services.backgroundexecutor;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.obrera.library.IBackgroundExecutorCommunication;
import com.obrera.library.IBackgroundExecutorCommunicationCallback;
import com.obrera.library.services.bitmaploader.background.BackgroundExecutorBitmap;
import com.obrera.library.services.filedownloader.BackgroundExecutorFile;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;

public class BackgroundExecutorService extends Service {
	private final static Object lock = new Object();
	/**
	 * Static and guarded by lock, so ids never repeat while the process lives; the counter
	 * restarts at 0 in a new process.
	 */
	private static long nextMessageId = 0;

	/**
	 * Order decides routing: the first executor whose canConsume accepts a message handles it.
	 */
	private final BackgroundExecutor[] executors = new BackgroundExecutor[]{new BackgroundExecutorBitmap(), new BackgroundExecutorFile()};
	/**
	 * Copy-on-write, so load's delivery loop can iterate while binder threads add callbacks. No
	 * callback is ever removed.
	 */
	private final List<IBackgroundExecutorCommunicationCallback> callbacks = new CopyOnWriteArrayList<>();
	private final IBackgroundExecutorCommunication.Stub binder = new IBackgroundExecutorCommunication.Stub() {
		@Override
		public void callback(IBackgroundExecutorCommunicationCallback callback) throws RemoteException {
			BackgroundExecutorService.this.callbacks.add(callback);
		}

		@Override
		public void cleanup(BackgroundExecutorMessageContainer request) throws RemoteException {
			BackgroundExecutor executor = BackgroundExecutorService.this.getExecutorForMessage(request);
			if (executor != null) {
				executor.cleanup(request.message);
			}
		}

		@Override
		public long getNextMessageId() throws RemoteException {
			synchronized (lock) {
				return nextMessageId++;
			}
		}

		@Override
		public void load(BackgroundExecutorMessageContainer request) throws RemoteException {
			BackgroundExecutor executor = BackgroundExecutorService.this.getExecutorForMessage(request);
			if (executor != null) {
				// load returns at once, because subscribeOn moves consume to
				// RxSchedulers.threadPool. A message no executor accepts is ignored. A null result
				// fires no callback, so the waiting sender runs out its timeout.
				Observable.<BackgroundExecutorMessage>create(subscriber -> {
						BackgroundExecutorMessage response = executor.consume(BackgroundExecutorService.this.getApplicationContext(), request.message);

						subscriber.onCompleted();

						if (response != null) {
							for (IBackgroundExecutorCommunicationCallback callback : BackgroundExecutorService.this.callbacks) {
								try {
									// A RemoteException from one callback is skipped, so the
									// remaining callbacks still get the reply.
									callback.loaded(new BackgroundExecutorMessageContainer(response));
								} catch (RemoteException ignore) {
								}
							}
						}
					}
				).subscribeOn(RxSchedulers.threadPool).subscribe(new RxSubscriberSafe<>());
			}
		}
	};

	/**
	 * Each executor's startup receives this service once, when the instance is constructed.
	 */
	public BackgroundExecutorService() {
		for (BackgroundExecutor executor : executors) {
			executor.startup(this);
		}
	}

	private BackgroundExecutor getExecutorForMessage(BackgroundExecutorMessageContainer request) {
		for (BackgroundExecutor executor : executors) {
			if (executor.canConsume(request.message)) {
				return executor;
			}
		}

		return null;
	}

	public static String getSocketName(Context context) {
		return context.getPackageName() + "_background";
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
