/*
 * Matches replies from the bound service to waiting senders by message id. A sender adds a
 * container to the shared responses list, calls load and waits on that container's monitor. The
 * service callback copies the reply into the container with the same id and signals lockPost. The
 * dispatch thread then removes answered containers and notifies each one. A reply whose id no
 * container holds is dropped.
 */
package com.obrera.library.services.backgroundexecutor;

import android.content.Context;
import android.os.RemoteException;

import com.obrera.library.IBackgroundExecutorCommunication;
import com.obrera.library.IBackgroundExecutorCommunicationCallback;
import com.obrera.library.services.utility.SystemUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class BackgroundExecutorMessageSender {
	private final Object lockMessages = new Object();
	private final Object lockPost = new Object();
	private final BackgroundExecutorServiceConnection connection;
	private List<BackgroundExecutorMessageContainer> responses = new ArrayList<>();
	/**
	 * Records a signal that arrives while the dispatch thread is not waiting, so its next pass
	 * skips the wait instead of missing the signal.
	 */
	private boolean pending;

	BackgroundExecutorMessageSender(Context context) {
		connection = new BackgroundExecutorServiceConnection(context);
		connection.callback = new IBackgroundExecutorCommunicationCallback.Stub() {
			@Override
			public void loaded(BackgroundExecutorMessageContainer response) throws RemoteException {
				boolean found = false;

				synchronized (lockMessages) {
					for (BackgroundExecutorMessageContainer container : responses) {
						// Only the first registered container with an equal id receives the reply.
						if (container.message.id == response.message.id) {
							container.response = response;

							found = true;

							break;
						}
					}
				}

				if (found) {
					synchronized (lockPost) {
						pending = true;
						lockPost.notify();
					}
				}
			}
		};

		// Dispatch thread that runs for the life of the process. It removes every answered container
		// per pass and wakes their senders. Without a notify it still rechecks every 2 seconds. An
		// out-of-memory error pauses it for a second instead of ending it.
		new Thread(() -> {
			// Reused on every pass and cleared after the notify round, so containers are notified
			// outside lockMessages.
			List<BackgroundExecutorMessageContainer> ready = new ArrayList<>();

			while (true) {
				try {
					synchronized (lockMessages) {
						for (Iterator<BackgroundExecutorMessageContainer> it = responses.iterator(); it.hasNext(); ) {
							BackgroundExecutorMessageContainer current = it.next();
							if (current.response != null) {
								ready.add(current);

								it.remove();
							}
						}
					}

					for (BackgroundExecutorMessageContainer container : ready) {
						synchronized (container) {
							container.notify();
						}
					}
					ready.clear();

					synchronized (lockPost) {
						try {
							if (!pending) {
								lockPost.wait(2000);
							}
							pending = false;
						} catch (InterruptedException ignore) {
						}
					}
				} catch (OutOfMemoryError ignore) {
					SystemUtils.sleepQuiet(1000);
				}
			}
		}).start();
	}

	/**
	 * Returns -1 when two binding attempts fail or the remote call throws.
	 */
	long getNextId() {
		IBackgroundExecutorCommunication connection = this.connection.connect(2);
		if (connection != null) {
			try {
				return connection.getNextMessageId();
			} catch (Throwable ignore) {
			}
		}

		return -1;
	}

	BackgroundExecutorMessageContainer send(boolean waitForResponse, BackgroundExecutorMessage message, long timeout) {
		IBackgroundExecutorCommunication connection = this.connection.connect(2);
		if (connection == null) {
			return null;
		}

		try {
			BackgroundExecutorMessageContainer container = new BackgroundExecutorMessageContainer(message);
			if (waitForResponse) {
				// The container's monitor is taken before it is registered and before load is
				// called. The dispatch thread therefore can't notify until wait has released the
				// monitor, and an early reply isn't lost.
				synchronized (container) {
					synchronized (lockMessages) {
						responses.add(container);
					}
					connection.load(container);

					container.wait(timeout);

					if (container.response != null) {
						return container.response;
					}

					// On timeout the container is taken off the list, so a late reply no longer
					// matches, and the code falls through to cleanup.
					synchronized (lockMessages) {
						responses.remove(container);
					}
				}
			}

			// Reached after a timeout or when no reply is wanted, as in sendComplete. It passes
			// the container to the service's cleanup.
			connection.cleanup(container);
		} catch (RemoteException | InterruptedException ignore) {
		}

		return null;
	}
}
