/*
 * A background thread that renders the 2D editor scene onto the canvas it gets from
 * data.canvasProvider. run() waits on data.renderingLock for a render request or a stop flag,
 * copies the request into a RenderTickState and calls tick. tick handles zooming first, then
 * modification of the selected item, then a full redraw when data.invalidated is set, and then
 * panning. Panning uses two offscreen bitmaps: the last frame is shifted by the pan delta into the
 * second bitmap, only the newly exposed strips are redrawn, and the two bitmaps are swapped. Scene
 * and matrix fields in Data are guarded by data.lock, and thread-control flags by
 * data.renderingLock.
 */
package com.obrera.library.widget.editor.editor2d.painter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.obrera.library.model.item.Item;
import com.obrera.library.services.image.Image;
import com.obrera.library.services.utility.SystemUtils;
import com.obrera.library.widget.editor.editor2d.Scene2D;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableEditor;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableEditorCanvas;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableEditorUI;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableWallRoom;

import java.util.LinkedList;
import java.util.List;

public class Painter extends Thread {

	static final int SNAPPING_DISTANCE = 15;
	/**
	 * 15 * 15 = 225, for comparing against squared distances without taking a square root.
	 */
	static final int SNAPPING_DISTANCE_2 = SNAPPING_DISTANCE * SNAPPING_DISTANCE;

	/**
	 * Working view matrix, copied from data in resetMatrixFromData and updated by the helpers as
	 * the view pans and zooms.
	 */
	private final Matrix matrixChange = new Matrix();

	private final Data data;
	private final int width;
	private final int height;

	/**
	 * Scratch objects reused on every tick so drawing allocates nothing.
	 */
	private final RectF rect = new RectF();
	private final Point pointDelta = new Point();
	private final Rect sceneBoundsTemp = new Rect();
	private final RectF clipRectTemp = new RectF();
	/**
	 * True while canvasBitmap holds a full render of the current view; cleared after a direct full
	 * redraw, so the next pan re-renders the buffer instead of shifting stale pixels.
	 */
	private boolean initializedBitmap = false;
	/**
	 * Set during a pan so that, once movement stops, one full redraw is requested.
	 */
	private boolean moved = false;

	private final HelperMatrix helperMatrix = new HelperMatrix();
	private final HelperModify helperModify = new HelperModify();
	private final HelperPaintZoom helperPaintZoom = new HelperPaintZoom(helperMatrix);


	/**
	 * Double buffer; swap exchanges each bitmap together with its canvas, so each canvas keeps
	 * drawing into its own bitmap.
	 */
	static class CanvasAndBitmaps {
		Bitmap bitmap;
		Canvas canvasBitmap;

		Bitmap bitmap2;
		Canvas canvasBitmap2;

		private CanvasAndBitmaps(Bitmap bitmap, Bitmap bitmap2) throws NullPointerException {
			// A null bitmap is rejected here so that createCanvasAndBitmaps treats it like any
			// other allocation failure and retries.
			if (bitmap == null || bitmap2 == null) throw new NullPointerException();

			this.bitmap = bitmap;
			this.canvasBitmap = new Canvas(bitmap);

			this.bitmap2 = bitmap2;
			this.canvasBitmap2 = new Canvas(bitmap2);
		}

		@SuppressWarnings("IOResourceOpenedButNotSafelyClosed")
		private void swap() {
			Bitmap b = bitmap;
			bitmap = bitmap2;
			bitmap2 = b;

			Canvas c = canvasBitmap;
			canvasBitmap = canvasBitmap2;
			canvasBitmap2 = c;
		}
	}

	/**
	 * Per-thread tick state: renderToImage is copied under renderingLock, and invalidated is
	 * sampled at the start of each tick.
	 */
	private static class RenderTickState {
		private boolean renderToImage = false;
		private boolean invalidated = false;
		private final CanvasAndBitmaps canvasAndBitmaps;

