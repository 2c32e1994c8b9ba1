/*
 * Checks that the menu item listener registry dispatches a selected item only to the handler
 * registered for its id. The registry reports whether the item was handled.
 */
package com.obrera.library.services.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class MenuItemListenersTest {

	@Test
	public void aClickReachesOnlyTheHandlerOfItsItemAndOthersStayUnhandled() {
		final MenuItemListeners listeners = new MenuItemListeners();
		final List<Integer> clicked = new ArrayList<>();
		// Registers a handler for item id 7 that records the id of the item it receives.
		listeners.put(7, (activity, item) -> clicked.add(item.getItemId()));

		// Handled, so the result is true; the null activity works here because this handler never
		// uses it.
		assertTrue(listeners.onOptionsItemSelected(null, new RoboMenuItem(7)));
		// No handler for id 8, so the result is false and nothing is recorded.
		assertFalse(listeners.onOptionsItemSelected(null, new RoboMenuItem(8)));
		// The handler ran exactly once, for id 7.
		assertEquals(Collections.singletonList(7), clicked);
	}
}
