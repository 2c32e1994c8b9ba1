/*
 * Hit tests and selection highlighting for editor drawables. A rectangle without a layout is
 * tested directly. With a layout, the rectangle becomes a corner path that is transformed and
 * rasterised into an integer Region. The polygon test instead maps the touch point through the
 * inverted layout. Scratch objects are static and shared, so each method locks the scratch it
 * fills, and nested calls take further locks, such as rectFContains and then region.
 */
package com.obrera.library.widget.editor.editor2d.drawable;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import androidx.annotation.ColorInt;

import com.badlogic.gdx.math.Polygon;
import com.obrera.library.math.Vector2;
import com.obrera.library.services.Rectangle;

class Helper {
	//synced with region
	private static final Region region = new Region();
	/**
	 * Filled by region() and, like region, used only while the region lock is held.
	 */
	private static final Region regionTemp = new Region();
	private static final Path pathRegion = new Path();
	//synced with rectFContains
	private static final Path pathContains = new Path();
	//synced with region
	private static final Rect rectRegion = new Rect();
	//synced with region
	private static final RectF rectFRegion = new RectF();
	//synced with rectFContains
	private static final RectF rectFContains = new RectF();
	//synced with rectFContainsDrawable
	private static final RectF rectFContainsDrawable = new RectF();
	//synced with rectContains
	private static final Rect rectContains = new Rect();
	//synced with rectFContains
	private static final PointF[] points = {
		new PointF(), new PointF(), new PointF(), new PointF()
	};

	//synced with matrixValues
	private static final float[] matrixValues = new float[9];
	//synced with matrixTemp
	private static final float[] tempFloat4 = new float[4];
	//synced with matrixTemp
	private static final Matrix matrixTemp = new Matrix();


	private static final Path pathArea = new Path();
	private static final Vector2 tempVector = new Vector2();

	/**
	 * Created once and shared by every drawSelected call.
	 */
	private static Paint paint = createPaint(0x6600B368);

	static boolean contains(Polygon polygon, Matrix layoutMatrix, PointF point) {
		synchronized (matrixTemp) {
			// A layout that cannot be inverted gives false; otherwise the point is mapped into the
			// polygon's space and written to slots 2 and 3, beside its source in slots 0 and 1.
			if (layoutMatrix.invert(matrixTemp)) {
				tempFloat4[0] = point.x;
				tempFloat4[1] = point.y;
				matrixTemp.mapPoints(tempFloat4, 2, tempFloat4, 0, 1);
				return polygon.contains(tempFloat4[2], tempFloat4[3]);
			}
		}
		return false;
	}


	private static Paint createPaint(@ColorInt int color) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		return paint;
	}

	static void drawSelected(Canvas canvas, Rectangle rect) {
		synchronized (pathArea) {
			pathArea.reset();
			// Each getSide call fills and returns tempVector, and its x is read before
			// tempVector.y is evaluated, so both coordinates come from the same call.
			pathArea.moveTo(rect.getSideStart(Rectangle.Side.Left, tempVector).x, tempVector.y);
			pathArea.lineTo(rect.getSideEnd(Rectangle.Side.Left, tempVector).x, tempVector.y);
			pathArea.lineTo(rect.getSideEnd(Rectangle.Side.Right, tempVector).x, tempVector.y);
			pathArea.lineTo(rect.getSideStart(Rectangle.Side.Right, tempVector).x, tempVector.y);
			pathArea.close();
			canvas.drawPath(pathArea, paint);
		}
	}


	/**
	 * Length of one matrix column: index 0 pairs slot 0 with slot 3, and index 4 pairs slot 4 with
	 * slot 1, so a rotation does not hide the scale. A 90° turn at scale 2 has slot 0 = 0 and slot
	 * 3 = 2, giving 2.
	 */
	private static double getMatrixScale(float[] data, int index) {
		float a = data[index];
		float b = data[index == 0 ? 3 : 1];
		return Math.sqrt(Math.pow(a, 2) + Math.pow(b, 2));

	}

	/**
	 * Callers must hold the region lock, since this fills and returns the shared region. The path
	 * bounds, rounded out to whole pixels, clip setPath so the full shape is kept.
	 */
	private static Region region(Path path, Matrix matrix) {
		pathRegion.set(path);
		if (matrix != null) {
			pathRegion.transform(matrix);
		}
		pathRegion.computeBounds(rectFRegion, true);
		rectFRegion.roundOut(rectRegion);
		regionTemp.set(rectRegion);
		region.setPath(pathRegion, regionTemp);
		return region;
	}

	private static void setRectAura(RectF rect, Matrix matrix, float aura) {
		synchronized (matrixValues) {
			if (matrix != null) {
				matrix.getValues(matrixValues);
				// Dividing by the axis scale makes the margin equal aura after the matrix applies:
				// aura 10 at an X scale of 2 widens each side by 5 local units.
				rect.inset(-aura / (float) getMatrixScale(matrixValues, 0), -aura / (float) getMatrixScale(matrixValues, 4));
			} else {
				rect.inset(-aura, -aura);
			}
		}
	}

	static boolean contains(Path areaPath, Matrix matrix, PointF point) {
		synchronized (region) {
			// Region works in whole pixels, so the point is truncated first.
			return region(areaPath, matrix).contains((int) point.x, (int) point.y);
		}
	}

	static boolean contains(Path areaPath, Matrix matrix, RectF rect) {
		synchronized (rectContains) {
			rect.roundOut(rectContains);
			return contains(areaPath, matrix, rectContains);
		}
	}

	private static boolean contains(Path area, Matrix matrix, Rect rect) {
		synchronized (region) {
			// Any overlapping pixel leaves the region non-empty, so a partial overlap also returns
			// true.
			region(area, matrix).op(rect, Region.Op.INTERSECT);
			return !region.isEmpty();
		}
	}


	static boolean contains(DrawableEditor drawable, PointF point) {
		return contains(drawable, point, 10);
	}

	static boolean contains(DrawableEditor drawable, PointF point, float aura) {
		synchronized (rectFContainsDrawable) {
			drawable.getBounds(rectFContainsDrawable);
			return contains(rectFContainsDrawable, null, point, aura);
		}
	}

	static boolean contains(RectF rect, Matrix layout, PointF point) {
		return contains(rect, layout, point, 10);
	}

	static boolean contains(Rectangle bounds, PointF point) {
		return bounds != null && bounds.contains(point.x, point.y);
	}

	static boolean contains(RectF rect, Matrix layout, PointF point, float aura) {
		synchronized (rectFContains) {
			// Copies first so the caller's rectangle is not grown by the aura.
			rectFContains.set(rect);
			setRectAura(rectFContains, layout, aura);
			if (layout == null) {
				return rectFContains.contains(point.x, point.y);
			} else {
				// The corners become a path so the layout can rotate or skew it before the point
				// is tested in layout space.
				points[0].set(rectFContains.left, rectFContains.bottom);
				points[1].set(rectFContains.left, rectFContains.top);
				points[2].set(rectFContains.right, rectFContains.top);
				points[3].set(rectFContains.right, rectFContains.bottom);
				pathContains.reset();
				pathContains.moveTo(points[0].x, points[0].y);
				pathContains.lineTo(points[1].x, points[1].y);
				pathContains.lineTo(points[2].x, points[2].y);
				pathContains.lineTo(points[3].x, points[3].y);
				pathContains.close();
				return contains(pathContains, layout, point);
			}

		}
	}
}
