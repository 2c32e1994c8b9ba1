package com.obrera.library.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obrera.library.math.Vector2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RectangleTest {

	/**
	 * Resizing by the diagonal keeps the top left corner and the aspect ratio: 3 x 4 with diagonal
	 * 10 becomes 6 x 8, growing right and down.
	 */
	@Test
	public void diagonalResizeKeepsTheAspectRatio() {
		final Rectangle rectangle = new Rectangle().set(new Vector2(0, 0), 3f, 4f);

		rectangle.setSizeByDiagonalFromTopLeft(10f);

		assertEquals(6f, rectangle.getWidth(), 0.001f);
		assertEquals(8f, rectangle.getHeight(), 0.001f);
		final Vector2 center = rectangle.getCenter(new Vector2());
		assertEquals(1.5f, center.x, 0.001f);
		assertEquals(2f, center.y, 0.001f);
	}

	@Test
	public void quarterTurnSwapsTheExtents() {
		final Rectangle rectangle = new Rectangle().set(new Vector2(0, 0), 10f, 2f).rotate(90f);

		assertTrue(rectangle.contains(0f, 4f));
		assertFalse(rectangle.contains(4f, 0f));
	}
}
