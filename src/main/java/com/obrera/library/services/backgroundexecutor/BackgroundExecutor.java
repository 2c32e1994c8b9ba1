package com.obrera.library.services.backgroundexecutor;

import android.content.Context;

/**
 * Work that BackgroundExecutorService runs for its clients. The service hands each message to the
 * first executor whose canConsume accepts it.
 */
public interface BackgroundExecutor<T extends BackgroundExecutorMessage> {
	/**
	 * Called from the service's constructor, before the service has a base context.
	 */
	void startup(Context context);

	boolean canConsume(BackgroundExecutorMessage message);

	/**
	 * Runs on a pool thread. The returned message goes back to the clients; null sends nothing.
	 */
	T consume(Context context, T message);

	/**
	 * The client no longer waits for this message.
	 */
	void cleanup(T message);
}
