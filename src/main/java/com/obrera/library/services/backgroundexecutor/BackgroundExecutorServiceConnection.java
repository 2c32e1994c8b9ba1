/*
 * Binds to the background service on demand and caches the remote interface. When the binding
 * arrives, the callback assigned beforehand is registered with the service. When the binding
 * drops, the cached interface is cleared, so the next connect binds again.
 */
package com.obrera.library.services.backgroundexecutor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.obrera.library.IBackgroundExecutorCommunication;
import com.obrera.library.IBackgroundExecutorCommunicationCallback;
import com.obrera.library.services.utility.SystemUtils;

class BackgroundExecutorServiceConnection {
	private final Object lock = new Object();
	private final ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			synchronized (lock) {
				messenger = IBackgroundExecutorCommunication.Stub.asInterface(service);

				try {
					if (callback != null) {
						messenger.callback(callback);
					}
				} catch (RemoteException ignore) {
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			synchronized (lock) {
				messenger = null;
			}
		}
	};
	private final Context context;
	/**
	 * volatile so that connect's polling loops see the value that onServiceConnected sets on
	 * another thread.
	 */
	private volatile IBackgroundExecutorCommunication messenger = null;
	/**
	 * Has to be set before the binding arrives; a callback assigned afterwards is never
	 * registered.
	 */
	public IBackgroundExecutorCommunicationCallback callback = null;

	BackgroundExecutorServiceConnection(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Each attempt calls bindService, then polls 50 times with 100 ms sleeps, about 5 s. Two
	 * attempts wait about 10 s before returning null.
	 */
	public IBackgroundExecutorCommunication connect(int attempts) {
		for (int i = 0; i < attempts; i++) {
			IBackgroundExecutorCommunication current = messenger;
			if (current != null) {
				return current;
			}

			context.bindService(new Intent(context, BackgroundExecutorService.class), serviceConnection, Context.BIND_AUTO_CREATE);

			for (int ii = 0; ii < 500 / 10; ii++) {
				current = messenger;
				if (current != null) {
					return current;
				}

				SystemUtils.sleepQuiet(100);
			}
		}

		return null;
	}
}
