/*
 * Keeps the editor's 3D scene: a snapshot of model instances and the current project, selection
 * and moving-item target lines, drawn each frame through shadow, opaque, coplanar and blended
 * passes. Every shared field is guarded by the object `lock`. render() copies the snapshot
 * reference under that lock and draws outside it, setting `rendering` so that set() spins until
 * the frame ends before swapping data. set() also increments an iteration counter, and add() and
 * remove() compare against it so that results of asynchronous loads started for an older scene are
 * dropped. Wall rebuilds and hole checks feed changed items back into the model loader queue with
 * this scene as target.
 */
package com.obrera.library.widget.editor.editor3d.scene3d;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.RenderableProvider;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Plane;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.Ray;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ScreenUtils;
import com.obrera.library.math.RectanglesMergerTalvovo;
import com.obrera.library.model.LogRecord;
import com.obrera.library.model.Texture;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemEarth;
import com.obrera.library.model.item.ItemGrid;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemPr;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.model.manager.GlobalSettingsManager;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.services.exceptions.ErrorMessageException;
import com.obrera.library.services.rx.RxObservableOneAtATime;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.services.utility.SystemUtils;
import com.obrera.library.math.TessellatorLibTess2;
import com.obrera.library.walls.Wall;
import com.obrera.library.walls.WallsBuilder3DSide;
import com.obrera.library.walls.WallsInfo;
import com.obrera.library.walls.WallsInfoWall;
import com.obrera.library.widget.editor.editor3d.TextureAttributeExtended;
import com.obrera.library.widget.editor.editor3d.model.Model3DInstance;
import com.obrera.library.widget.editor.editor3d.model.Model3DLoaderTask;
import com.obrera.library.widget.editor.editor3d.model.Model3DWall;
import com.obrera.library.widget.editor.editor3d.model.ModelRepeatLoader;
import com.obrera.library.widget.editor.editor3d.model.asset.AssetManager3D;
import com.obrera.library.widget.editor.editor3d.model.builder.Model3DBuilderInstance;
import com.obrera.library.widget.editor.editor3d.model.builder.WallHoles;
import com.obrera.library.widget.editor.editor3d.shadows.ShadowMapBatch;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Scene3D {

    /**
     * The horizontal plane with normal +Y at distance 0, i.e. the y = 0 ground plane.
     */
    public static final Plane PLANE_GROUND = new Plane(Vector3.Y, 0);

    /**
     * Static, so hole-rebuild submissions from every Scene3D instance go through this one object.
     */
    private static final RxObservableOneAtATime<Void> tasksHoles = new RxObservableOneAtATime<>();
    private final Application application;
    private final SelectionHelper helper;
    private final HelperEditor helperEditor;
    private final AssetManager3D modelLoader;
    private final GlobalSettingsManager globalSettingsManager;
    private final LogRecordManager logRecordManager;
    /**
     * Holds the glClear bit mask for both colour and depth buffers, not a colour value; it is
     * passed to every glClear call in this class.
     */
    private final int clearColor;
    private final Scene3DEnvironmentWithShadow environment;

    private final Scene3DBatch batch;
    private final ModelRepeatLoader loaderRepeat = new ModelRepeatLoader();
    private final HelperTargetLines helperTargetLines = new HelperTargetLines();
    private final DirectionalLight light = new DirectionalLight();
    private final Context context;
    private final HelperRenderTransparentWalls helperRenderTransparentWalls = new HelperRenderTransparentWalls();

    /**
     * Starts empty with a null project; setListAndProject() replaces the whole object, so a
     * reference copied under the lock stays a consistent list/project pair.
     */
    private Scene3DRenderData renderData = new Scene3DRenderData(null, new Model3DInstance[0]);
    /**
     * All four flags are read and written under `lock`; `rendering` is true only for the duration
     * of render() and makes set() wait.
     */
    private boolean disposed = false, globalSettingChanged = false, rendering = false, movingItem = false;
    private Model3DBuilderInstance builderPlaceholder = null;
    private final Object lock = new Object();
    /**
     * Incremented by each set(); add() and remove() ignore calls whose iteration test value no
     * longer matches.
     */
    private long sceneSetIteration = 0;
    /**
     * The item whose target lines are currently built, or null when none are shown.
     */
    private Item movingItemStarted = null;

    public Scene3D(Application application, AssetManager3D modelLoader, Context context,
                   GlobalSettingsManager globalSettingsManager, LogRecordManager logRecordManager,
                   boolean shadowEnabled, HelperEditor helperEditor) {

        this.application = application;
        this.helperEditor = helperEditor;
        this.helper = new SelectionHelper(new HelperEditorProvider(helperEditor), logRecordManager);
        this.context = context.getApplicationContext();
        this.modelLoader = modelLoader;
        this.globalSettingsManager = globalSettingsManager;
        this.logRecordManager = logRecordManager;
        this.batch = new Scene3DBatch(this.context, application, logRecordManager);
        this.environment = new Scene3DEnvironmentWithShadow(application, shadowEnabled);
        // Ambient light at half intensity grey (0.5, 0.5, 0.5) with full alpha.
        this.environment.set(new ColorAttribute(ColorAttribute.AmbientLight, 1 / 2f, 1 / 2f, 1 / 2f, 1f));
        // Half-intensity grey directional light with direction (0, 1, 0); resetLight() later
        // overwrites the direction with the camera's.
        this.environment.add(light.set(1 / 2f, 1 / 2f, 1 / 2f, 0, 1f, 0));

        clearColor = (GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        // A raw GL call, so the constructor must run on the thread that owns the GL context.
        GLES20.glEnable(GLES20.GL_POLYGON_OFFSET_FILL);

        // A failure to apply the stored shadow type is shown as a warning and the scene is still
        // created.
        try {
            environment.setShadow(this.context, globalSettingsManager.getShadowType());
        } catch (ErrorMessageException error) {

            this.helperEditor.showWarning(error);
        }
    }

    /**
     * Gets the scale for the camera distance based on the smallest screen size in dp.
     *
     * @param context Context.
     * @return Scale
     */
    public static float getCameraDistanceScale(Context context) {
        // Scales linearly against 320dp: a device whose smallest side is 360dp gets 1.125, and one
        // at 320dp gets 1.0.
        return SystemUtils.getScreenSizeDpMin(context) / 320f;
    }

    private void rebuildItems(List<Item> items, String source) {

        // Nothing is queued for an empty list; otherwise all items go to the loader in one task
        // targeting this scene.
        if (!items.isEmpty()) {

            Model3DLoaderTask.queue(
                    items.toArray(new Item[0]),
                    modelLoader, this, false, source
            );
        }
    }

    private void renderCoplanar(Camera camera, ViewOptions options, Scene3DRenderData data) {

        // Each inner array holds plane indices into the coplanar arrays of the render data; they
        // are drawn in the order given.
        for (int[] layers : data.getRenderLayers()) {
            for (int layer : layers) {

                renderCoplanarPlane(camera, options, data, layer);
            }
        }
    }

    private void renderCoplanarLayer(Camera camera, ViewOptions options, Model3DInstance[] layer, Environment environment) {

        Model3DInstance instance;

        // The first element decides the plane, so every layer passed here must hold at least one
        // instance.
        Plane plane = layer[0].model.plane.getPlane();
        Vector3 normal = plane.normal;
        // Exact float comparison: only a plane whose normal is exactly (0, 1, 0) gets the
        // camera-height check; any other plane draws in array order.
        if (normal.x == 0 && normal.y == 1 && normal.z == 0) {
            // Looking from below a horizontal plane: render in reverse order
            if (camera.position.y < ItemLayout.to3DScale(plane.d)) {
                for (int i = layer.length - 1; i >= 0; i--) {

                    instance = layer[i];
                    renderInstance(camera, options, instance, instance.provider, environment);
                }
            } else {
                for (Model3DInstance layerInstance : layer) {

                    instance = layerInstance;
                    renderInstance(camera, options, instance, instance.provider, environment);
                }
            }
        } else {
            for (Model3DInstance layerInstance : layer) {

                instance = layerInstance;
                renderInstance(camera, options, instance, instance.provider, environment);
            }
        }
    }

    private void renderCoplanarPlane(Camera camera, ViewOptions options, Scene3DRenderData data, int plane) {

        // Instances without depth write draw first with the scene environment; the depth-writing
        // ones follow with a null environment.
        renderCoplanarLayer(camera, options, data.renderCoplanarNoDepthWrite[plane], environment);
        renderCoplanarLayer(camera, options, data.renderCoplanar[plane], null);
    }

    private void renderGeneric(Camera camera, ViewOptions options, Scene3DRenderData data, boolean blended) {

        // Called twice per frame: once with the opaque provider of each instance and once with its
        // transparent provider.
        for (Model3DInstance instance : data.renderGeneric) {

            renderInstance(camera, options, instance,
                    blended ? instance.providerTransparent : instance.providerOpaque,
                    environment);
        }
    }

    private void renderInstance(Camera camera, ViewOptions options, Model3DInstance instance, RenderableProvider provider, Environment environment) {

        // `&&` binds tighter than `||`, so grids skip both the frustum test and the objects
        // filter, while other instances need to be in the frustum and, if they are objects, need
        // options.objects.
        if ((options.objects || !instance.isObject) && camera.frustum.boundsInFrustum(instance.bounds) || instance.isGrid) {

            // Earth grids always draw; other grids draw only when grid rendering is on, and then
            // first get their texture scale refreshed.
            if (instance.isGrid && !(instance.item instanceof ItemEarth)) {

                if (options.gridRender) {

                    resetGridScale(options, instance);
                } else {

                    return;
                }
            }

            batch.render(provider, environment);
        }
    }

    private void renderInternal(Camera camera, ViewOptions options, Scene3DRenderData data, Model3DInstance selection) {

        // The shadow pass runs first because it binds its own batch and clears its own target
        // before the main buffers are cleared below.
        renderShadowMap(environment.getShadowMapRenderer(), camera, options, data.list);

        // Clear colour/depth buffer to the initial state.
        GLES20.glClear(clearColor);

        // Receives the same snapshot used below; the same helper is also passed to selection in
        // select().
        helperRenderTransparentWalls.render(options, camera, data);

        batch.begin(camera);
        // Each of the three passes ends its batch in a finally block, so an exception in one pass
        // never leaves the batch open.
        try {

            batch.setSortType(Scene3DRenderableSorter.Sort.ByShader);

            // Selection
            if (selection != null) {

                // The selection model draws in the opaque pass, sorted by shader, without
                // lighting.
                batch.render((RenderableProvider) selection.instance, (Environment) null);
            }

            Model3DInstance targetLines = helperTargetLines.getModelInstance();
            if (targetLines != null && options.targetLines) {

                batch.render((RenderableProvider) targetLines.instance, (Environment) null);
            }

            // Render Opaque
            renderGeneric(camera, options, data, false);
        } finally {

            batch.end();
        }

        // Render coplanar layers
        batch.begin(camera);
        try {

            batch.setSortType(Scene3DRenderableSorter.Sort.None);

            // Sorting is off for coplanar layers because renderCoplanarLayer() sets their order
            // explicitly.
            renderCoplanar(camera, options, data);
        } finally {

            batch.end();
        }

        batch.begin(camera);
        try {

            // The transparent pass comes last, after all opaque and coplanar geometry has written
            // depth.
            batch.setSortType(Scene3DRenderableSorter.Sort.Blended);

            // Render Transparent
            renderGeneric(camera, options, data, true);
        } finally {

            batch.end();
        }
    }

    private void renderShadowMap(ShadowMapBatch shadowMapBatch, Camera camera, ViewOptions options, Model3DInstance[] list) {

        // Draw the shadow map on a different batch.
        if (shadowMapBatch == null || !shadowMapBatch.invalidate(camera)) {
            return;
        }

        // The main batch is told about the shadow batch before this pass draws into it.
        batch.invalidate(shadowMapBatch);
        shadowMapBatch.begin(camera);

        // Clear colour/depth buffer to the initial state.
        GLES20.glClear(clearColor);

        for (Model3DInstance instance : list) {

            Item item = instance.item;
            // Walls always cast shadows; Ns and Pr items cast them only when objects are shown,
            // since `&&` binds before `||`.
            if (item instanceof ItemWall || options.objects && (item instanceof ItemNs || item instanceof ItemPr)) {

                shadowMapBatch.render((RenderableProvider) instance.instance, (Environment) null);
            }
        }
        shadowMapBatch.end();
    }

    private void resetGlobalSettingsChanged() {

        // The flag is tested and cleared atomically, so one change request triggers exactly one
        // reset even if render() is called again concurrently.
        synchronized (lock) {

            if (!globalSettingChanged) {

                return;
            }

            globalSettingChanged = false;
        }


        // The GL-side work runs outside the lock, on the thread calling render().
        try {

            environment.setShadow(context, globalSettingsManager.getShadowType());
        } catch (ErrorMessageException error) {

            helperEditor.showWarning(error);
        }

        // Disposing the shader provider follows the shadow change so the next passes do not reuse
        // shaders from the old setting.
        batch.getShaderProvider().dispose();
    }

    private void resetGridScale(ViewOptions options, Model3DInstance instance) {

        // The diffuse attribute is cast to TextureAttributeExtended and the item to ItemGrid, so
        // this may only be called for grid instances built with that attribute.
        Material material = instance.instance.materials.first();
        if (material != null) {

            TextureAttributeExtended texture = (TextureAttributeExtended) material.get(TextureAttribute.Diffuse);
            // Grid size 5 gives scale 0.5; the attribute is replaced only when that differs from
            // the current scale, so an unchanged grid allocates nothing per frame.
            float scale = options.gridSize / 10f;

            if (texture != null) {

                if (scale != texture.scale) {

                    material.set(new TextureAttributeExtended(
                            texture.textureDescription.texture,
                            null, new Texture(
                                    ((ItemGrid) instance.item).getMaterial().texture, scale, null
                            )
                    ));
                }
            }
        }
    }

    /**
     * Callers already inside `lock` can call this, since Java monitors are reentrant.
     */
    @AnyThread
    private void setListAndProject(Model3DInstance[] list, ItemProject itemProject) {

        synchronized (lock) {

            // Once disposed, any list passed in is replaced by an empty one, so late loader
            // results cannot refill a disposed scene.
            this.renderData = new Scene3DRenderData(itemProject, disposed ? new Model3DInstance[0] : list);
        }
    }

    public void add(List<Model3DInstance> instances, Item itemSelect, long sceneSetIterationTest) {

        synchronized (lock) {

            // Example: a loader started at iteration 4 calls add() after set() has raised the
            // counter to 5; the test fails and its instances are dropped.
            if (sceneSetIterationTest != sceneSetIteration) {

                return;
            }

            // A new array is built instead of modifying the old one, so a snapshot held by a
            // render in progress keeps its own contents.
            List<Model3DInstance> instancesFull = new ArrayList<>();
            Collections.addAll(instancesFull, renderData.list);
            instancesFull.addAll(instances);

            setListAndProject(instancesFull.toArray(new Model3DInstance[0]), renderData.itemProject);

            // Selection happens after the new instances are in the list, so the item to select can
            // be one just added.
            if (itemSelect != null) {

                setSelected(itemSelect);
            }
        }

        // Shadow invalidation happens outside the lock.
        invalidateShadowMap();
    }

    public void clearBuilderPlaceholder() {

        builderPlaceholder = null;
    }

    public void clearSelect() {

        synchronized (lock) {

            helper.clearSelect(renderData.list);
        }
    }

    public void dispose(Context context) {

        // Checking and setting `disposed` in one locked block makes a second dispose() return
        // without doing anything.
        synchronized (lock) {

            if (isDisposed()) {

                return;
            } else {

                disposed = true;
            }
        }

        clearSelect();

        helper.dispose();

        clearBuilderPlaceholder();

        // Because `disposed` is already true, the list is stored empty whatever is passed.
        setListAndProject(new Model3DInstance[0], renderData.itemProject);

        environment.dispose();

        loaderRepeat.dispose(context);

        // Target lines and the batch are disposed under the lock, the same monitor render() takes
        // to check `disposed` and read the target lines.
        synchronized (lock) {

            helperTargetLines.dispose();

            batch.dispose();
        }
    }

    /**
     * Passes a Runnable to Gdx.execute for the application.
     *
     * @param runnable The Runnable to be executed.
     * @see #postOrTimeout(long, Runnable)
     */
    public boolean execute(Runnable runnable) {

        return Gdx.execute(application, runnable);
    }

    /**
     * Gets main application.
     *
     * @return application
     */
    public Application getApplication() {

        return application;
    }

    /**
     * Gets builder placeholder, creating it on first use.
     *
     * @return builder placeholder
     */
    public Model3DBuilderInstance getBuilderPlaceholder() {

        // Created on the first call and reused until clearBuilderPlaceholder() drops it.
        if (builderPlaceholder == null) {

            builderPlaceholder = Model3DBuilderInstance.createBuilderPlaceholder();
        }

        return builderPlaceholder;
    }

    /**
     * Checks if ray intersects current selection.
     *
     * @param ray Ray to test intersection on
     * @return intersects
     */
    public boolean getIsOnSelected(Ray ray) {

        synchronized (lock) {

            return helper.getIsOnSelected(ray);
        }
    }

    /**
     * Gets current project.
     *
     * @return project
     */
    public ItemProject getItemProject() {

        synchronized (lock) {

            return renderData.itemProject;
        }
    }

    /**
     * Gets navigation obstacles of the current render data.
     *
     * @return obstacles
     */
    public Scene3DRenderData.NavigationObstacle[] getNavigationObstacles() {

        synchronized (lock) {

            return renderData.getNavigationObstacles();
        }
    }

    /**
     * Gets Ns items whose models are still placeholders.
     *
     * @return items
     */
    public ItemNs[] getNotLoadedNs() {

        List<ItemNs> list = new ArrayList<>();

        // Only the scan runs under the lock; the result array is built after releasing it.
        synchronized (lock) {

            for (Model3DInstance instance : renderData.list) {

                if (instance.placeholder && instance.item instanceof ItemNs) {

                    list.add((ItemNs) instance.item);
                }
            }
        }

        return list.toArray(new ItemNs[0]);
    }

    /**
     * Gets current iteration, which is incremented every time a scene is set. This may be used to cancel/exit asynch tasks if it does not match.
     *
     * @return iteration
     */
    public long getSceneSetIteration() {

        synchronized (lock) {

            return sceneSetIteration;
        }
    }

    /**
     * Gets current select model list.
     *
     * @return selected
     */
    public Model3DInstance[] getSelected() {

        synchronized (lock) {

            return helper.getSelected();
        }
    }

    /**
     * Gets selected item.
     *
     * @return item
     */
    public Item getSelectedItem() {

        Model3DInstance[] instances = getSelected();

        // Returns null when nothing is selected; with several selected instances only the first
        // one's item is returned.
        return instances == null ? null : instances[0].item;
    }

    /**
     * Gets current selection.
     *
     * @return selection
     */
    public Model3DInstance getSelection() {

        synchronized (lock) {

            return helper.getSelection();
        }
    }

    /**
     * Notifies scene that global settings has changed. Will reset any resources.
     */
    public void globalSettingChanged() {

        synchronized (lock) {

            globalSettingChanged = true;
        }
    }

    /**
     * Invalidate shadow map. Requires re-render.
     */
    public void invalidateShadowMap() {

        // This local shadow-map batch is null when the environment has no shadow renderer.
        ShadowMapBatch batch = environment.getShadowMapRenderer();
        if (batch != null) {

            batch.invalidate();
        }
    }

    /**
     * Checks whether scene is marked as disposed.
     *
     * @return disposed
     */
    public boolean isDisposed() {

        synchronized (lock) {

            return disposed;
        }
    }

    public void modify(Runnable runnable) {

        // The runnable holds the scene lock for its whole run, so render(), set() and every other
        // locked call wait until it returns.
        synchronized (lock) {

            runnable.run();
        }
    }

    public void modifyLayout(Item item, boolean selectItem) {

        synchronized (lock) {

            // Only items that have an instance in the current list are handled; the first match
            // selects the item if asked and updates all its instances.
            for (Model3DInstance instance : renderData.list) {

                if (instance.item == item) {

                    if (selectItem) {

                        setSelected(item);
                    }

                    modifyLayout(item);

                    break;
                }
            }
        }

        invalidateShadowMap();
    }

    /**
     * Passes a Runnable to Gdx.post for the application.
     *
     * @param runnable The Runnable to be executed.
     * @see #postOrTimeout(long, Runnable)
     */
    public boolean post(Runnable runnable) {

        return Gdx.post(application, runnable);
    }

    /**
     * Passes a Runnable with a delay to Gdx.post for the application.
     *
     * @param runnable The Runnable to be executed.
     * @param delay    The delay.
     * @see #postOrTimeout(long, Runnable)
     */
    public boolean post(Runnable runnable, long delay) {

        return Gdx.post(application, runnable, delay);
    }

    /**
     * Passes a Runnable with a timeout to Gdx.postOrTimeout for the application.
     *
     * @param timeout  The timeout.
     * @param runnable The Runnable to be executed.
     * @return result of Gdx.postOrTimeout
     */
    public boolean postOrTimeout(long timeout, Runnable runnable) {

        return Gdx.postOrTimeout(application, runnable, timeout);
    }

    public void rebuildWalls(boolean reloadRooms, String source) {

        synchronized (lock) {

            List<Item> list = new ArrayList<>();

            // Example: for a non-room ground G whose children are walls w1 and w2, this loop gives
            // [w1, w2], or [G, w1, w2] when reloadRooms is true.
            for (Item item : renderData.listItems) {

                if (item instanceof ItemGround) {

                    if (reloadRooms && !(item instanceof ItemRoom) && !list.contains(item)) {

                        list.add(item);
                    }

                    for (ItemWall wall : ((ItemGround) item).getChildren()) {

                        // contains() keeps each item once when a wall also appears directly in
                        // listItems.
                        if (!list.contains(wall)) {

                            list.add(wall);
                        }
                    }
                } else if (item instanceof ItemWall) {

                    if (!list.contains(item)) {

                        list.add(item);
                    }
                }
            }

            // With reloadRooms each wall is swapped for its parent ground, so whole grounds are
            // rebuilt; in the example, if w1 and w2 have parent G the result is just [G].
            if (reloadRooms) {

                List<Item> listRooms = new ArrayList<>();

                for (Item item : list) {

                    if (item instanceof ItemWall) {

                        // The parent is cast to ItemGround, so every wall reaching here must have
                        // a ground as its parent.
                        ItemGround wall = (ItemGround) item.getParentItem();

                        if (!listRooms.contains(wall)) {

                            listRooms.add(wall);

                            // A room has its walls reset from its current children once, when it
                            // first enters the list.
                            if (wall instanceof ItemRoom) {

                                wall.setWalls(wall.getChildren());
                            }
                        }
                    } else if (!listRooms.contains(item)) {

                        listRooms.add(item);
                    }
                }

                list = listRooms;
            }

            rebuildItems(list, source);
        }
    }

    public void rebuildWallsHoles() {

        // The whole check runs on the RxSchedulers thread pool, not on the caller's thread.
        tasksHoles.submit(RxUtils.fromRunnableVoid(() -> {

            List<Item> itemsToUpdate = new ArrayList<>();
            Scene3DRenderData renderData;

            // Only the snapshot reference is taken under the lock; iterating it afterwards is fine
            // because setListAndProject() replaces the object instead of changing its list.
            synchronized (lock) {

                renderData = this.renderData;
            }

            for (Model3DInstance model3DInstance : renderData.list) {

                if (model3DInstance.model instanceof Model3DWall && model3DInstance.item instanceof ItemWall) {

                    Item parent = model3DInstance.item.getParentItem();
                    if (parent instanceof ItemRoom) {

                        WallsInfo wallsInfo = ((ItemRoom) parent).getWallsInfo();
                        if (wallsInfo != null) {

                            WallsInfoWall wallInfo = wallsInfo.get((Wall) model3DInstance.item);
                            WallsBuilder3DSide modelWallInfo = ((Model3DWall) model3DInstance.model).info;

                            // A fresh side description is built from the room's current walls info
                            // and holes and compared with the one the wall model was built from; a
                            // wall is rebuilt when either is missing or they differ.
                            if (wallInfo == null || modelWallInfo == null || !new WallsBuilder3DSide(
                                    wallsInfo, wallInfo, WallHoles.INSTANCE.create(wallInfo),
                                    TessellatorLibTess2.INSTANCE.getINSTANCE(),
                                    RectanglesMergerTalvovo.INSTANCE
                            ).equals(modelWallInfo)) {

                                itemsToUpdate.add(model3DInstance.item);
                            }
                        }
                    }
                }
            }

            // Queued outside the lock, unlike rebuildWalls(); an empty result queues nothing.
            rebuildItems(itemsToUpdate, "rebuild_holes");

        }).subscribeOn(RxSchedulers.threadPool)).subscribe(new RxSubscriberSafe<Void>() {

            @Override
            public void onErrorSafe(Throwable error) {

                // Errors are logged under the tag "editor3d_holes" and otherwise ignored.
                logRecordManager.saveAndPost(new LogRecord("editor3d_holes", null, error));
            }
        });
    }

    /**
     * Remove items. This will also unregister their models from modelLoader and dispose wall and ground models.
     *
     * @param items                list of items to remove
     * @param sceneSetIterationTest should match current iteration
     */
    public void remove(@NonNull Item[] items, long sceneSetIterationTest) {

        synchronized (lock) {

            if (sceneSetIterationTest != sceneSetIteration) {
                return;
            }

            List<Item> itemsToRemove = new ArrayList<>();
            for (Item item : items) {

                // Each item brings its whole tree, so removing a ground also removes the walls and
                // other items below it.
                itemsToRemove.addAll(item.getTreeList());
            }

            List<Model3DInstance> list = new ArrayList<>();
            for (Model3DInstance instance : renderData.list) {

                if (itemsToRemove.contains(instance.item)) {

                    // Placeholders have no registered model, so only loaded models are
                    // unregistered; wall and ground models are also disposed, other models only
                    // unregistered.
                    if (!instance.placeholder) {

                        modelLoader.unregisterModel(instance.model);

                        if (instance.item instanceof ItemWall || instance.item instanceof ItemGround) {

                            instance.model.dispose();
                        }
                    }
                } else {

                    list.add(instance);
                }
            }

            // The survivors go into a new array, keeping the project unchanged.
            setListAndProject(list.toArray(new Model3DInstance[0]), renderData.itemProject);
        }

        invalidateShadowMap();
    }

    public void render(Camera camera, ViewOptions options) {

        final Scene3DRenderData data;
        final Model3DInstance selection;

        synchronized (lock) {

            // Nothing to render once disposed.
            if (disposed) {

                return;
            }

            // From here until the finally block below, set() spins instead of replacing the data.
            rendering = true;

            // Update working data state.
            data = renderData;

            // Selection
            selection = helper.getSelection();

            // Target lines for the moving item.
            if (movingItem) {

                // Lines for an item that is no longer the selection, or for an empty selection,
                // are dropped first.
                if (movingItemStarted != null && (selection == null || movingItemStarted != selection.item)) {

                    helperTargetLines.dispose();
                    movingItemStarted = null;
                }

                // Lines are then started for a newly selected item; this reads the project's
                // earth, so a project must be set while an item is being moved.
                if (selection != null && movingItemStarted != selection.item) {

                    movingItemStarted = selection.item;

                    helperTargetLines.start(application, movingItemStarted, renderData.itemProject.getEarth());
                }
            } else if (movingItemStarted != null) {

                helperTargetLines.dispose();
                movingItemStarted = null;
            }
        }

        // Render
        resetGlobalSettingsChanged();

        try {

            renderInternal(camera, options, data, selection);
        } catch (Throwable error) {

            // The lock is taken so the message reads `disposed` consistently; the original error
            // stays as the cause.
            synchronized (lock) {

                throw new GdxRuntimeException("Rendering failed, selection is " + (selection == null ? "null" : "not empty") + ", " + (disposed ? "disposed" : "undisposed"), error);
            }
        } finally {

            synchronized (lock) {

                rendering = false;
            }
        }
    }

    /**
     * Prepare initial GL setup.
     */
    public void renderSetup() {

        // Depth testing on, and the clear colour set to opaque white.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
    }

    /**
     * Will render camera image to bitmap.
     *
     * @param camera Camera to render from.
     * @param width  Image width in pixels
     * @param height Image height in pixels
     * @return image in RGB_888 format as byte[]
     */
    public byte[] renderToImage(Camera camera, ViewOptions options, int width, int height) throws Throwable {

        // The lock is held for the whole capture; render() re-enters it, and set() and other
        // locked calls wait until the image is read back.
        synchronized (lock) {

            // The light is pointed along the camera before drawing, so the image is lit from the
            // viewpoint.
            resetLight(camera);

            // An off-screen RGB888 buffer with a depth attachment of the requested size; it is
            // ended and disposed in the finally block even if rendering fails.
            FrameBuffer frameBuffer = new FrameBuffer(application, Pixmap.Format.RGB888, width, height, true);
            frameBuffer.begin();
            try {

                renderSetup();

                GLES20.glClear(clearColor);

                // If the scene is already disposed, render() returns at once and the buffer holds
                // only the clear colour.
                render(camera, options);

                // The last argument asks ScreenUtils to flip the rows vertically while reading
                // back.
                byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, width, height, true);

                return pixels;
            } finally {

                frameBuffer.end();
                frameBuffer.dispose();
            }
        }
    }

    public void repeatLoaderRestart() {

        loaderRepeat.restart(context, this, modelLoader);
    }

    public void repeatLoaderStart() {

        loaderRepeat.start(context, this, modelLoader);
    }

    public void repeatLoaderStop() {

        loaderRepeat.stop(context);
    }

    public void resetLight(Camera camera) {

        // Copies the camera's view direction into the directional light, replacing the (0, 1, 0)
        // set in the constructor.
        light.direction.set(camera.direction);
    }

    public boolean select(PointF coords, Ray ray) {

        // Selection is only tried after the model loader reports loading finished; otherwise, or
        // after a logged GdxRuntimeException, the result is false.
        if (modelLoader.isLoadingFinished()) {

            try {

                synchronized (lock) {

                    return helper.requestSelect(coords, ray, renderData, helperRenderTransparentWalls);
                }
            } catch (GdxRuntimeException error) {

                logRecordManager.saveAndPost(new LogRecord("3d_model_select", null, error));
            }
        }

        return false;
    }

    public void set(Model3DInstance[] instances, ItemProject itemProject) {

        boolean wait;

        // Spins with Thread.yield() while a frame is drawing; the swap, the iteration bump and the
        // selection reset happen together in one locked block.
        do {

            synchronized (lock) {

                wait = rendering;

                if (!wait) {

                    setListAndProject(instances, itemProject);

                    sceneSetIteration++;

                    // Selection is cleared against the new instances so no selection refers to the
                    // old scene.
                    helper.clearSelect(instances);
                }
            }

            // Wait until rendering is not taking place.
            if (wait) {

                Thread.yield();
            }
        } while (wait);

        invalidateShadowMap();
    }

    public void setMoving(boolean movingItem) {

        synchronized (lock) {

            this.movingItem = movingItem;
        }
    }

    public boolean setSelected(Item item) {

        synchronized (lock) {

            // Selection is resolved against the current list, so the item needs an instance in it.
            return helper.setSelected(application, item, renderData.list);
        }
    }

    private void modifyLayout(Item item) {

        modifyLayout(item, null);
    }

    public void modifyLayout(Item item, ItemLayout layout) {

        if (item == null) {

            return;
        }

        synchronized (lock) {

            if (layout == null) {

                layout = item.getLayout(new ItemLayout());
            }

            // Every instance of the item gets the layout, since one item can have several
            // instances in the list.
            for (Model3DInstance instance : renderData.list) {

                if (instance.item == item) {

                    instance.setLayout(layout);
                }
            }

            // The selection model is a separate instance from the list entries, so it is updated
            // too when the item is selected; both getters re-enter the held lock.
            Item selected = getSelectedItem();
            if (selected != null && item == selected) {

                Model3DInstance instance = getSelection();
                if (instance != null) {

                    instance.setLayout(layout);
                }
            }

            // Bounds are recalculated only for this item, and the shadow map is invalidated after
            // the lock is released.
            renderData.recalculateBounds(item);
        }

        invalidateShadowMap();
    }
}
