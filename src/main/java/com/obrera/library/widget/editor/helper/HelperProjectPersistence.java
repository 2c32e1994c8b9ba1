/*
 * Loads, saves and caches the project open in the editor, keeping one shared static cache and a
 * static count of saves still running. All public load overloads lead to one private load. That
 * load returns the entry from cache.setActive when there is one. Otherwise it picks a source: a
 * stored id, raw bundle data, a uri, or a new project. It then waits up to about ten seconds while
 * saves are counted as running, fetches the project item, and stores the model and item pair in
 * the cache. save always updates the cache first and persists only when canSave allows it.
 * saveFromCache persists whatever the cache holds.
 */
package com.obrera.library.widget.editor.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.widget.Toast;

import com.obrera.library.R;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.Project;
import com.obrera.library.model.ProjectRevision;
import com.obrera.library.model.SynchronizedModel;
import com.obrera.library.model.User;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEventProjects;
import com.obrera.library.services.exceptions.ErrorMessageException;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.services.utility.SystemUtils;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;

public class HelperProjectPersistence {

    /**
     * Guards saveInProgress; being static, it lets a save started by any instance hold back a load
     * in any other instance.
     */
    private static final Object lockSave = new Object();
    /**
     * Number of persist calls started and not yet finished or failed; load polls this before
     * reading a project.
     */
    private static int saveInProgress = 0;
    final static ProjectLoadInfoCache cache = new ProjectLoadInfoCache();
    /**
     * Starts true, so save only updates the cache until setReadOnly(false) has been called.
     */
    private boolean readOnly = true;

    final ProjectManager projectManager;
    private final UserManager userManager;
    private final ApplicationConfiguration configuration;

    final MessageManager messageManager;

    @Inject
    public HelperProjectPersistence(ProjectManager projectManager, UserManager userManager, MessageManager messageManager, ApplicationConfiguration configuration) {
        this.projectManager = projectManager;
        this.userManager = userManager;
        this.messageManager = messageManager;
        this.configuration = configuration;
    }

    /**
     * Persisting needs the helper not to be read-only and either the configuration letting
     * purchases unlock items or the logged-in user being paid from any source.
     */
    private boolean canSave() {
        return !readOnly && (configuration.purchaseUnlocksItems() || userManager.getIsPaidFromAnySource(userManager.getLoggedIn()));
    }

    public static void clear() {
        cache.clear();
    }

    /**
     * Callers pass +1 before a persist and -1 when it ends; an unbalanced path leaves the count
     * above zero, and every later load then waits its full ten seconds.
     */
    final void deltaSaveInProgress(int delta) {
        synchronized (lockSave) {
            saveInProgress += delta;
        }
    }

