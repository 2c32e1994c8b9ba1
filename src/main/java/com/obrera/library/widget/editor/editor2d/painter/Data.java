/*
 * Holds the shared state of a 2D editor painter and coordinates it with a separate rendering
 * thread: the view matrix and density scaling, pan and zoom gestures, a snapshot of the scene's
 * drawables, and at most one active modification of the selected item. Gesture and scene calls
 * update fields under lock, then call renderingRequest, which sets a flag and notifies
 * renderingLock. setScene pauses rendering, waits for drawables to load, rebuilds the snapshot and
 * resumes. The blocking waits (repaint, drawable loading, renderingStop) poll with sleeps or
 * yields, so they belong on background threads.
 */
package com.obrera.library.widget.editor.editor2d.painter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.services.utility.SystemUtils;
import com.obrera.library.widget.editor.editor2d.Scene2D;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableEditor;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableEditorCanvas;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableEditorLoadable;
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;

public class Data {
	public interface CanvasProvider {
		Canvas lock();
		void unlock(Canvas canvas);
	}

	public enum ItemModification {
		Move,
		Rotate,
		ResizeXFromLeft,
		ResizeXFromRight,
		ResizeYFromTop,
		ResizeYFromBottom,
		ResizeXYFromTopLeft,
	}

	/**
	 * One drag, rotate or resize of the selected item; pointInitial stays where the gesture began
	 * while point follows the pointer, and callers pass this instance back as a handle so stale
	 * handles can be ignored.
	 */
	public static class ModifyingSelectedState {
		final PointF pointInitial;
		final Item item;
		final public Integer initialRotation;

		boolean changed = false;
		final PointF point;
		private final ItemModification modifyType;

		/**
		 * Marks the state changed only when the pointer actually moved, so repeated identical
		 * points cause no extra work.
		 */
		private void setPoint(PointF point) {
			if (!this.point.equals(point)) {
				this.point.set(point);
				changed = true;
			}
		}

		public ItemModification getModifyType() {
			return modifyType;
		}

		boolean isChanged() {
			return changed;
		}

		public boolean isMoving() {
			return this.modifyType == ItemModification.Move;
		}

		public boolean isResizing() {
			return
				this.modifyType == ItemModification.ResizeXFromRight ||
				this.modifyType == ItemModification.ResizeXFromLeft ||
				this.modifyType == ItemModification.ResizeYFromTop ||
				this.modifyType == ItemModification.ResizeYFromBottom ||
				this.modifyType == ItemModification.ResizeXYFromTopLeft;
		}

		public boolean isRotating() {
			return this.modifyType == ItemModification.Rotate;
		}

		private ModifyingSelectedState(Item item, PointF point, ItemModification modifyType) {
			this.item = item;
			this.point = new PointF(point.x, point.y);
			this.pointInitial = new PointF(point.x, point.y);

			this.modifyType = modifyType;
			// Captured only for Rotate with a non-null item, as the layout's Y rotation truncated
			// to int; in every other case it is null.
			this.initialRotation = item == null || !isRotating() ? null : (int) item.getLayout(new ItemLayout()).getRotationY();
		}
	}

	final CanvasProvider canvasProvider;

	/**
	 * These flags are read and written under renderingLock, except where noted; renderingDisabled
	 * makes renderingRequest a no-op.
	 */
	boolean renderingInProgress = false;
	boolean renderingRequest = false;
	boolean renderingRequestStop = false;
	boolean renderingThreadOnline = false;
	boolean renderingThreadInitialized = false;
	final Object renderingLock = new Object();
	private boolean renderingDisabled = false;

	/**
	 * Starts true so the first frame is drawn without any prior change.
	 */
	final AtomicBoolean invalidated = new AtomicBoolean(true);

	public final float density;
	public final float dpInPixels;
	private boolean moving = false;
	PointF zoomCenter = new PointF();
	Painter.Zooming zooming = Painter.Zooming.Idle;
	final Object lock = new Object();
	private final Matrix matrix = new Matrix();

