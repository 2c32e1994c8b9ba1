/*
 * Builds a closed square room from four walls and checks the inner and outer outlines the builder
 * traces for it.
 */
package com.obrera.library.walls;

import static org.junit.Assert.assertEquals;

import com.obrera.library.math.Vector2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallsBuilderTest {

	private static Wall wall(float x1, float y1, float x2, float y2) {
		return new WallSimple(new Vector2(x1, y1), new Vector2(x2, y2), 10f, 270f, false, new Vector2());
	}

	/**
	 * Only as many points as the expected array names are compared, each coordinate within 0.01,
	 * so a longer path still passes.
	 */
	private static void assertPath(float[] expected, Vector2[] path) {
		for (int i = 0; i < expected.length / 2; i++) {
			assertEquals("x of point " + i, expected[i * 2], path[i].x, 0.01f);
			assertEquals("y of point " + i, expected[i * 2 + 1], path[i].y, 0.01f);
		}
	}

	/**
	 * A 400 x 400 room of 10 thick walls: the sides meet at the corners, 5 inside and 5 outside
	 * the centre lines.
	 */
	@Test
	public void roomWallsMeetAtTheCorners() {
		final WallsInfo info = WallsBuilder.INSTANCE.build(new Wall[]{
				wall(0, 0, 400, 0), wall(400, 0, 400, 400), wall(400, 400, 0, 400), wall(0, 400, 0, 0)});

		// The Top side lies 5 inside each centre line, 0 + 5 = 5 and 400 − 5 = 395, and closes
		// back on its first point.
		assertPath(new float[]{5, 5, 395, 5, 395, 395, 5, 395, 5, 5}, info.getPath(WallsInfoWall.Side.Top));
		// The Bottom side lies 5 outside, from −5 to 405; only its four corners are compared.
		assertPath(new float[]{-5, -5, 405, -5, 405, 405, -5, 405}, info.getPath(WallsInfoWall.Side.Bottom));
	}
}
