package com.obrera.library.widget.editor.editor3d.model.builder;

import com.obrera.library.math.Vector3;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemPr;

/**
 * The faces of a primitive (a box of 100 plan units centred on the origin, in 3D units) as
 * quads. Face i takes material i; texture coordinates run over the face scaled by scale, so a
 * texture keeps its size when the box is resized.
 */
public class BuilderPr {

	/**
	 * One quad: four corners (position, texture coordinate) in counterclockwise order seen from
	 * outside, the face normal, the face index and the face name.
	 */
	public interface Quad {
		void add(float x1, float y1, float z1, float u1, float v1,
				 float x2, float y2, float z2, float u2, float v2,
				 float x3, float y3, float z3, float u3, float v3,
				 float x4, float y4, float z4, float u4, float v4,
				 float xN, float yN, float zN, int index, String id);
	}

	private static final String[] FACES = {"front", "back", "left", "right", "top", "bottom"};

	private final ItemPr item;
	private final Vector3 scale;
	private final Quad quad;

	public BuilderPr(ItemPr item, Vector3 scale, Quad quad) {
		this.item = item;
		this.scale = scale;
		this.quad = quad;
	}

	/**
	 * Emits the six faces of the box.
	 */
	public void build() {
		if (item.type != ItemPr.Type.box) {
			return;
		}
		final float h = ItemLayout.to3DScale(50f), top = h, b = -h;
		// Plan x maps to 3D x, plan y to 3D z and plan height to 3D y, so the texture spans use
		// scale x, y (depth) and z (height).
		final float sx = scale.x, sz = scale.y, sy = scale.z;
		quad.add(-h, b, h, 0, sy, h, b, h, sx, sy, h, top, h, sx, 0, -h, top, h, 0, 0, 0, 0, 1, 0, FACES[0]);
		quad.add(h, b, -h, 0, sy, -h, b, -h, sx, sy, -h, top, -h, sx, 0, h, top, -h, 0, 0, 0, 0, -1, 1, FACES[1]);
		quad.add(-h, b, -h, 0, sy, -h, b, h, sz, sy, -h, top, h, sz, 0, -h, top, -h, 0, 0, -1, 0, 0, 2, FACES[2]);
		quad.add(h, b, h, 0, sy, h, b, -h, sz, sy, h, top, -h, sz, 0, h, top, h, 0, 0, 1, 0, 0, 3, FACES[3]);
		quad.add(-h, top, h, 0, sz, h, top, h, sx, sz, h, top, -h, sx, 0, -h, top, -h, 0, 0, 0, 1, 0, 4, FACES[4]);
		quad.add(-h, b, -h, 0, sz, h, b, -h, sx, sz, h, b, h, sx, 0, -h, b, h, 0, 0, 0, -1, 0, 5, FACES[5]);
	}
}
