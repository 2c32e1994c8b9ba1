/*
 * Represents one drawable piece of a 2D model: an Android Path built from an integer point list by
 * shape type, together with stroke color, stroke width, fill color and an optional material. No
 * setters exist, so a part changes only by making a new one. Each mutate method returns a new part
 * with its own Path, so transforming or restyling one part leaves the original untouched. getFill
 * resolves the final fill color against a material table passed in by the caller.
 */
package com.obrera.library.model.item.model2d;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.obrera.library.model.item.ItemMaterial;

public class Model2DPart {
	public static final int TYPE_LINE = 0;
	public static final int TYPE_SQUARE = 1;
	public static final int TYPE_CURVE = 2;
	public static final int TYPE_CIRCLE = 3;
	public static final int TYPE_ELLIPSE = 4;
	public static final int TYPE_ARC = 5;

	public final ItemMaterial material;
	public final int stroke;
	public final int fill;
	public final float strokeWidth;
	public final Path path;

	/**
	 * Returns the stored fill unless a material with a colorDraw applies. When the material's
	 * position is inside the table, the table entry is used; otherwise the part's own material is
	 * used. For example, fill 0x80FF0000 with colorDraw 0xFF00FF00 gives 0x8000FF00.
	 */
	public int getFill(ItemMaterial[] materials) {
		if (material == null || material.position >= materials.length && material.colorDraw == null || material.position < materials.length && materials[material.position].colorDraw == null) {
			return fill;
		}
		final ItemMaterial material;
		if (this.material.position >= materials.length) {
			material = this.material;
		} else {
			material = materials[this.material.position];
		}
		// keep the alpha of the fill, take the color from the material
		return (fill & ~0xffffff) | (material.colorDraw & 0xffffff);
	}

	public Model2DPart(int type, int[] points, boolean closed, ItemMaterial material, int stroke, float strokeWidth, int fill) {
		// Widths of 1 or less are stored as 0.5, so 0, 1 and negative widths all become 0.5.
		this(stroke, strokeWidth <= 1 ? 0.5f : strokeWidth, fill, material, createPath(type, points, closed));
	}

	/**
	 * Fewer than two coordinates yield an empty path. A circle is a center then a point on the
	 * rim, so center (0,0) with rim (3,4) gives radius 5. An ellipse is a center, a point setting
	 * the horizontal radius, then a point setting the vertical radius. An arc is the oval's left,
	 * top, right and bottom, then the start and sweep angles.
	 */
	private static Path createPath(int type, int[] points, boolean closed) {
		final Path path = new Path();

		if (points == null || points.length < 2) {
			return path;
		} else if (type == TYPE_CIRCLE) {
			path.addCircle(points[0], points[1], (float) distance(points[0], points[1], points[2], points[3]), Path.Direction.CCW);
		} else if (type == TYPE_ELLIPSE) {
			float rX = (float) distance(points[0], points[1], points[2], points[3]);
			float rY = (float) distance(points[0], points[1], points[4], points[5]);

			path.addOval(new RectF(points[0]-rX, points[1]-rY, points[0]+rX, points[1]+rY), Path.Direction.CCW);
		} else if (type == TYPE_ARC) {
			path.arcTo(new RectF(points[0], points[1], points[2], points[3]), points[4], points[5]);
		} else {
			// Lines and squares skip index 0 because the first pair goes to moveTo. Curves read
			// groups of six values from index 0, so the start pair is also the first control
			// point.
			int start = type == TYPE_CURVE ? 0 : 2;

			path.moveTo(points[0], points[1]);

			for (int i = start; i < points.length; ) {
				if (type == TYPE_CURVE) {
					path.cubicTo(points[i++], points[i++], points[i++], points[i++], points[i++], points[i++]);
				} else {
					path.lineTo(points[i++], points[i++]);
				}
			}
			// Closing applies only to the line, square and curve types; circle, ellipse and arc
			// ignore the closed flag.
			if (closed) {
				path.close();
			}
		}

		return path;
	}

	private static double distance(float x1, float y1, float x2, float y2) {
		return Math.sqrt(Math.pow(x2-x1, 2) + Math.pow(y2-y1, 2));
	}

	private Model2DPart(int stroke, float strokeWidth, int fill, ItemMaterial material, Path path) {
		this.stroke = stroke;
		this.fill = fill;
		this.strokeWidth = strokeWidth;
		this.material = material;
		this.path = path;
	}

	/**
	 * The path is copied before transforming so that the source part's geometry stays as it was.
	 */
	public Model2DPart mutate(Matrix matrix) {
		Path path = new Path(this.path);
		path.transform(matrix);
		return new Model2DPart(stroke, strokeWidth, fill, material, path);
	}

	public Model2DPart mutateFill(int fill) {
		return new Model2DPart(stroke, strokeWidth, fill, material, new Path(path));
	}

	public Model2DPart mutateMaterial(ItemMaterial material) {
		return new Model2DPart(stroke, strokeWidth, fill, material, new Path(path));
	}

	public Model2DPart mutateStroke(int stroke, float strokeWidth) {
		return new Model2DPart(stroke, strokeWidth, fill, material, new Path(path));
	}

	/**
	 * Rebuilds the geometry from new points while keeping this part's stroke, fill and material.
	 */
	public Model2DPart mutate(int type, int[] points, boolean closed) {
		return new Model2DPart(stroke, strokeWidth, fill, material, createPath(type, points, closed));
	}

	public Model2DPart mutate(Path path) {
		return new Model2DPart(stroke, strokeWidth, fill, material, new Path(path));
	}
}
