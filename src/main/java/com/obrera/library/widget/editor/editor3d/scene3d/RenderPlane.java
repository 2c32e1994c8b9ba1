package com.obrera.library.widget.editor.editor3d.scene3d;

import com.badlogic.gdx.math.Plane;
import com.badlogic.gdx.math.Vector3;

/**
 * The horizontal plane, at height y in plan units, that a flat model lies in. Models on equal
 * planes are coplanar and are drawn by sublayer, lowest first. Equality looks at the plane only.
 */
public class RenderPlane {

	public final int sublayer;
	private final float y;

	public RenderPlane(float y, int sublayer) {
		this.y = y;
		this.sublayer = sublayer;
	}

	/**
	 * Normal (0, 1, 0); d holds the height in plan units.
	 */
	public Plane getPlane() {
		return new Plane(Vector3.Y, y);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof RenderPlane && ((RenderPlane) o).y == y;
	}

	@Override
	public int hashCode() {
		return Float.floatToIntBits(y);
	}
}
