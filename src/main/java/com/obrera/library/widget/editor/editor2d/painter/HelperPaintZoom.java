/*
 * Draws the preview frames of a pinch zoom and commits the zoom when it ends. onChanged reads the
 * zoom state under data.lock, builds one HelperPaintZoomScaleCounter per gesture, and turns the
 * current zoom into a scale about the zoom center. During the gesture it scales the cached scene
 * bitmap onto the locked canvas. When zooming out, it first fills the uncovered border from a
 * second bitmap rendered once at the minimum zoom. On finish it applies the scale to the view
 * matrix, resets the per-gesture state and invalidates data.
 */
package com.obrera.library.widget.editor.editor2d.painter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

class HelperPaintZoom {

	private final PointF zoomCenter = new PointF();
	private final Matrix matrixTemp = new Matrix(),
		matrixTemp2 = new Matrix(),
		matrixTemp3 = new Matrix();
	/**
	 * The last zoom seen; lets a started gesture skip frames when the zoom has not changed.
	 */
	private float zoomOld = 1;
	private final HelperMatrix helperMatrix;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private boolean initializedBigImage = false;
	private HelperPaintZoomScaleCounter scaleCounter = null;
	private final Rect
		tempRect = new Rect(),
		tempRectBounds = new Rect();
	private final RectF tempRectBoundsSmall = new RectF();

	HelperPaintZoom(HelperMatrix helperMatrix) {

		this.helperMatrix = helperMatrix;
	}

	/**
	 * Returns the shared tempRectBounds, which the next call overwrites.
	 */
	private Rect getBoundsImageSmallScaled(Bitmap image, Matrix matrix) {

		tempRectBoundsSmall.set(0, 0, image.getWidth(), image.getHeight());
		matrix.mapRect(tempRectBoundsSmall);
		tempRectBoundsSmall.round(tempRectBounds);

		return tempRectBounds;
	}

	private void drawBigImageClipped(Canvas canvas, Bitmap bitmap, Matrix matrix, Rect rect) {

		canvas.save();
		canvas.clipRect(rect);
		canvas.drawBitmap(bitmap, matrix, paint);
		canvas.restore();
	}

	/**
	 * Only the four strips outside the small image are drawn: left and right at full height, top
	 * and bottom only as wide as the image, each overlapping it by one pixel. Example: width 1080
	 * with left 100 and right 980 gives strips 0..101 and 979..1080.
	 */
	private void drawBigImage(Canvas canvas, Bitmap bitmap, Matrix matrix, int width, int height, Rect boundsImageSmallScaled) {

		if(boundsImageSmallScaled.left > 0) {

			tempRect.set(0, 0, boundsImageSmallScaled.left + 1, height);

			drawBigImageClipped(canvas, bitmap, matrix, tempRect);
		}

		if(boundsImageSmallScaled.right < width) {

			tempRect.set(boundsImageSmallScaled.right - 1, 0, width, height);

			drawBigImageClipped(canvas, bitmap, matrix, tempRect);
		}

		if(boundsImageSmallScaled.top > 0) {

			tempRect.set(boundsImageSmallScaled.left, 0, boundsImageSmallScaled.right, boundsImageSmallScaled.top + 1);

			drawBigImageClipped(canvas, bitmap, matrix, tempRect);
		}

		if(boundsImageSmallScaled.bottom < height) {

			tempRect.set(boundsImageSmallScaled.left, boundsImageSmallScaled.bottom - 1, boundsImageSmallScaled.right, height);

			drawBigImageClipped(canvas, bitmap, matrix, tempRect);
		}
	}

	boolean onChanged(Painter painter, Painter.CanvasAndBitmaps canvasAndViews, Data data, Matrix matrix, int width, int height) {

		float scale;

		synchronized (data.lock) {

			// There is no work while idle, or while started with an unchanged zoom.
			if (data.zooming == Painter.Zooming.Idle || (data.zooming == Painter.Zooming.Started && zoomOld == data.zoom)) {

				return false;
			}

			zoomCenter.set(data.zoomCenter);

			if (scaleCounter == null) {

				scaleCounter = new HelperPaintZoomScaleCounter(data, matrix, zoomCenter, width, height);
			}

			zoomOld = data.zoom;
			scale = scaleCounter.getScale(zoomOld);

			if (data.zooming == Painter.Zooming.Finished) {

				// Resetting these makes the next gesture build a fresh counter and re-render the
				// border bitmap.
				initializedBigImage = false;
				scaleCounter = null;

				matrixTemp.setScale(scale, scale, zoomCenter.x, zoomCenter.y);
				matrix.postConcat(matrixTemp);
				data.zooming = Painter.Zooming.Idle;
				helperMatrix.setMatrix(matrix, width, height, data.sceneBounds.width(), data.sceneBounds.height(), data);
				data.invalidate();

				// false is returned after the commit, since invalidate requests the normal redraw.
				return false;

			}
			else if (data.zooming != Painter.Zooming.Started) {

				// Any other state reaching here returns true without drawing a frame.
				return true;
			}

			matrixTemp.setScale(scale, scale, zoomCenter.x, zoomCenter.y);
		}

		painter.initializeCanvasBitmap(canvasAndViews);

		// The canvas can be null; nothing is drawn then, but true is still returned.
		Canvas canvas = data.canvasProvider.lock();

		if (canvas != null) {

			canvas.drawColor(Color.WHITE);

			// Only a scale below 1 leaves parts of the viewport uncovered by the cached bitmap, so
			// only then is the border filled.
			if (scale < 1) {

				if (!initializedBigImage) {

					initializedBigImage = true;

					matrixTemp3.set(matrix);
					// The factor brings the matrix scale to the lower zoom limit; for example,
					// scaleMatrix 2 with limit 0.5 gives 0.25. The render is done once per
					// gesture.
					matrixTemp3.postScale(data.zoomLimits.x / scaleCounter.scaleMatrix, data.zoomLimits.x / scaleCounter.scaleMatrix, zoomCenter.x, zoomCenter.y);
					canvasAndViews.canvasBitmap2.drawColor(Color.WHITE);
					painter.drawOnCanvasPictureClipped(canvasAndViews.canvasBitmap2, false, matrixTemp3);
				}

				// This scales the minimum-zoom bitmap back to the current frame's scale. Example:
				// scaleMatrix 2, scale 0.5 and limit 0.5 give 2, and 0.25 × 2 = 0.5.
				matrixTemp2.setScale(
						scaleCounter.scaleMatrix * scale / data.zoomLimits.x,
						scaleCounter.scaleMatrix * scale / data.zoomLimits.x,
						zoomCenter.x, zoomCenter.y);

				drawBigImage(canvas, canvasAndViews.bitmap2, matrixTemp2, width, height, getBoundsImageSmallScaled(canvasAndViews.bitmap, matrixTemp));
			}

			// The cached scene bitmap is drawn last, so it lies over the one-pixel overlap of the
			// border strips.
			canvas.drawBitmap(canvasAndViews.bitmap, matrixTemp, paint);

			data.canvasProvider.unlock(canvas);
		}

		return true;
	}
}
