/*
 * Base for typed clients of the background service. Every instance sends through one sender shared
 * by the whole process, and subclasses turn replies into results in loadResponse.
 */
package com.obrera.library.services.backgroundexecutor;

import android.content.Context;

public abstract class BackgroundExecutorClient<T extends BackgroundExecutorMessage, R> {
	private static final Object lock = new Object();
	private static BackgroundExecutorMessageSender sender;

	public BackgroundExecutorClient(Context context) {
		synchronized (lock) {
			if (sender == null) {
				// Only the first client ever constructed creates the sender from its context;
				// contexts passed to later clients are ignored.
				sender = new BackgroundExecutorMessageSender(context);
			}
		}
	}

	protected long getNextMessageId() {
		return sender.getNextId();
	}

	/**
	 * Returns null if the service can't be reached or no reply arrives within timeout ms.
	 * Otherwise it casts the reply's message to T and hands it to loadResponse.
	 */
	protected R load(T message, long timeout) throws Throwable {
		BackgroundExecutorMessageContainer response = sender.send(true, message, timeout);
		if (response == null) {
			return null;
		}
		return loadResponse((T) response.message);
	}

	protected void sendComplete(T message) {
		sender.send(false, message, 18000L);
	}

	protected abstract R loadResponse(T message) throws Throwable;
}
