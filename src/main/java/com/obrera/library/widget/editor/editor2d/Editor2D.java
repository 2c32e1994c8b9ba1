/*
 * A texture-backed view that shows a 2D scene and turns touch, pinch and joystick input into
 * panning, zooming, item selection and dragging of the selected item, all through one shared Data
 * object. onTouch sends each event to the pinch detector first, then to the gizmo handler, then to
 * the pan and drag logic, and activeNavigation keeps touch and joystick from driving the view at
 * the same time. The surface callbacks create or drop the Painter under painterLock. setScene and
 * setItemProject load the scene into Data and then center it once with positionScene. State passed
 * to setState before any scene exists is kept in restoreState and applied when a scene is set.
 */
package com.obrera.library.widget.editor.editor2d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;

import com.badlogic.gdx.math.Vector3;
import com.obrera.library.R;
import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.services.renderrealistic.RenderCamera;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.services.utility.ReflectionUtils;
import com.obrera.library.services.utility.SystemUtils;
import com.obrera.library.widget.editor.Editor;
import com.obrera.library.widget.editor.editaction.EditAction;
import com.obrera.library.widget.editor.editaction.EditActionProvider;
import com.obrera.library.widget.editor.editor2d.painter.Data;
import com.obrera.library.widget.editor.editor2d.painter.Painter;
import com.obrera.library.widget.editor.editor2d.painter.PainterResources;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;

import rx.Observable;

public class Editor2D extends Editor2DTextureView implements TextureView.SurfaceTextureListener, View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener, Editor, SurfaceHolder.Callback {

    /**
     * Tells which input source owns navigation; touch input is ignored while the joystick owns it,
     * and the joystick is ignored while touch owns it.
     */
    private static final int NAVIGATION_NONE = 0;
    private static final int NAVIGATION_TOUCH = 1;
    private static final int NAVIGATION_JOYSTICK = 2;

    /**
     * Shared with the gizmo handler and the Painter: it maps view points to scene points, pans,
     * zooms, and applies edits to the selected item.
     */
    private final Data painterData;
    private final ScaleGestureDetector scaleGestureDetector;

    /**
     * Replaced or cleared only inside painterLock by the surface callbacks.
     */
    private Painter painter = null;
    private final Object painterLock = new Object();
    private Scene2D scene = null;
    /**
     * Set when the scene is first centered or when state is restored, so positionScene moves the
     * view at most once.
     */
    private boolean scenePositioned = false;
    /**
     * Last raw screen point of a pan; each pan step moves by the difference from it.
     */
    private final PointF mouseLast = new PointF();
    private HelperEditor helper = null;
    private boolean laidOut = false;
    private final Vector2 vectorMoveStart = new Vector2();
    private final Vector2 vectorTemp = new Vector2();
    /**
     * State handed to setState before a scene existed; setScene(Scene2D) applies it.
     */
    private Bundle restoreState = null;
    private int activeNavigation = NAVIGATION_NONE;
    /**
     * Lets surfaceChanged build one Painter after surfaceCreated resets it, and after that rebuild
     * only when the size changes.
     */
    private boolean painterInitiallyCreated = false;
    private PointF lastPoint = new PointF();
    /**
     * The current event in view coordinates and the same point mapped into scene coordinates;
     * onTouch fills both before the gizmo and move handlers read them.
     */
    private PointF pointEvent = new PointF();
    private PointF pointEventOnScene = new PointF();

    /**
     * Marks a gesture that pinched, so its release neither selects nor pans.
     */
    private boolean sceneZoomed = false;
    private boolean sceneMoved = false;
    /**
     * selectedItemMoved records whether the current drag really moved the item;
     * selectedItemMoveStarted records that helper.moveStart was called and moveEnd is still owed.
     */
    private boolean selectedItemMoved = false, selectedItemMoveStarted = false;

    private final Editor2DGizmoHandler handlerGizmo = new Editor2DGizmoHandler();

