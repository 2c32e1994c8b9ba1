/*
 * Checks `PurchasedStatus.parse` on a server response. The server's "now" is the reference, so
 * only the distances from it to the revalidation time and to the membership expiry matter.
 */
package com.obrera.library.model.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obrera.library.services.utility.Formatter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchasedStatusTest {

	/**
	 * Every status gets 5 snapshots, 7 textures and a yearly commercial subscription membership.
	 * Only the three times vary.
	 */
	private static PurchasedStatus parse(String now, String revalidate, String expires) throws Exception {
		return PurchasedStatus.parse(new Formatter(), new JSONObject()
				.put("now", now).put("revalidate", revalidate).put("snapshots", 5).put("textures", 7)
				.put("membership", new JSONObject().put("expires", expires).put("period", "yearly")
						.put("plan", "commercial").put("subscription", true)));
	}

	/**
	 * The server's dates count only as offsets from its "now", so a server clock years behind
	 * still gives two hours of validity and a membership of three days.
	 */
	@Test
	public void serverDatesCountFromTheServersNow() throws Exception {
		// Revalidation two hours after "now", so the status is active. Expiry three days and one
		// hour later, so 3 days left.
		final PurchasedStatus status = parse("2001-05-01 10:00:00", "2001-05-01 12:00:00", "2001-05-04 11:00:00");

		assertTrue(status.getActive());
		assertEquals(5, status.getSnapshots());
		assertEquals(3, status.getMembership().getDaysLeft());
	}

	@Test
	public void revalidationTimeInThePastEndsTheStatus() throws Exception {
		// Revalidation one minute before "now" makes the status inactive. It then reports 0
		// textures even though the response says 7.
		final PurchasedStatus status = parse("2001-05-01 10:00:00", "2001-05-01 09:59:00", "2001-05-04 11:00:00");

		assertFalse(status.getActive());
		// 0, not the 7 in the response, shows that an inactive status no longer reports its
		// quotas.
		assertEquals(0, status.getTextures());
	}
}
