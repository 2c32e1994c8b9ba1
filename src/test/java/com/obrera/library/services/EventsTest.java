/*
 * Checks that a sign-in result posted from a worker thread reaches an observer of the shared
 * `authExternal` event once the main looper runs.
 */
package com.obrera.library.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

	/**
	 * Sign-in results are posted from worker threads and reach the observers on the main thread.
	 */
	@Test
	public void eventPostedFromAWorkerReachesTheObserver() throws Exception {
		final List<Events.AuthExternal> received = new ArrayList<>();
		// Observing forever needs no lifecycle owner; each value delivered is added to the list.
		Events.authExternal.observeForever(received::add);

		final Thread worker = new Thread(() -> Events.authExternal.postValue(
				new Events.AuthExternal(Events.AuthExternal.Type.ErrorNetwork, Events.AuthExternal.Service.Vkontakte)));
		worker.start();
		// Joining makes sure the post has happened before the main looper is run.
		worker.join();
		// The value is only delivered to the observer when the main looper runs its queued work.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, received.size());
		assertEquals(Events.AuthExternal.Type.ErrorNetwork, received.get(0).type);
		// The single event keeps both the type and the service it was posted with.
		assertEquals(Events.AuthExternal.Service.Vkontakte, received.get(0).getService());
	}
}
