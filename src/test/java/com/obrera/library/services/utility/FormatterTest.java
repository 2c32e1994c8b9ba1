package com.obrera.library.services.utility;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormatterTest {

	/**
	 * A purchase's "cdate" is UTC whatever the device's time zone.
	 */
	@Test
	public void purchaseDateIsReadAsUtc() {
		final TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+03:00"));
		try {
			assertEquals(Long.valueOf(86400000L), new Formatter().timestampUtc("1970-01-02 00:00:00"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/**
	 * A decrypted payment reply may hold the object itself or a JSON string with its text.
	 */
	@Test
	public void replyObjectIsReadAlsoFromAString() throws Exception {
		final Formatter formatter = new Formatter();

		assertEquals("true", formatter.json("{\"success\": \"true\", \"purchase\": {\"id\": 4}}").getString("success"));
		assertEquals(4, formatter.json("\"{\\\"success\\\": \\\"true\\\", \\\"purchase\\\": {\\\"id\\\": 4}}\"").getJSONObject("purchase").getInt("id"));
	}
}