    /**
     * Token returned by startModifyingSelected; it is null when no drag of the selected item is
     * active.
     */
    private Data.ModifyingSelectedState modifyingSelectedState = null;
    /**
     * Together with reloadInProgress and lock, this merges setScene() calls that arrive during a
     * reload into one follow-up reload.
     */
    private boolean requestedReload = false;
    private boolean reloadInProgress = false;
    private final Object lock = new Object();
    private long timeDown = 0;
    /**
     * Pixel distance the finger must travel before a drag of the selected item begins.
     */
    private final int minimumMove = getResources().getDimensionPixelSize(R.dimen.item_minimum_move);

    public Editor2D(Context context) {
        this(context, null);
    }

    public Editor2D(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Editor2D(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        painterData = new Data(context, this);
        this.setOnTouchListener(this);
        scaleGestureDetector = new ScaleGestureDetector(context, this);
        //lets pinch zoom start even with fingers close together
        ReflectionUtils.setFieldValueQuiet(scaleGestureDetector, scaleGestureDetector.getClass(), "mMinSpan", 0);
    }

    /**
     * Starts a Move of the selected item when the press lands on it and returns true. It returns
     * false with no scene, with a press off the selected item, or when a modification is already
     * open, so the caller falls back to panning.
     */
    private boolean handleDownOnScene(PointF point, PointF pointOnScene) {
        if (scene == null) {
            return false;
        }

        //Take the selected item
        if (scene.isItemAtPoint(scene.getSelected(), pointOnScene)) {
            lastPoint.set(point);
            selectedItemMoved = false;

            // A leftover modification counts as a miss; onTouchMove then stops it and starts a pan
            // instead.
            if (this.modifyingSelectedState != null) {
                return false;
            }

            if (helper != null) {
                selectedItemMoveStarted = true;
                helper.moveStart();
            }

            modifyingSelectedState = painterData.startModifyingSelected(pointOnScene, Data.ItemModification.Move);
            return true;
        }

        return false;
    }

    /**
     * Drags the selected item to pointOnScene. It returns false when no move is open, or before
     * the first real step passes both the distance and the time checks, so onTouchMove falls
     * through.
     */
    private boolean onMoveItem(PointF point, PointF pointOnScene) {
        if (!painterData.isModifyingSelected(modifyingSelectedState)) {
            return false;
        }

        if (!lastPoint.equals(point)) {
            if (!selectedItemMoved) {
                // The first step must exceed minimumMove. With minimumMove 10, moving from
                // (100,100) to (106,100) gives length 6, which is ignored; after the first step,
                // every changed point moves the item.
                if (new Vector2(lastPoint.x, lastPoint.y).sub(point.x, point.y).len() <= minimumMove) {
                    return false;
                }

                // No drag begins within 250 ms of the press, even past the distance threshold.
                if (System.currentTimeMillis() - timeDown < 250) {
                    return false;
                }
            }

            // lastPoint follows the finger, so the thresholds only gate the first step.
            lastPoint.set(point);
            selectedItemMoved = true;
            painterData.modifySelected(modifyingSelectedState, pointOnScene);
        }

        return true;
    }

    private boolean onTouchGizmo(MotionEvent event) {
        return handlerGizmo.handle(scene, painterData, event.getActionMasked(), pointEventOnScene, helper);
    }

    /**
     * On a press, starts either an item drag or a pan. On a move, drags the item or pans the view.
     * On release or cancel, ends the pan and resolves a tap or drag into a selection.
     */
    private boolean onTouchMove(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                timeDown = System.currentTimeMillis();
                this.sceneZoomed = false;
                // A pinch's last finger goes to the zoom detector, so a pan it ended is ended here.
                sceneMoved = false;
                activeNavigation = NAVIGATION_TOUCH;
                // Press position in view coordinates, used for the 4 dp check that turns the
                // gesture into a pan.
                vectorMoveStart.set(pointEvent.x, pointEvent.y);

                if (!handleDownOnScene(pointEvent, pointEventOnScene)) {
                    // The press missed the selected item, so any leftover modification ends and a
                    // pan begins from the raw screen point.
                    painterData.stopModifyingSelected(modifyingSelectedState);
                    modifyingSelectedState = null;

                    painterData.setMoving(true);
                    mouseLast.set(event.getRawX(), event.getRawY());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once the scene has panned, the rest of the gesture stays a pan.
                if (!sceneMoved && onMoveItem(pointEvent, pointEventOnScene)) {
                    return true;
                }

                if (painterData.getMoving()) {
                    if (mouseLast.x != event.getRawX() || mouseLast.y != event.getRawY()) {
                        //Check if scene is really moved, otherwise we touch item
                        if (!sceneMoved) {
                            // Distance from the press in dp. At density 2.0, a 6 px move gives 3
                            // dp, which is ignored; a 10 px move gives 5 dp and starts the pan.
                            float distDp = vectorTemp.set(vectorMoveStart).sub(event.getX(), event.getY()).len() / getContext().getResources().getDisplayMetrics().density;
                            if (distDp < 4) {
                                return true;
                            }
                            sceneMoved = true;
                        }

                        // The first real pan step clears the selection.
                        if (scene != null && scene.getSelected() != null) {
                            helper.select(null);
                        }

                        // Pans by last minus current raw position, so a finger moving 5 px right
                        // passes -5 on x.
                        painterData.move(Math.round(mouseLast.x - event.getRawX()), Math.round(mouseLast.y - event.getRawY()), true);
                        mouseLast.set(event.getRawX(), event.getRawY());
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                activeNavigation = NAVIGATION_NONE;

                // A gesture that zoomed ends here without selecting anything; any pan ends with it.
                if (sceneZoomed) {
                    sceneZoomed = false;
                    painterData.setMoving(false);
                    sceneMoved = false;
                    return true;
                }

                // With no pan, a tap or an item drag ends in onUpOnItem.
                if (!sceneMoved) {
                    onUpOnItem(pointEvent, pointEventOnScene);
                }

                // Returns false when no pan was active, as after an item drag or a tap.
                if (painterData.getMoving()) {
                    painterData.setMoving(false);
                    sceneMoved = false;
                    return true;
                }
        }

        return false;
    }

    private boolean onTouchSceneZoom(MotionEvent event) {
        // The detector sees events only while a pinch runs or two fingers are down, and never
        // during an item drag or gizmo edit. An IllegalArgumentException it throws is swallowed,
        // and the event continues down the chain.
        if ((scaleGestureDetector.isInProgress() || event.getPointerCount() == 2) && !painterData.isModifyingSelected(modifyingSelectedState) && !handlerGizmo.isInProgress()) {
            try {
                return scaleGestureDetector.onTouchEvent(event);
            } catch (IllegalArgumentException e) {
                //Ignore
            }
        }

        return false;
    }

    @SuppressWarnings("ConstantConditions")
    private void onUpOnItem(PointF point, PointF pointOnScene) {
        ViewOptions viewOptions = helper.getViewOptions();

        PointF pointOnParent = new PointF(point.x, point.y);

        // Moves the point into window coordinates: a view at (0,120) in its window turns a tap at
        // (50,30) into (50,150).
        int[] parentPos = new int[2];
        getLocationInWindow(parentPos);
        pointOnParent.offset(parentPos[0], parentPos[1]);

        if (painterData.isModifyingSelected(modifyingSelectedState)) {
            painterData.stopModifyingSelected(modifyingSelectedState);
            modifyingSelectedState = null;

            if (helper != null) {
                selectedItemMoveEnd();

                if (!selectedItemMoved) {
                    helper.selectItemRequest(pointOnParent, scene.getItemsAtPoint(pointOnScene, viewOptions)).subscribe(new RxSubscriberSafe<>());
                }
            }
        } else if (helper != null) {
            selectedItemMoveEnd();
            helper.selectItem(scene.getTopItemAtPoint(pointOnScene, viewOptions), true);
        }
        selectedItemMoved = false;
    }

    /**
     * Moves the view so that the helper's default position lands at its center, then waits for the
     * repaint. With no scene, an already positioned scene, a non-positive size or no helper, it
     * emits null at once. Example: width 1080, height 1920 and density 3 give offsets 180 and 320,
     * so a default position of (500,300) moves by (320,-20).
     */
    final Observable<Void> positionScene(int width, int height) {
        HelperEditor helper = this.helper;
        if (scene == null || scenePositioned || width <= 0 || height <= 0 || helper == null) {
            return Observable.just(null);
        }

        // Set before moving, so a second caller such as onLayout or setScene does not move the
        // view again.
        scenePositioned = true;

        PointF defPosition = helper.getDefaultPosition();
        painterData.move(defPosition.x - (float) (width / 2) / painterData.density, defPosition.y - (float) (height / 2) / painterData.density, false);

        return painterData.waitForRepaint();
    }

    private void selectedItemMoveEnd() {
        if (selectedItemMoveStarted && helper != null) {
            selectedItemMoveStarted = false;
            helper.moveEnd();
        }
    }

    @Override
    public Observable<Void> disposeObserve() {
        // Runs on the thread pool. It clears the shared painter resources, disposes Data and drops
        // the scene and helper; onTouch then ignores every event because the scene is null.
        return RxUtils.fromRunnableVoid(() -> {
            PainterResources.INSTANCE.clear();
            painterData.dispose();
            scene = null;
            helper = null;
        }).subscribeOn(RxSchedulers.threadPool);
    }

    @Override
    public void execute(EditAction editAction, ItemProject project, BuiltInDataManager manager) {
        if (helper != null) {
            // Runs the action and then its update step against the current scene and helper;
            // without a helper it does nothing.
            EditActionProvider provider = new EditActionProvider(project, manager, scene, helper);
            editAction.execute(provider);
            editAction.update(provider);
        }
    }

    @Override
    public RenderCamera getRenderCamera() {
        // Builds a top-down camera over the visible area. It maps the view center and both corners
        // into the scene and takes the shorter visible side as gridSize. It then raises the camera
        // above the active floor z so that a 37.5 degree half angle spans half of gridSize; for
        // gridSize 10 that is about 6.52.
        Scene2D scene = this.scene;

        PointF size = new PointF(getMeasuredWidth(), getMeasuredHeight());
        PointF centerPosition = new PointF(size.x / 2, size.y / 2);
        PointF pointStart = new PointF(0, 0);

        ItemProject itemProject = scene == null ? null : scene.getItemProject();

        float z = itemProject == null ? 0 : itemProject.getActiveFloorZ();

        painterData.map(centerPosition);
        painterData.map(pointStart);
        painterData.map(size);

        // After mapping, size holds the scene point of the bottom-right corner, so differences
        // with pointStart give the visible extent.
        float gridSize = Math.min(Math.abs(size.x - pointStart.x), Math.abs(size.y - pointStart.y));

        Vector3 cameraPosition = new Vector3(centerPosition.x, (float) (gridSize / 2 / Math.tan(Math.toRadians(37.5))) + z, centerPosition.y);
        Vector3 cameraLookAt = new Vector3(centerPosition.x, z, centerPosition.y - 1);

        return new RenderCamera(cameraPosition, cameraLookAt, 50);
    }

    public Scene2D getScene() {
        return scene;
    }

    @Override
    public Item getSelectedItem() {
        return scene == null ? null : scene.getSelected();
    }

    @Override
    public Bundle getState() {
        Bundle bundle = new Bundle();
        // Painter state goes under the "painter" key, which setState reads back, next to whatever
        // the scene saves.
        bundle.putBundle("painter", painterData.saveInstanceState());

        if (scene != null) {
            scene.saveState(bundle);
        }

        return bundle;
    }

    @Override
    public void moveEnd() {
        painterData.waitForRepaintComplete();
    }

    @Override
    public void moveStart() {

    }

    @Override
    public void moveUpDown(float value) {

    }

    @Override
    public void onDirectionalEvent(Vector2 joystick, Vector2 touch) {
        // Joystick input is dropped while touch owns navigation. The first joystick event claims
        // navigation and ends any item modification, and a zero vector releases navigation again.
        if (activeNavigation != NAVIGATION_NONE && activeNavigation != NAVIGATION_JOYSTICK) {
            return;
        }

        if (activeNavigation == NAVIGATION_NONE) {
            this.activeNavigation = NAVIGATION_JOYSTICK;
            painterData.stopModifyingSelected();
            painterData.setMoving(true);
        }

        if (joystick.isZero()) {
            this.activeNavigation = NAVIGATION_NONE;
            painterData.setMoving(false);
        } else {
            painterData.move(joystick.scl(10).x, joystick.y, false);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Only the first layout positions the scene, using its laid-out size.
        if (!laidOut) {
            laidOut = true;
            positionScene(right - left, bottom - top)
                    .observeOn(RxSchedulers.mainThread)
                    .subscribe(new RxSubscriberSafe<>());
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {

    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        painterData.zoom(detector.getScaleFactor());
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        activeNavigation = NAVIGATION_TOUCH;
        sceneZoomed = true;
        // Marks the gesture as a zoom, so onTouchMove's release skips selection.
        painterData.startZooming(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        activeNavigation = NAVIGATION_NONE;
        painterData.endZooming();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Resets the painter state through surfaceCreated, then builds a Painter for the given
        // size.
        surfaceCreated(null);
        onSurfaceTextureSizeChanged(surfaceTexture, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Stops rendering and drops the painter; returning true tells TextureView to release the
        // SurfaceTexture.
        surfaceCreated(null);

        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        this.surfaceChanged(null, 0, width, height);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Ignores touches with no scene or while the joystick navigates. Otherwise a pinch takes
        // the event first; if it does not, the point is mapped into the scene for the gizmo
        // handler, and then for onTouchMove if the gizmo did not consume the event.
        if (scene == null || (activeNavigation != NAVIGATION_NONE && activeNavigation != NAVIGATION_TOUCH)) {
            return false;
        }

        if (onTouchSceneZoom(event)) {
            return true;
        }

        pointEvent.set(event.getX(), event.getY());
        pointEventOnScene.set(pointEvent);
        painterData.map(pointEventOnScene);

        return onTouchGizmo(event) || onTouchMove(event);
    }

    @Override
    public PointF project(PointF point) {
        // Maps a copy, so the caller's point is left unchanged.
        PointF pointProjected = new PointF(point.x, point.y);
        painterData.map(pointProjected);
        return pointProjected;
    }

    @Override
    public Observable<Bitmap> renderToImage() {
        return painterData.renderToImage();
    }

    public void repaint() {
        painterData.invalidate();
    }

    @Override
    public void rotate(float angleDegrees, boolean makeSnap) {

    }

    @Override
    public void rotateStart(float angleDegrees, boolean makeSnap) {

    }

    @Override
    public void rotateEnd(Item item) {

    }

    @Override
    public void setHelper(HelperEditor helper) {
        this.helper = helper;
    }

    @Override
    public Observable<Editor.LoadingData> setItemProject(ItemProject project) {
        // Fails with "Scene is empty" when no scene is set. Otherwise it loads the project into
        // the scene, reloads through setScene(scene), and delivers the results on the main thread.
        // It needs a helper, because it reads the helper's rulers and read-only flag.
        return Observable.<LoadingData>create(subscriber -> {
            Scene2D scene = this.scene;
            if (scene == null) {
                subscriber.onError(new Exception("Scene is empty"));
            } else {
                scene.setProject(project, helper.getRulers(), helper.isReadOnly(), false).subscribe(new RxSubscriberSafe<Void>() {
                    @Override
                    public void onErrorSafe(Throwable e) {
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        setScene(scene)
                                .subscribe(new RxSubscriberSafe<>(subscriber));
                    }
                });
            }
        }).observeOn(RxSchedulers.mainThread);
    }

    /**
     * Reloads Data with the current view options. Calls that arrive during a reload only set
     * requestedReload, so three such calls lead to exactly one more reload after the current one
     * completes. Without a helper it does nothing.
     */
    public void setScene() {
        synchronized (lock) {
            if (reloadInProgress) {
                requestedReload = true;
                return;
            }

            if (helper == null) {
                return;
            }

            reloadInProgress = true;
            painterData.setScene(helper.getViewOptions()).subscribe(new RxSubscriberSafe<Integer>() {
                @Override
                public void onCompleted() {
                    synchronized (lock) {
                        reloadInProgress = false;
                        if (requestedReload) {
                            requestedReload = false;
                            setScene();
                        }
                    }
                }
            });
        }
    }

    @Override
    public Observable<Void> setSelected(Item item) {
        return RxUtils.fromRunnableVoid(() -> painterData.setSelected(item))
                .subscribeOn(RxSchedulers.mainThread);
    }

    @Override
    public void setState(Bundle state) {
        // Marking the scene as positioned keeps positionScene from overwriting the restored view.
        // With no scene yet, the state is stored and setScene(Scene2D) applies it later.
        scenePositioned = true;
        if (scene == null) {
            restoreState = state;
            return;
        }
        restoreState = null;

        Bundle bundlePainter = state.getBundle("painter");

        if (bundlePainter != null) {
            painterData.restoreInstanceState(bundlePainter);

            if (painter != null) {
                // An existing painter must rebuild its matrix from the restored Data.
                painter.resetMatrixFromData();
            }
        }

        if (scene != null) {
            scene.restoreState(state);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        synchronized (painterLock) {
            //Recreate the painter for the new texture size
            //Create a new one only if it's different than the old one
            if ((!painterInitiallyCreated && painter == null) || (painter != null && (painter.getWidth() != width || painter.getHeight() != height))) {
                // After surfaceCreated, the first call builds a painter. Later calls with the same
                // size do nothing, while a change such as 1080x1920 to 1920x1080 stops rendering
                // and builds a new one.
                painterInitiallyCreated = true;
                painterData.renderingStop();

                painter = new Painter(painterData, width, height);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        synchronized (painterLock) {
            // Resetting the flag makes the next surfaceChanged build a painter even if the size
            // did not change.
            painterInitiallyCreated = false;

            if (painter != null) {
                painterData.renderingStop();
                painter = null;
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        synchronized (painterLock) {
            painterData.renderingStop();
            painter = null;
        }
    }

    @Override
    public PointF unproject(Vector3 point) {
        // Only x and y are mapped back to view coordinates; z is ignored.
        Vector2 pointProjected = painterData.unmap(new Vector2(point.x, point.y));
        return new PointF(pointProjected.x, pointProjected.y);
    }

    /**
     * Polls every 10 ms on a background thread and completes once rendering is initialized or Data
     * is disposed.
     */
    public Observable<Void> waitForInitialization() {
        return RxUtils.background(subscriber -> {
            while (!painterData.isRenderingInitialized() && !painterData.isDisposed()) {
                SystemUtils.sleepQuiet(10);
            }

            subscriber.onCompleted();
        });
    }

    /**
     * Assigns the scene and applies any stored state right away. The returned Observable loads the
     * scene into Data only when subscribed, reports progress capped at 99, then positions the
     * scene and emits 100 before completing.
     */
    public Observable<Editor.LoadingData> setScene(Scene2D scene) {
        this.scene = scene;
        if (restoreState != null) {
            setState(restoreState);
        }

        return Observable.create(subscriber -> {
            HelperEditor helper = this.helper;
            painterData.setScene(this.scene, helper == null ? null : helper.getViewOptions())
                    .map(progress -> new Editor.LoadingData(Math.min(progress, 99)))
                    .subscribe(new RxSubscriberSafe<Editor.LoadingData>(subscriber) {
                        @Override
                        public void onCompleted() {
                            positionScene(Editor2D.this.getMeasuredWidth(), Editor2D.this.getMeasuredHeight()).subscribe(new RxSubscriberSafe<Void>() {
                                @Override
                                public void onCompleted() {
                                    subscriber.onNext(new LoadingData(100));
                                    subscriber.onCompleted();
                                }

                                @Override
                                public void onErrorSafe(Throwable e) {
                                    subscriber.onError(e);
                                }
                            });
                        }
                    });
        });
    }
}
