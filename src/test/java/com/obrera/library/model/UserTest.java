/*
 * Stores a User with a purchased status parsed from server-shaped JSON through toJSON, reads it
 * back, and checks that hash, paid snapshots, unlimited membership and signature survive. A copy
 * whose stored snapshot count was edited must carry a different signature.
 */
package com.obrera.library.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.obrera.library.model.payments.PurchasedStatus;
import com.obrera.library.services.utility.Formatter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserTest {

	@Test
	public void aStoredUserReadsBackPaidAndAnEditedOneLosesItsSignature() throws Exception {
		final User user = new User(5, "h5");
		user.email = "ann@example.com";
		// As the server reports purchases: an unlimited membership and 3 snapshots, valid a week.
		user.setPurchasedStatus(PurchasedStatus.parse(new Formatter(), new JSONObject()
			.put("now", "2026-01-01 10:00:00").put("revalidate", "2026-01-08 10:00:00")
			.put("snapshots", 3).put("textures", 0)
			.put("membership", new JSONObject().put("expires", JSONObject.NULL).put("period", "Unlimited").put("plan", "Personal").put("subscription", false))));

		final String stored = user.toJSON().toString();
		final User loaded = new User(new JSONObject(stored));
		assertEquals(user.getSignature(), loaded.getSignature());
		assertEquals("h5", loaded.hash);
		assertEquals(3, loaded.getPaidSnapshots());
		assertTrue(loaded.isPaidForever());

		// The replace depends on toJSON writing "snapshots":3 with no spaces; if it matched
		// nothing, the edited user would equal the original and the check would fail.
		final User edited = new User(new JSONObject(stored.replace("\"snapshots\":3", "\"snapshots\":30")));
		assertNotEquals(user.getSignature(), edited.getSignature());
	}
}