		private void update(Data data) {
			this.renderToImage = data.renderToImage;
		}

		private RenderTickState(CanvasAndBitmaps canvasAndBitmaps) {
			this.canvasAndBitmaps = canvasAndBitmaps;
		}
	}

	enum Zooming {
		Idle,
		Started,
		Finished
	}

	/**
	 * Starts the thread at once, after syncing the matrix and requesting a full redraw for the
	 * first tick.
	 */
	public Painter(Data data, int width, int height) {
		super("Painter");

		this.data = data;
		this.width = width;
		this.height = height;

		resetMatrixFromData();

		data.invalidate();

		start();
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void resetMatrixFromData() {
		synchronized (data.lock) {
			matrixChange.set(data.getMatrix());
			helperMatrix.setMatrix(matrixChange, data);
		}
	}

	private void drawOnCanvasPictureRect(@SuppressWarnings("SameParameterValue") Canvas canvas) {
		canvas.save();
		canvas.clipRect(rect);
		drawOnCanvasPictureClipped(canvas, false, null);
		canvas.restore();
	}

	/**
	 * Takes the pending move under the lock and resets it, so each move is applied once; e.g.
	 * pointMove (10,-4) gives pointDelta (-10,4).
	 */
	private void onChanged() {
		synchronized (data.lock) {
			pointDelta.set(-data.pointMove.x, -data.pointMove.y);
			data.pointMove.set(0, 0);
			sceneBoundsTemp.set(data.sceneBounds);
		}
		if (pointDelta.x != 0 || pointDelta.y != 0) {
			helperMatrix.setMatrix(pointDelta, matrixChange, getWidth(), getHeight(), sceneBoundsTemp.width(), sceneBoundsTemp.height(), data);
		}
	}

	/**
	 * Returns true when the modification path handled this tick, so tick skips redraw and pan.
	 * While finishing, it returns true only if nothing is invalidated, so an invalidated frame
	 * falls through to a full redraw.
	 */
	private boolean onModifyingSelectedItem(RenderTickState state) {
		if (!helperModify.canExecute(data)) return false;

		if (helperModify.isFinishing(data)) return !state.invalidated;

		helperModify.execute(data, state.canvasAndBitmaps.canvasBitmap, state.canvasAndBitmaps.bitmap, this);

		return true;
	}

	private boolean onStageInvalidated() {
		onChanged();

		Canvas canvasClipped = data.canvasProvider.lock();
		if (canvasClipped != null) {
			// The flag is cleared only once a canvas was obtained; if the lock fails, the next
			// tick retries the redraw.
			data.invalidated.set(false);

			drawOnCanvasPictureClipped(canvasClipped, false, null);

			data.canvasProvider.unlock(canvasClipped);

			// The screen now differs from the offscreen buffer, so the next pan must re-render it.
			initializedBitmap = false;
		}
		return true;
	}

	private void onStageMoved(CanvasAndBitmaps canvasAndBitmaps) {
		synchronized (data.lock) {
			if (data.pointMove.x == 0 && data.pointMove.y == 0) {
				// A pan has just ended: request one full redraw of the settled view.
				if (moved && !data.getMoving()) {
					moved = false;
					data.invalidate();
				}
				return;
			}
		}

		onChanged();

		// short circuit - there is nothing to do
		if (pointDelta.x == 0 && pointDelta.y == 0) {
			return;
		}

		moved = true;

		if (!initializedBitmap) {
			drawOnCanvasPictureClipped(canvasAndBitmaps.canvasBitmap, false, null);
			initializedBitmap = true;
		} else {

			// draw background bitmap in movement direction
			canvasAndBitmaps.canvasBitmap2.drawBitmap(canvasAndBitmaps.bitmap, pointDelta.x, pointDelta.y, null);

			// draw area that is exposed
			if (pointDelta.x != 0) {
				rect.top = 0;
				rect.bottom = height;
				// The exposed column is on the side the content moved away from; e.g. x=20 gives
				// 0..20, x=-20 with width 100 gives 80..100.
				if (pointDelta.x > 0) {
					rect.left = 0;
					rect.right = pointDelta.x;
				} else {
					rect.right = width;
					rect.left = width + pointDelta.x;
				}
				drawOnCanvasPictureRect(canvasAndBitmaps.canvasBitmap2);
			}

			if (pointDelta.y != 0) {
				// Columns already drawn by the horizontal strip are skipped; e.g. x=20, y=-10,
				// width 100, height 50 gives left 20, right 100, top 40, bottom 50.
				rect.left = Math.max(0, pointDelta.x);
				rect.right = width + Math.min(pointDelta.x, 0);
				if (pointDelta.y > 0) {
					rect.top = 0;
					rect.bottom = pointDelta.y;
				} else {
					rect.bottom = height;
					rect.top = height + pointDelta.y;
				}
				drawOnCanvasPictureRect(canvasAndBitmaps.canvasBitmap2);
			}

			// bitmap now holds the new frame, and the old one becomes the target of the next
			// shift.
			canvasAndBitmaps.swap();
		}

		Canvas canvas = data.canvasProvider.lock();
		if (canvas != null) {
			canvas.drawBitmap(canvasAndBitmaps.bitmap, 0, 0, null);
			data.canvasProvider.unlock(canvas);
		}
	}

	private Bitmap createBitmap() {
		return Image.INSTANCE.createBitmapQuiet(width, height, Bitmap.Config.ARGB_8888);
	}

	private CanvasAndBitmaps createCanvasAndBitmaps() {
		// Retries every 250 ms until both bitmaps are allocated; returns null when a stop is
		// requested meanwhile.
		while (true) {
			try {
				return new CanvasAndBitmaps(createBitmap(), createBitmap());
			} catch (Throwable t) {
				SystemUtils.sleepQuiet(250);

				//noinspection SynchronizeOnNonFinalField
				synchronized (data.renderingLock) {
					if (data.renderingRequestStop) { //requested stop?
						return null;
					}
				}
			}
		}
	}

	@Override
	public void run() {
		//noinspection SynchronizeOnNonFinalField
		synchronized (data.renderingLock) {
			data.renderingThreadOnline = true;
		}
		try {

			RenderTickState state = new RenderTickState(createCanvasAndBitmaps());

			//noinspection SynchronizeOnNonFinalField
			synchronized (data.renderingLock) {
				data.renderingThreadInitialized = true;
			}

			while (true) {

				//noinspection SynchronizeOnNonFinalField
				synchronized (data.renderingLock) {
					data.renderingInProgress = false;

					//requested stop?
					if (data.renderingRequestStop)
						break;

					//if we're not requested immediate rendering
					if (!data.renderingRequest) {

						try {
							data.renderingLock.wait();
						} catch (InterruptedException ignored) {
						}
					}

					//reset requests
					data.renderingRequest = false;

					data.renderingInProgress = true;

					//copy request state for use outside the lock
					state.update(data);
				}

				tick(state);
			}

		} finally {
			// Ends any selected-item modification and any zoom, and resets every flag so that a
			// new Painter can start from a clean state.
			synchronized (data.lock) {
				data.stopModifyingSelected(null);
				try {
					helperModify.isFinishing(data);
				} catch (Throwable ignored) {
				}
				data.forceStopModifyingSelected();
				data.zooming = Zooming.Idle;
			}
			synchronized (data.renderingLock) {
				data.renderingRequest = false;
				data.renderingInProgress = false;
				data.renderingRequestStop = false;
				data.renderingThreadInitialized = false;
				data.renderingThreadOnline = false;
			}
		}
	}

	/**
	 * Full render in printing mode into a new bitmap, published under the lock; any failure leaves
	 * renderedImage unchanged.
	 */
	private void renderToImage() {
		try {
			Bitmap bitmap = createBitmap();
			Canvas canvas = new Canvas(bitmap);
			drawOnCanvasPictureClipped(canvas, true, null);
			synchronized (data.lock) {
				data.renderedImage = bitmap;
			}
		} catch (Throwable t) {
		}
	}

	private void tick(RenderTickState state) {

		if (state.renderToImage) {
			renderToImage();
		}

		// Zooming takes precedence; when the zoom helper handles the tick, nothing else is drawn.
		if (helperPaintZoom.onChanged(this, state.canvasAndBitmaps, data, matrixChange, width, height)) {
			return;
		}

		state.invalidated = data.invalidated.get();

		if (!onModifyingSelectedItem(state)) {
			if (state.invalidated) {
				if (!onStageInvalidated()) {
					return;
				}
			}
			onStageMoved(state.canvasAndBitmaps);
		}
	}

	/**
	 * Lets helpers fill the offscreen buffer only when it is not already valid.
	 */
	void initializeCanvasBitmap(CanvasAndBitmaps canvasAndBitmaps) {
		if (!initializedBitmap) {
			drawOnCanvasPictureClipped(canvasAndBitmaps.canvasBitmap, false, null);
			initializedBitmap = true;
		}
	}

	/**
	 * Each part is {drawable, Boolean flag, bounds or null}. Parts are taken as a snapshot under
	 * the lock and drawn outside it. For printing, ruler walls are dropped, flagged parts are
	 * copied with the flag cleared rather than changed in place, and no item is passed as
	 * selected. Parts whose bounds miss the clip are skipped, and parts with null bounds are
	 * always drawn.
	 */
	@SuppressWarnings("unchecked")
	void drawOnCanvasPictureClipped(Canvas canvas, @SuppressWarnings("SameParameterValue") boolean useForPrinting, Matrix matrix) {
		if (canvas == null) return;

		Object[][] tempParts;
		Item itemSelectedTemp = null;

		synchronized (data.lock) {

			// With no drawables, nothing is drawn, not even the UI overlays.
			if (!(data.drawables.length > 0)) return;

			if (useForPrinting) {
				List<Object[]> tempPartsListFiltered = new LinkedList<>();

				for (Object[] part : data.drawables) {
					if (part[0] instanceof DrawableWallRoom && ((DrawableWallRoom) part[0]).isForRuler()) {
						continue;
					}

					if ((Boolean) part[1]) {
						tempPartsListFiltered.add(new Object[]{part[0], false, part[2]});
					} else {
						tempPartsListFiltered.add(part);
					}
				}
				tempParts = tempPartsListFiltered.toArray(new Object[][]{});
			} else {
				tempParts = data.drawables;
				itemSelectedTemp = data.itemSelected;
			}
		}

		canvas.save();

		DrawableEditorCanvas ctx = data.setupCanvas(canvas, matrix);

		clipRectTemp.set(canvas.getClipBounds());

		for (Object[] part : tempParts) {

			RectF rectTemp = (RectF) part[2];

			if (rectTemp != null && !RectF.intersects(clipRectTemp, rectTemp)) continue;

			((DrawableEditor) part[0]).draw(ctx, (Boolean) part[1], itemSelectedTemp);
		}

		drawUI(ctx, itemSelectedTemp, false);

		canvas.restore();
	}

	/**
	 * Each UI drawable of the scene is set up with the current state and then drawn with the flag
	 * false.
	 */
	void drawUI(DrawableEditorCanvas ctx, Item itemSelected, boolean forRenderImage) {
		Scene2D scene = data.scene;
		if (scene != null) {
			for (DrawableEditorUI drawable : scene.getDrawablesUI()) {
				drawable.setup(data, scene, itemSelected, forRenderImage);
				drawable.draw(ctx, false, itemSelected);
			}
		}
	}
}