    private void onSaveFailed(final Activity activity, Throwable throwable) {
        if (activity != null) {

            // Only JSONExceptionOutOfMemory or OutOfMemoryError add the out-of-memory text; any
            // other failure passes an empty detail string.
            final String errorMessage = ((throwable instanceof ProjectManager.JSONExceptionOutOfMemory) || (throwable instanceof java.lang.OutOfMemoryError))
                    ? activity.getString(R.string.error_out_of_memory)
                    : "";

            // Any Throwable from building or showing the toast is caught here, so it does not
            // escape the save error path.
            try {
                Toast.makeText(
                        activity,
                        ErrorMessageException.getError(activity, new ErrorMessageException(R.string.error_saving_project, errorMessage)),
                        Toast.LENGTH_LONG
                ).show();
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Turns a load that yielded no model into an error sent to the load subscriber, on a
     * background thread because it queries the project manager. Message layout is "Project not
     * loaded #id:d::user:r:step", where d is 1 if raw data was given, else 0, and r is 0 when no
     * record is found, else the record's deleted and userId fields joined by a dot. For example,
     * id 42 with no data, no record and step "bundle_id" gives "#42:0::<user>:0:bundle_id".
     */
    final void reportProjectLoadError(final Subscriber<? super ProjectLoadInfo> subscriber, final User loggedUser, final ProjectLoadId projectLoadId, final byte[] data, final String step) {
        RxUtils.background(subscriber1 -> {
            try {
                Long projectId = projectLoadId.getId();
                SynchronizedModel deletedProject = projectId == null ? null : projectManager.getInstantEvenIfDeletedOrOtherUser(projectId);

                subscriber.onError(new Exception(
                        "Project not loaded #" + projectId +
                        ":" + (data == null ? 0 : 1) + "::" + UserManager.getUserId(loggedUser) +
                        ":" + (deletedProject == null ? 0 : deletedProject.deleted + "." + deletedProject.userId) +
                        ":" + step
                ));

            } catch (Throwable throwable) {
                // A failure in the lookup itself still ends the load, with that throwable as the
                // error.
                subscriber.onError(throwable);
            }

            // Completes only the inner background observable; the load subscriber has already
            // received onError above.
            subscriber1.onCompleted();
        }).subscribe(new RxSubscriberSafe());
    }

    public boolean isNotLoaded() {
        return cache.getActive() == null;
    }

    public Observable<ProjectLoadInfo> load(Project project) {
        return load(new ProjectLoadId(project), "model");
    }

    /**
     * Pairs a revision built from the stored model with the manager's latest revision for it. The
     * work runs on the thread pool and the result is delivered on the main thread; a bundle
     * without an id fails with the unsolved-conflict error.
     */
    public Observable<Pair<ProjectRevision, ProjectRevision>> loadConflictingRevisions(User user, Bundle bundle) {
        return RxUtils.fromCallable(() -> {

            ProjectLoadId projectLoadId = ProjectLoadId.create(bundle);

            if (projectLoadId.getId() == null) {
                throw new ErrorMessageException(R.string.error_project_conflict_unsolved);
            }

            Project model = projectManager.getInstant(user, projectLoadId.getId());

            return new Pair<>(
                    new ProjectRevision(model),
                    projectManager.getLatestRevision(model)
            );

        }).subscribeOn(RxSchedulers.threadPool).observeOn(RxSchedulers.mainThread);
    }

    /**
     * Emits no items itself: it errors when the bundle names a stored project that has a conflict,
     * otherwise it completes so concatWith moves on to load(bundle). load(bundle) is called while
     * this chain is being built, so its statistics and cache.setActive run when this method is
     * called, before the conflict check.
     */
    public Observable<ProjectLoadInfo> loadIfNoConflict(Bundle bundle) {
        return Observable.create((Observable.OnSubscribe<ProjectLoadInfo>) subscriber -> {

            ProjectLoadId projectLoadId = ProjectLoadId.create(bundle);

            if (projectLoadId.getId() != null) {

                Project model = projectManager.getInstant(userManager.getLoggedIn(), projectLoadId.getId());

                if (model != null && projectManager.hasConflict(model)) {
                    subscriber.onError(new ErrorMessageException(R.string.error_project_conflict_unsolved));
                    return;
                }
            }

            subscriber.onCompleted();

        }).concatWith(load(bundle));
    }

    void save(final Activity activity, Project model, ItemProject item, boolean isBackground) {
        // The cache is written before canSave is checked, so the edits stay in memory even when
        // they are not persisted.
        cache.set(new ProjectLoadInfo(model, item));

        if (canSave()) {
            deltaSaveInProgress(1);

            projectManager.setProjectData(userManager.getLoggedIn(), model, item, isBackground)
                    .observeOn(RxSchedulers.mainThread)
                    .subscribe(new RxSubscriberSafe<Project>() {
                        @Override
                        public void onCompleted() {
                            deltaSaveInProgress(-1);
                        }

                        @Override
                        public void onErrorSafe(Throwable e) {
                            onSaveFailed(activity, e);
                            // Reuses onCompleted so the -1 also happens after a failure and the
                            // running-save count stays balanced.
                            onCompleted();
                        }
                    });
        }
    }

    /**
     * Persists the cached active model and item without checking canSave. If the cache is empty or
     * lacks either part, it completes without emitting. Otherwise it emits the saved project's id
     * only when the result and its id are non-null.
     */
    public Observable<Long> saveFromCache() {
        return RxUtils.background(subscriber -> {
            ProjectLoadInfo project = cache.getActive();
            Project model = project == null ? null : project.getModel();
            ItemProject item = project == null ? null : project.getItem();

            if (model == null || item == null) {
                subscriber.onCompleted();

            } else {
                deltaSaveInProgress(1);

                projectManager.setProjectData(userManager.getLoggedIn(), model, item, false)
                        .subscribe(new RxSubscriberSafe<Project>() {
                            @Override
                            public void onCompleted() {
                                deltaSaveInProgress(-1);
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onErrorSafe(Throwable e) {
                                deltaSaveInProgress(-1);
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(Project project) {
                                if (project != null && project.getId() != null) {
                                    subscriber.onNext(project.getId());
                                }
                            }
                        });
            }
        });
    }

    /**
     * Writes the project to a file through the manager, on a background thread. Each path and each
     * error is also queued with messageManager for display before being passed on.
     */
    public Observable<String> saveToFile(Context activity, Project model, ItemProject item) {
        return RxUtils.background(subscriber ->
                projectManager.saveProjectToFile(model, item).subscribe(new RxSubscriberSafe<String>() {
                    @Override
                    public void onCompleted() {
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onErrorSafe(Throwable e) {
                        messageManager.queue(e);
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(String path) {
                        messageManager.queue(R.string.project_saved_to_file, path);
                        subscriber.onNext(path);
                    }
                })
        );
    }

    /**
     * With a null identifier, it renames only the cached active model in memory. Otherwise the
     * identifier is parsed with Long.valueOf, which throws NumberFormatException on non-numeric
     * text, and the manager renames the stored project.
     */
    public void setProjectTitle(User user, String identifier, String title) {
        if (identifier == null) {

            ProjectLoadInfo active = cache.getActive();
            Project model = active == null ? null : active.getModel();

            if (model != null) {
                model.title = title;
            }

        } else {

            projectManager.setProjectTitle(user, Long.valueOf(identifier), title);
        }
    }

    void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public Observable<ProjectLoadInfo> load(Bundle bundle) {
        ProjectLoadId projectLoadId = ProjectLoadId.create(bundle);
        // The opening is counted only when this id is not already active in the cache, so
        // reloading the open project is not counted again.
        if (!cache.isActive(projectLoadId)) {
            String projectOpenedSource = bundle.getString("source", null);
            // "source" must exactly match a ProjectOpenedSource constant name; any other text
            // makes valueOf throw IllegalArgumentException.
            StatisticsEventProjects.ProjectOpenedSource source = projectOpenedSource != null ? StatisticsEventProjects.ProjectOpenedSource.valueOf(projectOpenedSource) : null;
            StatisticsEventProjects.INSTANCE.projectOpened(source, bundle.getBoolean("created", false));
        }
        return load(projectLoadId, bundle.getString("project_title"), bundle.getByteArray("project_data"), "bundle");
    }

    public Observable<ProjectLoadInfo> load(String identifier) {
        return load(new ProjectLoadId(identifier, null), "id");
    }

    private Observable<ProjectLoadInfo> load(ProjectLoadId projectLoadId, String step) {
        // The step string is tagged for error reports; for example "model" becomes "model_loadId".
        return load(projectLoadId, null, null, step + "_loadId");
    }

    private Observable<ProjectLoadInfo> load(ProjectLoadId projectLoadId, String title, byte[] data, String step) {
        ProjectLoadInfo active = cache.setActive(projectLoadId);
        if (active != null) {
            // A cache hit skips the manager and the wait for saves, but is still delivered on the
            // main thread.
            return Observable.just(active).observeOn(RxSchedulers.mainThread);
        }

        final User user = userManager.getLoggedIn();

        final Observable<Project> modelObservable;
        final String modelObservableName;

        // The sources are tried in priority order: a stored id wins over raw data, raw data over a
        // uri, and with none of them a new project is created.
        if (projectLoadId.getId() != null) {
            modelObservable = projectManager.get(user, projectLoadId.getId());
            modelObservableName = "id";

        } else if (data != null) {
            modelObservable = projectManager.create(user, null, false, title, data);
            modelObservableName = "create";

        } else if (projectLoadId.getUri() != null) {
            modelObservable = projectManager.get(projectLoadId.getUri());
            modelObservableName = "uri";

        } else {
            modelObservable = projectManager.createNew(user, null, false);
            modelObservableName = "createNew";
        }

        // Only the chosen observable is built above; nothing is fetched until this background
        // block subscribes to it after the wait.
        return RxUtils.background(subscriber -> {

            // wait a limited time for running saves to finish before loading
            for (int i = 0; i < 10; i++) {

                boolean isSaving;

                synchronized (lockSave) {
                    isSaving = saveInProgress > 0;
                }

                if (isSaving) {
                    SystemUtils.sleepQuiet(1000);
                } else {
                    break;
                }
            }

            modelObservable.subscribe(new RxSubscriberSafe<Project>() {
                @Override
                public void onErrorSafe(Throwable e) {
                    subscriber.onError(e);
                }

                @Override
                public void onNext(Project model) {
                    if (model == null) {

                        // The step records both the caller and the branch taken; for example
                        // "bundle" with the id branch becomes "bundle_id".
                        reportProjectLoadError(subscriber, user, projectLoadId, data, step + "_" + modelObservableName);
                        return;
                    }

                    projectManager.getProjectItem(model)
                            .map(item -> cache.set(projectLoadId, new ProjectLoadInfo(model, item)))
                            .subscribe(new RxSubscriberSafe<>(subscriber));
                }
            });

        });

    }

}
