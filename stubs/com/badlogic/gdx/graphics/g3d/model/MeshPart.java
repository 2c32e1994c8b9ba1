// Stands in for com.badlogic.gdx.graphics.g3d.model.MeshPart of the modified libGDX: the stock members plus the fork's indexOffset and numVertices, kept equal to offset and size by set() and update().
package com.badlogic.gdx.graphics.g3d.model;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;

/** A range of a mesh drawn with one primitive type. */
public class MeshPart {
	private static final BoundingBox bounds = new BoundingBox();

	public String id;
	public int primitiveType;
	/** First index (or vertex when the mesh has no indices) of the range. */
	public int offset;
	/** Number of indices (or vertices) in the range. */
	public int size;
	/** The fork's name for offset. */
	public int indexOffset;
	/** The fork's name for size. */
	public int numVertices;
	public Mesh mesh;
	public final Vector3 center = new Vector3();
	public final Vector3 halfExtents = new Vector3();
	public float radius = -1;

	public MeshPart() {
	}

	public MeshPart(MeshPart copyFrom) {
		set(copyFrom);
	}

	public MeshPart set(MeshPart other) {
		id = other.id;
		mesh = other.mesh;
		offset = indexOffset = other.offset;
		size = numVertices = other.size;
		primitiveType = other.primitiveType;
		center.set(other.center);
		halfExtents.set(other.halfExtents);
		radius = other.radius;
		return this;
	}

	public MeshPart set(String id, Mesh mesh, int offset, int size, int type) {
		this.id = id;
		this.mesh = mesh;
		this.offset = indexOffset = offset;
		this.size = numVertices = size;
		this.primitiveType = type;
		return this;
	}

	/** Copies offset and size to the fork's names and recomputes center, half extents and radius. */
	public void update() {
		indexOffset = offset;
		numVertices = size;
		synchronized (bounds) {
			mesh.calculateBoundingBox(bounds, offset, size);
			bounds.getCenter(center);
			bounds.getDimensions(halfExtents).scl(0.5f);
		}
		radius = halfExtents.len();
	}

	public boolean equals(MeshPart other) {
		return other == this || other != null && other.mesh == mesh && other.primitiveType == primitiveType && other.offset == offset && other.size == size;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof MeshPart && equals((MeshPart) other);
	}

	public void render(ShaderProgram shader, boolean autoBind) {
		mesh.render(shader, primitiveType, offset, size, autoBind);
	}

	public void render(ShaderProgram shader) {
		mesh.render(shader, primitiveType, offset, size);
	}
}
