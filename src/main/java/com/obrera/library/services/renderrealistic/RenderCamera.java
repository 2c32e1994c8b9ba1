package com.obrera.library.services.renderrealistic;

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
}
