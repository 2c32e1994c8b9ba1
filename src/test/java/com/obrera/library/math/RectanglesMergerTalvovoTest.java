/*
 * Checks that mergeOverlapping turns two overlapping squares into one outline and leaves a distant
 * rectangle alone, comparing sorted polygon areas so vertex order does not matter.
 */
package com.obrera.library.math;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RectanglesMergerTalvovoTest {

	private static float[] rectangle(float left, float bottom, float right, float top) {
		return new float[]{left, bottom, right, bottom, right, top, left, top};
	}

	private static float area(float[] polygon) {
		float area = 0;
		for (int i = 0; i < polygon.length; i += 2) {
			final int j = (i + 2) % polygon.length;
			// Shoelace formula over x,y pairs; the modulo wraps the last vertex back to the first.
			area += polygon[i] * polygon[j + 1] - polygon[j] * polygon[i + 1];
		}
		return Math.abs(area / 2);
	}

	@Test
	public void overlappingRectanglesBecomeOneOutlineAndADisjointOneStays() {
		final List<float[]> merged = RectanglesMergerTalvovo.INSTANCE.mergeOverlapping(Arrays.asList(
				rectangle(0, 0, 2, 2), rectangle(1, 1, 3, 3), rectangle(5, 0, 6, 1)));

		final float[] areas = new float[merged.size()];
		for (int i = 0; i < areas.length; i++) {
			areas[i] = area(merged.get(i));
		}
		Arrays.sort(areas);
		// Two 2×2 squares sharing a 1×1 corner cover 4 + 4 − 1 = 7, and the rectangle from x 5 to
		// 6 keeps area 1.
		assertArrayEquals(new float[]{1, 7}, areas, 1e-4f);
	}
}
