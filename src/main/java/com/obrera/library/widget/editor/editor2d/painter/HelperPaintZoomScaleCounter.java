/*
 * Turns a gesture's zoom value into a scale factor relative to the view matrix at gesture start,
 * clamped so the resulting matrix scale stays within limits. The constructor reads the matrix's x
 * scale and translation. From them it derives a lower bound that is at least the zoom lower limit
 * and is raised further by the matrix translation, the zoom center, the viewport size and the
 * scaled scene size. The upper bound is data.zoomLimits.y.
 */
package com.obrera.library.widget.editor.editor2d.painter;

import android.graphics.Matrix;
import android.graphics.PointF;

class HelperPaintZoomScaleCounter {

	private final PointF limits;
	final float scaleMatrix;
	private final float scaleZoomInitial, scaleMatrixWithDensity;

	HelperPaintZoomScaleCounter(Data data, Matrix matrix, PointF zoomCenter, float width, float height) {

		float[] matrixValues = new float[9];

		matrix.getValues(matrixValues);

		this.scaleMatrix = matrixValues[Matrix.MSCALE_X];
		this.scaleMatrixWithDensity = scaleMatrix * data.density;
		this.scaleZoomInitial = data.zoomingStart;
		this.limits = new PointF(
			getScaleMin(matrixValues, zoomCenter, data.zoomLimits.x, data.sceneBounds.width(), data.sceneBounds.height(), width, height),
			data.zoomLimits.y);
	}

	/**
	 * Each of the four edge terms can only raise the bound, so the largest of the default and the
	 * edge results wins.
	 */
	private float getScaleMin(float[] values, PointF point, float scaleMinDefault, float scaleBoundsWidth, float scaleBoundsHeight, float viewportWidth, float viewportHeight) {

		PointF vectorTranslate = new PointF(-values[Matrix.MTRANS_X], -values[Matrix.MTRANS_Y]);

		float scaleMin = scaleMinDefault;

		scaleMin = Math.max(scaleMin, getScaleMinCoordinateLeft(scaleMatrix, point.x, vectorTranslate.x));
		scaleMin = Math.max(scaleMin, getScaleMinCoordinateLeft(scaleMatrix, point.y, vectorTranslate.y));
		scaleMin = Math.max(scaleMin, getScaleMinCoordinateRight(scaleMatrix, point.x, vectorTranslate.x, viewportWidth, scaleBoundsWidth * scaleMatrixWithDensity));
		scaleMin = Math.max(scaleMin, getScaleMinCoordinateRight(scaleMatrix, point.y, vectorTranslate.y, viewportHeight, scaleBoundsHeight * scaleMatrixWithDensity));

		return scaleMin;
	}

	/**
	 * Example: scaleFrom 2, center 300 and translate 100 give 300 / (400 / 2) = 1.5. A negative
	 * translate counts as 0, which returns scaleFrom.
	 */
	private float getScaleMinCoordinateLeft(float scaleFrom, float center, float translate) {

		return center / ((Math.max(0, translate) + center) / scaleFrom);
	}

	/**
	 * This measures from the far edge: the viewport left past the center, and the scaled content
	 * remaining beyond the viewport.
	 */
	private float getScaleMinCoordinateRight(float scaleFrom, float center, float translate, float viewport, float maxWidth) {

		return getScaleMinCoordinateLeft(scaleFrom, viewport - center, maxWidth - translate - viewport);
	}

	/**
	 * Example: scaleMatrix 2, zoomingStart 1 and zoom 1.5 give div 1.5 and matrixScale 3; with
	 * upper limit 2.5, it returns 1.25.
	 */
	float getScale(float zoom) {

		float div = zoom / scaleZoomInitial;
		float matrixScale = scaleMatrix * div;

		if (matrixScale > limits.y) {

			return limits.y / scaleMatrix;
		}

		if (matrixScale < limits.x) {

			return limits.x / scaleMatrix;
		}

		return div;
	}
}
