/*
 * Checks under Robolectric which text color contrasts with a background, and how two colors are
 * blended by a weight.
 */
package com.obrera.library.services.utility;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorUtilsTest {

	@Test
	public void textOnDarkBackgroundIsWhiteAndOnLightIsBlack() {
		assertEquals(Color.WHITE, ColorUtils.getTextColorForBackground(0xFF202020));
		assertEquals(Color.BLACK, ColorUtils.getTextColorForBackground(0xFFEEEEEE));
	}

	@Test
	public void blendWeighsTheFirstColorByTheFactor() {
		// Red gets 0.75 × 255 = 191.25, so 191; blue gets 0.25 × 255 = 63.75, so 63; fractions are
		// cut off.
		assertEquals(Color.rgb(191, 0, 63), ColorUtils.blendColors(Color.RED, Color.BLUE, 0.75f));
	}
}
