/*
 * Loads 3D models for editor items off the render thread and swaps them into a Scene3D. Each task
 * is wrapped in an observable keyed by a group name, subscribed on a thread pool and observed on
 * the main thread. A task gathers a builder for every item and its descendants, each with its
 * floor's height offset. It runs the builders' background step, then posts the final build, the
 * removal of old instances and the adding of new ones to the scene. Success emits the new
 * instances and failure or a disposed scene emits an empty array. Only an unsubscribed subscriber
 * gets nothing.
 */
package com.obrera.library.widget.editor.editor3d.model;

import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.services.exceptions.ErrorMessageException;
import com.obrera.library.services.rx.RxObservableComputationOneAtATime;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.widget.editor.editaction.EditActionProvider;
import com.obrera.library.widget.editor.editor3d.model.asset.AssetManager3D;
import com.obrera.library.widget.editor.editor3d.model.builder.Model3DBuilderFactory;
import com.obrera.library.widget.editor.editor3d.model.builder.Model3DBuilderInstance;
import com.obrera.library.widget.editor.editor3d.model.builder.Model3DBuilderModel;
import com.obrera.library.widget.editor.editor3d.scene3d.Scene3D;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Subscriber;

public class Model3DLoaderTask {
    /**
     * The returned observable does nothing until subscribed. A null group gives the task its own
     * automatic group name.
     */
    public static Observable<Model3DInstance[]> create(Item[] listLoad, AssetManager3D manager, Scene3D scene, boolean reselect) {
        return create(new LoadTaskInfo(listLoad, manager, scene, reselect, false, null));
    }

    /**
     * Reselects the loaded item and asks the scene to restart its repeat loader when the task
     * ends.
     */
    public static void queue(Item item, EditActionProvider editActionProvider, String group) {
        create(new LoadTaskInfo(new Item[] {item}, editActionProvider.manager, editActionProvider.scene3D, true, true, group)).subscribe(new RxSubscriberSafe<>());
    }

    public static void queue(Item[] listLoad, AssetManager3D manager, Scene3D scene, boolean reselect, String group) {
        create(new LoadTaskInfo(listLoad, manager, scene, reselect, false, group)).subscribe(new RxSubscriberSafe<>());
    }

    /**
     * The group name forms the key passed to RxObservableComputationOneAtATime.
     */
    private static Observable<Model3DInstance[]> create(LoadTaskInfo loadTaskInfo) {
        return RxObservableComputationOneAtATime.create(
            "load_task_" + loadTaskInfo.group,
            Observable.create((Subscriber<? super Model3DInstance[]> subscriber) -> new LoaderTask(subscriber, loadTaskInfo).load())
                .subscribeOn(RxSchedulers.threadPool)
                .observeOn(RxSchedulers.mainThread)
        );
    }

    /**
     * One builder factory is shared by every item in the request.
     */
    private static List<Model3DBuilderInstance> createBuilders(Item[] listLoad, ItemProject itemProject) {
        ArrayList<Model3DBuilderInstance> listBuilders = new ArrayList<>();
        Model3DBuilderFactory model3DBuilderFactory = new Model3DBuilderFactory();

        for (Item item : listLoad) {
            addBuilders(item, itemProject, model3DBuilderFactory, listBuilders);
        }

        return listBuilders;
    }

    /**
     * Recurses through children, so a parent and all its descendants get builders. Each builder is
     * told whether its item is on the active floor and how high that floor sits.
     */
    private static void addBuilders(Item item, ItemProject project, Model3DBuilderFactory model3DBuilderFactory, List<Model3DBuilderInstance> list) {
        if (item == null) {
            return;
        }

        ItemFloor itemFloor = project.getItemFloor(item);
        ItemFloor activeFloor = project.getActiveFloor();

        Model3DBuilderInstance.create(list, item, model3DBuilderFactory, itemFloor == activeFloor, getZOffset(itemFloor, project));

        Item[] children = item.getChildren();

        if (children != null && children.length > 0) {
            for (Item child : children) {
                addBuilders(child, project, model3DBuilderFactory, list);
            }
        }
    }

    /**
     * Sums the heights of the floors listed before the item's floor, skipping null entries.
     * Example: floors of heights 3 and 2.5 followed by the target floor give 5.5. A null floor
     * gives 0.
     */
    private static float getZOffset(ItemFloor itemFloor, ItemProject itemProject) {
        float offset = 0;

        if (itemFloor != null) {
            for (ItemFloor floor : itemProject.getFloorArray()) {
                if (floor == null) {
                    continue;
                }

                if (floor == itemFloor) {
                    break;
                }

                offset += floor.getHeight();
            }
        }

        return offset;
    }

    private static class LoaderTask {
        private final Subscriber<? super Model3DInstance[]> subscriber;
        private final LoadTaskInfo info;

        /**
         * An unsubscribed task stops silently. A disposed scene also stops the task but first
         * emits the empty failure result.
         */
        private boolean isStopped() {
            if (subscriber.isUnsubscribed()) {
                return true;
            }

            if (info.scene.isDisposed()) {
                onFailed();
                return true;
            }

            return false;
        }

