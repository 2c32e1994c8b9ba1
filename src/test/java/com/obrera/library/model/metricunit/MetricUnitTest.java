/*
 * Checks the text output of the metric and imperial units for plain lengths, areas and lengths
 * with their small part, along with the name used for sizes.
 */
package com.obrera.library.model.metricunit;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.obrera.library.services.utility.Formatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MetricUnitTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void metresAreShownAsTheyAreWithCentimetresForSizes() {
		// Metre values are shown unconverted; `formatWithSmall(2.5)` stays "2.5 m", while sizes
		// are titled in centimetres.
		final MetricUnit unit = new MetricUnitMeter(context, new Formatter());
		assertEquals("2.5 m", unit.format(2.5f));
		assertEquals("12 m²", unit.formatSquared(12f));
		assertEquals("2.5 m", unit.formatWithSmall(2.5f));
		assertEquals("cm", unit.getTitleForSize());
	}

	@Test
	public void metresAreShownInFeetAndInches() {
		// One metre is about 3.2808 ft, shown as "3.281 ft", and one square metre about 10.764
		// ft². As feet and inches, 1 m is about 39.37 in, or 3 ft 3.37 in, giving 3'3".
		final MetricUnit unit = new MetricUnitFoot(context, new Formatter());
		assertEquals("3.281 ft", unit.format(1f));
		assertEquals("10.764 ft²", unit.formatSquared(1f));
		assertEquals("3'3\"", unit.formatWithSmall(1f));
		assertEquals("-3'3\"", unit.formatWithSmall(-1f));
		// 0.1524 m is exactly 6 inches; the minus sign is kept even though the feet part is zero.
		assertEquals("-0'6\"", unit.formatWithSmall(-0.1524f));
		assertEquals("ft", unit.getTitleForSize());
	}
}
