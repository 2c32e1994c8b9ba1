package com.obrera.library.services.renderrealistic;

import android.os.Bundle;

import com.badlogic.gdx.math.Vector3;

/**
 * The camera of a realistic render, in plan units: x and plan y horizontal, y the height; the
 * vertical field of view in degrees.
 */
public class RenderCamera {
	public final Vector3 position;
	public final Vector3 lookAt;
	public final int fov;

	public RenderCamera(Vector3 position, Vector3 lookAt, int fov) {
		this.position = position;
		this.lookAt = lookAt;
		this.fov = fov;
	}

	/**
	 * Keys as written by toBundle.
	 */
	public RenderCamera(Bundle bundle) {
		this(toVector(bundle.getFloatArray("position")), toVector(bundle.getFloatArray("look_at")), bundle.getInt("fov"));
	}

	private static Vector3 toVector(float[] values) {
		return new Vector3(values[0], values[1], values[2]);
	}

	public Bundle toBundle() {
		final Bundle bundle = new Bundle();
		bundle.putFloatArray("position", new float[]{position.x, position.y, position.z});
		bundle.putFloatArray("look_at", new float[]{lookAt.x, lookAt.y, lookAt.z});
		bundle.putInt("fov", fov);
		return bundle;
	}
}
