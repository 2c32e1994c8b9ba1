/*
 * Both non-empty constructors and scl go through set(x, y, z), so the three components are written
 * together and each call can be chained.
 */
package com.obrera.library.math;

/**
 * Mutable 3D vector; operations change this vector and return it.
 */
public class Vector3 {
	public float x;
	public float y;
	public float z;

	public Vector3() {
	}

	public Vector3(float x, float y, float z) {
		set(x, y, z);
	}

	public Vector3(Vector3 v) {
		set(v);
	}

	public Vector3 set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
		return this;
	}

	public Vector3 set(Vector3 v) {
		return set(v.x, v.y, v.z);
	}

	public Vector3 scl(float scalar) {
		return set(x * scalar, y * scalar, z * scalar);
	}
}
