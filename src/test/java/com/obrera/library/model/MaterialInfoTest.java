package com.obrera.library.model;

import static org.junit.Assert.assertEquals;

import com.obrera.library.services.utility.Formatter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaterialInfoTest {

	/**
	 * Colours of the materials index are "#RRGGBB", read fully opaque; a field without its own
	 * colour takes the common one.
	 */
	@Test
	public void coloursAreReadOpaqueAndFallBackToTheCommonEntry() throws Exception {
		final MaterialInfo info = new MaterialInfo("wood",
				new JSONObject("{\"color\": \"#336699\", \"diffuse\": {\"image\": \"x/oak.jpg\", \"intensity\": 1, \"intensity_snapshot\": 1}}"),
				new JSONObject("{\"diffuse\": {\"color\": \"#ff0000\"}}"),
				new Formatter());

		assertEquals(Integer.valueOf(0xFF336699), info.color);
		assertEquals(Integer.valueOf(0xFFFF0000), info.getField(MaterialInfo.Field.diffuse).color);
	}
}