	Scene2D scene = null;

	boolean renderToImage = false;
	Bitmap renderedImage = null;

	private final Matrix matrixTemp = new Matrix();
	private final float[] pointsTemp = new float[]{0, 0};
	private boolean disposed = false;
	final Point pointMove = new Point();
	private ModifyingSelectedState modifyingState = null;
	private final Object lockSceneLoading = new Object();

	final PointF zoomLimits = new PointF(0.5f, 4f);
	float zoom = 1f;
	float zoomingStart = 1f;

	ViewOptions viewOptions = new ViewOptions.Builder().build();

	private final Vector2 tempVector = new Vector2();
	private final float[] tempMatrixValues = new float[9];
	private final PointF[] tempPoints = new PointF[]{new PointF(), new PointF()};
	private final DrawableEditorCanvas drawableEditorCanvas = new DrawableEditorCanvas();
	Item itemSelected = null;

	/**
	 * Snapshot rows of [DrawableEditor, Boolean belonging to the selected item, RectF bounds],
	 * swapped in whole under lock by resetPicture.
	 */
	Object[][] drawables = new Object[0][];
	final Rect sceneBounds = new Rect();

	public Data(Context context, CanvasProvider canvasProvider) {
		this.canvasProvider = canvasProvider;

		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Half the display density becomes the canvas scale used by map, unmap and
		// setCanvasMatrix; a density of 2 gives a scale of 1.
		this.density = metrics.density / 2;
		dpInPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, metrics);
	}

	/**
	 * Ends any modification first, then disables requests; the trailing wait sends no new request
	 * because requests are now disabled, so it only waits out a render already in progress.
	 */
	private void renderingPause() {
		stopModifyingSelected(true, null);

		synchronized (renderingLock) {
			renderingDisabled = true;
		}

		waitForRepaintBlocking();
	}

	private void renderingRequest() {
		synchronized (renderingLock) {
			if (!renderingDisabled) {
				renderingRequest = true;
				renderingLock.notify();
			}
		}
	}

	private void renderingResume() {
		synchronized (renderingLock) {
			renderingDisabled = false;
		}
	}

	/**
	 * Builds the snapshot outside lock and publishes it in one assignment, so a renderer never
	 * sees a half-built array; without a scene it uses an empty list and fallback bounds.
	 */
	private void resetPicture() {
		final Scene2D scene = this.scene;
		final List<DrawableEditor> drawables = scene == null ? new ArrayList<>() : scene.getDrawables();
		final RectF sceneBounds = scene == null ? new RectF(0, 0, 800, 8000) : scene.getBounds();
		final Item itemSelected = scene == null ? null : scene.getSelected();
		final List<DrawableEditor> drawablesOfItem = new ArrayList<>();

		if (itemSelected != null) {
			drawablesOfItem.addAll(itemSelected.getDrawableInstanceTreeList());
		}

		final Object[][] drawablesArray = new Object[drawables.size()][];

		for (int i = 0; i < drawables.size(); i++) {
			final DrawableEditor drawable = drawables.get(i);
			drawablesArray[i] = new Object[] {
				drawable,
				drawablesOfItem.contains(drawable),
				drawable.getBounds(new RectF())
			};
		}

		synchronized (lock) {
			this.drawables = drawablesArray;
			this.itemSelected = itemSelected;
			// roundOut widens to whole pixels, e.g. 0.2..10.7 becomes 0..11.
			sceneBounds.roundOut(this.sceneBounds);
			invalidate();
		}
	}

	/**
	 * Replaces the canvas matrix, then scales by density, so drawables are drawn in
	 * density-independent units.
	 */
	private Matrix setCanvasMatrix(Canvas canvas, Matrix matrix) {
		synchronized (lock) {
			canvas.setMatrix(matrix);
			canvas.scale(density, density);
			return matrix;
		}
	}

	/**
	 * Polls only the head of the list every 10ms and drops it once loaded; it returns only after
	 * every loadable reports loaded.
	 */
	private void waitForDrawablesLoad() {
		final Scene2D scene = this.scene;
		final List<DrawableEditor> drawables = scene == null ? new ArrayList<>() : scene.getDrawables();
		final List<DrawableEditorLoadable> loadables = new ArrayList<>();

		for (final DrawableEditor drawable : drawables) {
			if (drawable instanceof DrawableEditorLoadable) {
				loadables.add((DrawableEditorLoadable)drawable);
			}
		}

		while (!loadables.isEmpty()) {
			if (loadables.get(0).getIsLoaded()) {
				loadables.remove(0);
			}
			else {
				SystemUtils.sleepQuiet(10);
			}
		}
	}

	/**
	 * If a render was already running when this is called, it may have started before the caller's
	 * flags were set, so a second full repaint is awaited.
	 */
	private void waitForNextRepaintInternal() {
		final boolean wait;

		synchronized (lock) {
			wait = renderingInProgress;
		}

		waitForRepaintBlocking();

		if (wait) {
			waitForRepaintBlocking();
		}
	}

	private void waitForRepaintBlocking() {
		renderingRequest();
		waitForRepaintComplete();
	}

	public void dispose() {
		renderingStop();

		synchronized (this.lock) {
			this.drawables = new DrawableEditor[0][0];
			this.disposed = true;
		}

		this.scene = null;
	}

	public void endZooming() {
		synchronized (lock) {
			if (zooming == Painter.Zooming.Started) {
				zooming = Painter.Zooming.Finished;
			}
		}

		renderingRequest();
	}

	void forceStopModifyingSelected() {
		synchronized (lock) {
			modifyingState = null;
		}
	}

	public Matrix getMatrix() {
		synchronized (lock) {
			return this.matrix;
		}
	}

	public ModifyingSelectedState getModifyingSelectedState() {
		synchronized (lock) {
			return this.modifyingState;
		}
	}

	public boolean getMoving() {
		return moving;
	}

	/**
	 * Maps screen points (0,0) and (1,0) into scene space and scales their distance by dpInPixels;
	 * with density 1 and a matrix that scales by 2, they map to (0,0) and (0.5,0), giving 0.5 dp
	 * in pixels.
	 */
	public float getPixelSize() {
		synchronized (tempMatrixValues) {
			getMatrix().getValues(tempMatrixValues);

			tempPoints[0].set(0, 0);
			tempPoints[1].set(1, 0);
			// map mutates its argument, so reading tempPoints[i].y after map(...) reads the mapped
			// y.
			return dpInPixels * tempVector.set(this.map(tempPoints[0]).x, tempPoints[0].y).sub(this.map(tempPoints[1]).x, tempPoints[1].y).len();
		}
	}

	public void invalidate() {
		this.invalidated.set(true);
		renderingRequest();
	}

	public boolean isDisposed() {
		synchronized (this.lock) {
			return this.disposed;
		}
	}

	boolean isModifyingSelected() {
		synchronized (lock) {
			return modifyingState != null;
		}
	}

	public boolean isRenderingInitialized() {
		synchronized (this.renderingLock) {
			return this.renderingThreadOnline && this.renderingThreadInitialized;
		}
	}

	public boolean isRenderingOnline() {
		synchronized (this.renderingLock) {
			return this.renderingThreadOnline;
		}
	}

	/**
	 * Converts a screen point to scene units by inverting the view matrix and dividing by density;
	 * the argument is overwritten and returned. With density 1 and a translation of (10,0), (15,5)
	 * becomes (5,5).
	 */
	public PointF map(PointF point) {
		//guards the shared temporary matrix and point buffer
		synchronized (matrixTemp) {
			pointsTemp[0] = point.x;
			pointsTemp[1] = point.y;

			matrix.invert(matrixTemp);
			matrixTemp.mapPoints(pointsTemp);

			point.set(
				pointsTemp[0] / density,
				pointsTemp[1] / density);
			return point;
		}
	}

	/**
	 * Ignores a null or stale handle, so a gesture that was already stopped cannot move the
	 * current modification.
	 */
	public void modifySelected(ModifyingSelectedState ref, PointF point) {
		synchronized (lock) {
			if (modifyingState != ref || ref == null) {
				return;
			}

			ref.setPoint(point);
		}

		renderingRequest();
	}

	/**
	 * Non-pixel offsets are scaled by density, then truncated to int, e.g. 3 at density 1.5 adds
	 * 4.
	 */
	public void move(float x, float y, boolean pixels) {
		synchronized (lock) {
			if (!pixels) {
				x *= density;
				y *= density;
			}

			pointMove.offset((int) x, (int) y);
		}

		renderingRequest();
	}

	/**
	 * The image is whatever the renderer stored during the awaited repaints; it is null if none
	 * was produced before the waits ended. Both fields are reset so later frames render normally.
	 */
	public Observable<Bitmap> renderToImage() {
		return RxUtils.fromCallable(() -> {
			//notify renderers to produce an image
			synchronized (lock) {
				this.renderToImage = true;
				this.renderedImage = null;
			}

			//make sure one last repaint completes
			waitForNextRepaintInternal();

			synchronized (lock) {
				//once renderers notice request is true, they will return a new image
				final Bitmap image = this.renderedImage;

				this.renderToImage = false;
				this.renderedImage = null;

				return image;
			}
		}).subscribeOn(RxSchedulers.threadPool);
	}

	/**
	 * Sets the stop flag and notifies once, then yields until the rendering thread reports itself
	 * offline; it returns at once if that thread is not online.
	 */
	public void renderingStop() {
		while (true) {
			synchronized (this.renderingLock) {
				if (!this.renderingThreadOnline) {
					return;
				}
				else if (!this.renderingRequestStop) {
					this.renderingRequestStop = true;
					this.renderingLock.notify();
				}
			}

			Thread.yield();
		}
	}

	/**
	 * Expects a bundle from saveInstanceState holding the nine matrix values under "matrix".
	 */
	public void restoreInstanceState(Bundle data) {
		this.matrix.setValues(data.getFloatArray("matrix"));
	}

	public Bundle saveInstanceState() {
		final float[] matrixValues = new float[9];
		this.matrix.getValues(matrixValues);

		final Bundle result = new Bundle();

		result.putFloatArray("matrix", matrixValues);

		return result;
	}

	public void setMatrix(Matrix value) {
		synchronized (lock) {
			(this.matrix).set(value);
		}
	}

	/**
	 * Starting or ending a pan both reset the accumulated offset to zero.
	 */
	public void setMoving(boolean value) {
		synchronized (lock) {
			moving = value;
			pointMove.set(0, 0);
		}

		renderingRequest();
	}

	public Observable<Integer> setScene(ViewOptions viewOptions) {
		return setScene(this.scene, viewOptions);
	}

	/**
	 * The scene and options are assigned at once, before the background job runs; lockSceneLoading
	 * keeps two loads from interleaving. Progress is emitted as 50, 60 and 100.
	 */
	public Observable<Integer> setScene(Scene2D scene, ViewOptions viewOptions) {
		this.scene = scene;
		this.viewOptions = viewOptions;

		return RxUtils.background(subscriber -> {
			synchronized(lockSceneLoading) {
				renderingPause();

				subscriber.onNext(50);

				waitForDrawablesLoad();

				subscriber.onNext(60);
				resetPicture();
				// Resume must come before the request, because requests are dropped while
				// rendering is disabled.
				renderingResume();
				renderingRequest();

				subscriber.onNext(100);
				subscriber.onCompleted();
			}
		});
	}

	/**
	 * Needs a non-null scene; the snapshot is rebuilt only when the scene reports the selection
	 * changed.
	 */
	public void setSelected(Item item) {
		if (scene.setSelected(item)) {
			resetPicture();
		}
	}

	DrawableEditorCanvas setupCanvas(Canvas canvas, Matrix matrix) {
		synchronized (lock) {
			return this.drawableEditorCanvas.setup(
				canvas,
				setCanvasMatrix(canvas, matrix == null ? this.matrix : matrix),
				viewOptions,
				getPixelSize());
		}
	}

	/**
	 * Returns null while rendering is paused or not yet initialized, or when another modification
	 * is active, so only one modification exists at a time.
	 */
	public ModifyingSelectedState startModifyingSelected(PointF point, ItemModification type) {
		final ModifyingSelectedState state;

		synchronized (lock) {
			if (this.renderingDisabled ||
				!isRenderingInitialized() ||
				modifyingState != null) {
				return null;
			}

			state = modifyingState = new ModifyingSelectedState(
				scene.getSelected(),
				point,
				type);
		}

		renderingRequest();

		return state;
	}

	/**
	 * Cancels any pan; only an Idle zoom records the start value and center, so repeated calls
	 * during a pinch change nothing but the pan.
	 */
	public void startZooming(float value, float x, float y) {
		synchronized (lock) {
			moving = false;
			pointMove.set(0, 0);

			if (zooming == Painter.Zooming.Idle) {
			 	zooming = Painter.Zooming.Started;
			 	zoomingStart = value;
			 	zoom = value;
			 	zoomCenter.set(x, y);
			}
		}

		renderingRequest();
	}

	public void stopModifyingSelected() {
		stopModifyingSelected(true, null);
	}

	public Vector2 unmap(Vector2 v) {
		synchronized (matrixTemp) {
			pointsTemp[0] = v.x * density;
			pointsTemp[1] = v.y * density;

			matrix.mapPoints(pointsTemp);

			return v.set(pointsTemp[0], pointsTemp[1]);
		}
	}

	/**
	 * Runs the blocking request-and-wait on the thread pool.
	 */
	public Observable<Void> waitForRepaint() {
		return RxUtils.fromRunnableVoid(() -> waitForRepaintBlocking()).subscribeOn(RxSchedulers.threadPool);
	}

	public void waitForRepaintComplete() {
		//sleep test 20 times every 100ms until it has painted, total of 2 seconds, then just proceed anyway
		for (int tries = 0; tries < 20; tries++) {
			SystemUtils.sleepQuiet(100);

			//not in progress anymore, finished painting!
			synchronized (this.renderingLock) {
				if (!this.renderingInProgress) {
					break;
				}
			}
		}
	}

	/**
	 * Multiplies rather than sets: two calls with 1.1 from 1.0 give 1.21; zoomLimits are not
	 * applied here.
	 */
	public void zoom(float percent) {
		synchronized (lock) {
			this.zoom *= percent;
		}

		renderingRequest();
	}

	public void stopModifyingSelected(ModifyingSelectedState modifyState) {
		stopModifyingSelected(false, modifyState);
	}

	/**
	 * Returns without repainting when nothing is active. A non-forced call with a different handle
	 * leaves the current modification in place but still requests a repaint and rebuilds the
	 * snapshot.
	 */
	private void stopModifyingSelected(boolean force, ModifyingSelectedState modifyState) {
		synchronized (lock) {
			if (modifyingState == null) {
				return;
			}

			if (force || modifyingState == modifyState) {
				modifyingState = null;
			}
		}

		renderingRequest();
		resetPicture();
	}

	/**
	 * True only while the given handle is the one currently active.
	 */
	public boolean isModifyingSelected(ModifyingSelectedState modifyState) {
		synchronized (lock) {
			return isModifyingSelected() && modifyingState == modifyState;
		}
	}
}