        /**
         * Runs on the thread pool. Stops are checked between builders, so a cancelled task leaves
         * the scene unchanged.
         */
        private void load() {
            if (isStopped()) {
                return;
            }

            Scene3D scene = info.scene;

            List<Model3DBuilderInstance> builders = createBuilders(info.listLoad, scene.getItemProject());
            AssetManager3D assetManager = info.manager;
            Model3DBuilderInstance builderPlaceholder = scene.getBuilderPlaceholder();

            // The placeholder builder is prepared first because builder.get uses it later as a
            // fallback source.
            builderPlaceholder.buildBackground(assetManager);

            for (Model3DBuilderInstance builder : builders) {
                if (isStopped()) {
                    return;
                }

                builder.buildBackground(assetManager);

                if (builder.getBuilder() instanceof Model3DBuilderModel) {
                    // A load error is reported through the asset manager and the loop goes on with
                    // the remaining builders.
                    ErrorMessageException exception = ErrorMessageException.extract(((Model3DBuilderModel)builder.getBuilder()).getLoadException());

                    if (exception != null) {
                        assetManager.showError(exception);
                    }
                }
            }

            if (isStopped()) {
                return;
            }

            // The render-thread part is handed to the scene with a 2000 timeout, and a false
            // result from postOrTimeout ends the task as failed.
            if (!scene.postOrTimeout(2000, () -> loadOnRenderThread(builders, builderPlaceholder))) {
                onFailed();
            }
        }

        /**
         * Runs on the render thread, where the final build and scene changes happen.
         */
        private void loadOnRenderThread(List<Model3DBuilderInstance> builders, Model3DBuilderInstance builderPlaceholder) {
            Scene3D scene = info.scene;
            AssetManager3D assetManager = info.manager;

            try {
                List<Model3DInstance> listAdd = new LinkedList<>();

                builderPlaceholder.build(scene.getApplication(), assetManager);

                for (Model3DBuilderInstance builder : builders) {
                    if (isStopped()) {
                        return;
                    }

                    builder.build(scene.getApplication(), assetManager);

                    // Builders that yield null are left out of the result.
                    Model3DInstance model = builder.get(scene.getApplication(), builderPlaceholder, assetManager);

                    if (model != null) {
                        listAdd.add(model);
                    }
                }

                Item selectedItem = scene.getSelectedItem();

                if (isStopped()) {
                    return;
                }

                // With reselect, the first new instance becomes selected. If nothing loaded, the
                // selection is cleared. Otherwise the current selection is kept.
                if (!listAdd.isEmpty()) {
                    if (info.reselect) {
                        selectedItem = listAdd.get(0).item;
                    }
                } else {
                    selectedItem = null;
                }

                // Old instances of these items are removed only now, just before the new ones are
                // added, so a stopped task leaves them in the scene. The removal uses the scene
                // iteration captured when the task was created.
                scene.remove(info.listLoad, info.sceneSetIteration);
                scene.add(listAdd, selectedItem, info.sceneSetIteration);

                subscriber.onNext(listAdd.toArray(new Model3DInstance[0]));
                subscriber.onCompleted();

                repeatLoaderIfNeeded();
            } catch (Throwable e) {
                // Any throwable in the render-thread step ends the task through the empty failure
                // result.
                onFailed();
            }
        }

        /**
         * Failure still completes the subscriber and still triggers the repeat loader when
         * requested.
         */
        private void onFailed() {
            subscriber.onNext(new Model3DInstance[0]);
            subscriber.onCompleted();

            repeatLoaderIfNeeded();
        }

        private void repeatLoaderIfNeeded() {
            if (info.repeatLoadWhenPossible) {
                info.scene.repeatLoaderRestart();
            }
        }

        private LoaderTask(Subscriber<? super Model3DInstance[]> subscriber, LoadTaskInfo info) {
            this.subscriber = subscriber;
            this.info = info;
        }
    }

    /**
     * Holds a task's inputs. Items are deduplicated with equals, keeping first-seen order, so [A,
     * B, A] becomes [A, B].
     */
    private static class LoadTaskInfo {
        private static final AtomicInteger nextEmptyGroupId = new AtomicInteger();

        private final Item[] listLoad;
        private final AssetManager3D manager;
        private final Scene3D scene;
        private final boolean reselect;
        private final boolean repeatLoadWhenPossible;
        private final long sceneSetIteration;
        private final String group;

        private LoadTaskInfo(Item[] listLoad, AssetManager3D manager, Scene3D scene, boolean reselect, boolean repeatLoadWhenPossible, String group) {
            List<Item> uniques = new ArrayList<>();

            for (Item item : listLoad) {
                if (!uniques.contains(item)) {
                    uniques.add(item);
                }
            }

            this.listLoad = uniques.toArray(new Item[0]);
            this.manager = manager;
            this.scene = scene;
            this.reselect = reselect;
            this.repeatLoadWhenPossible = repeatLoadWhenPossible;
            // A null group gets "auto_" plus a counter value, so each such task has a distinct
            // key.
            this.group = group != null ? group : "auto_" + nextEmptyGroupId.getAndIncrement();
            // Captured once here and passed later to both scene.remove and scene.add.
            this.sceneSetIteration = scene.getSceneSetIteration();
        }
    }
}
