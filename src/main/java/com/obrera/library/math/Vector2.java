package com.obrera.library.math;

/**
 * Mutable 2D vector. Operations change this vector and return it, so calls can be chained; angles
 * are in degrees unless the name says radians.
 */
public class Vector2 {
	private static final float EPSILON = 0.000001f;

	public float x;
	public float y;

	public Vector2() {
	}

	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public Vector2(Vector2 v) {
		set(v);
	}

	public Vector2 set(Vector2 v) {
		return set(v.x, v.y);
	}

	public Vector2 set(float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public Vector2 setZero() {
		return set(0, 0);
	}

	public Vector2 add(Vector2 v) {
		return add(v.x, v.y);
	}

	public Vector2 add(float x, float y) {
		return set(this.x + x, this.y + y);
	}

	public Vector2 sub(Vector2 v) {
		return sub(v.x, v.y);
	}

	public Vector2 sub(float x, float y) {
		return set(this.x - x, this.y - y);
	}

	public Vector2 scl(float scalar) {
		return scl(scalar, scalar);
	}

	public Vector2 scl(int scalar) {
		return scl((float) scalar);
	}

	public Vector2 scl(Vector2 v) {
		return scl(v.x, v.y);
	}

	public Vector2 scl(float x, float y) {
		return set(this.x * x, this.y * y);
	}

	public float len() {
		return (float) Math.sqrt(len2());
	}

	public float len2() {
		return x * x + y * y;
	}

	public float dst(Vector2 v) {
		return (float) Math.sqrt(dst2(v));
	}

	public float dst2(Vector2 v) {
		return dst2(v.x, v.y);
	}

	public float dst2(float x, float y) {
		final float dx = x - this.x;
		final float dy = y - this.y;
		return dx * dx + dy * dy;
	}

	/**
	 * A zero vector stays zero.
	 */
	public Vector2 nor() {
		final float len = len();
		return len != 0 ? scl(1f / len) : this;
	}

	public float dot(Vector2 v) {
		return dot(v.x, v.y);
	}

	public float dot(float x, float y) {
		return this.x * x + this.y * y;
	}

	/**
	 * z of the 3D cross product; positive when v lies counterclockwise of this vector.
	 */
	private float crs(Vector2 v) {
		return x * v.y - y * v.x;
	}

	/**
	 * Angle from the positive x axis, from 0 up to 360.
	 */
	public float angle() {
		final float angle = (float) Math.toDegrees(Math.atan2(y, x));
		return angle < 0 ? angle + 360 : angle;
	}

	/**
	 * Signed angle from this vector to reference, from -180 to 180.
	 */
	public float angle(Vector2 reference) {
		return (float) Math.toDegrees(angleRad(reference));
	}

	public float angleRad(Vector2 reference) {
		return (float) Math.atan2(crs(reference), dot(reference));
	}

	/**
	 * Turns counterclockwise by the given degrees.
	 */
	public Vector2 rotate(float degrees) {
		return rotateRad((float) Math.toRadians(degrees));
	}

	public Vector2 rotateRad(float radians) {
		final float cos = (float) Math.cos(radians);
		final float sin = (float) Math.sin(radians);
		return set(x * cos - y * sin, x * sin + y * cos);
	}

	/**
	 * A quarter turn: counterclockwise when dir is 0 or more, clockwise otherwise. (1, 0) gives
	 * (0, 1) for dir 1.
	 */
	public Vector2 rotate90(int dir) {
		return dir >= 0 ? set(-y, x) : set(y, -x);
	}

	public boolean isZero() {
		return x == 0 && y == 0;
	}

	public boolean epsilonEquals(Vector2 v, float epsilon) {
		return v != null && Math.abs(v.x - x) <= epsilon && Math.abs(v.y - y) <= epsilon;
	}

	public boolean hasSameDirection(Vector2 v) {
		return dot(v) > 0;
	}

	public boolean hasOppositeDirection(Vector2 v) {
		return dot(v) < 0;
	}

	/**
	 * Parallel, pointing either way.
	 */
	public boolean isOnLine(Vector2 v) {
		return Math.abs(crs(v)) <= EPSILON;
	}

	public boolean isCollinear(Vector2 v) {
		return isOnLine(v) && hasSameDirection(v);
	}

	public boolean isCollinearOpposite(Vector2 v) {
		return isOnLine(v) && hasOppositeDirection(v);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Vector2)) return false;
		final Vector2 v = (Vector2) o;
		return Float.floatToIntBits(x) == Float.floatToIntBits(v.x) && Float.floatToIntBits(y) == Float.floatToIntBits(v.y);
	}

	@Override
	public int hashCode() {
		return 31 * Float.floatToIntBits(x) + Float.floatToIntBits(y);
	}
}
