/*
 * Combines several loading flags into one loading state and pushes it to the editor view, the
 * preloader overlay, the catalog and the mode switch. Each setter stores its flag and then runs
 * the private reset. reset recomputes the state from all flags and decides whether the overlay
 * hides, shows progress or shows without progress.
 */
package com.obrera.library.widget.editor.helper;

import android.os.Bundle;
import android.view.View;

import com.obrera.library.R;
import com.obrera.library.widget.editor.Editor;
import com.obrera.library.widget.editor.catalog.CatalogViewHelper;
import com.obrera.library.widget.editor.editor3d.model.ItemProjectLoader;
import com.obrera.library.widget.preloader.PreloaderContainer;
import com.obrera.library.widget.preloader.PreloaderViewAdapter;

public class HelperEditorPreloader {

    /**
     * loadingInProgress keeps the last computed state so that reset can tell when it changes.
     */
    private boolean loading = false, loadingProject = false, loadingScene = false, loadingInProgress = false, executingLongAction = false;
    private final PreloaderContainer preloader;
    private final HelperEditor helper;

    HelperEditorPreloader(HelperEditor helper) {
        this.preloader = new PreloaderContainer();
        this.helper = helper;
    }

    boolean isLoadingInProgress() {
        // loadingProject is not read here; setLoadingProject reaches it through the loading flag.
        return loading || loadingScene || executingLongAction;
    }

    void reset(final Editor.LoadingData loadingData) {
        reset(
                loadingData.progress,
                loadingData instanceof ItemProjectLoader.LoadingData && ((ItemProjectLoader.LoadingData) loadingData).startedLoadingModels
        );
    }

    void setExecutingLongAction(final boolean executingLongAction) {
        this.executingLongAction = executingLongAction;

        // loading takes the value passed to the latest call of setLoading, setLoadingProject or
        // setExecutingLongAction.
        setLoading(executingLongAction);
    }

    void setLoading(final boolean loading) {
        this.loading = loading;

        reset(0, false);
    }

    void setLoadingProject(final boolean loadingProject) {
        this.loadingProject = loadingProject;

        setLoading(loadingProject);
    }

    void setLoadingScene(final boolean loadingScene) {
        this.loadingScene = loadingScene;

        reset(0, false);
    }

    private void reset(final Integer progress, final boolean startedLoadingModels) {
        final View view = helper.getView();

        // Without a view nothing is updated, not even the stored state, so the next reset with a
        // view still sees the change.
        if (view == null) {
            return;
        }

        final PreloaderViewAdapter preloader = this.preloader.set(view);

        final boolean loadingInProgress = isLoadingInProgress();
        final boolean loadingInProgressChanged = loadingInProgress != this.loadingInProgress;

        this.loadingInProgress = loadingInProgress;

        if (loadingInProgressChanged) {
            // The options menu is rebuilt only when the combined state flips.
            helper.invalidateOptionsMenu();
        }

        boolean longLoading = false;

        if (loadingInProgress) {
            view.setKeepScreenOn(true);

            // A long action outside scene loading shows the overlay with no title.
            longLoading = executingLongAction && !loadingScene;
            final String title = longLoading ? null : view.getContext().getString(R.string.loading_project);

            // In the 3D editor during project load, the overlay hides when progress is exactly 0
            // before scene and models start, once models start, or at 100; e.g.
            // setLoadingProject(true) passes 0 with no models, so it hides.
            if (helper.isEditor3D() && loadingProject && (
                    !loadingScene && progress != null && progress == 0 &&
                    !startedLoadingModels ||
                    startedLoadingModels ||
                    progress != null && progress == 100
            )) {
                preloader.hide();
            } else if (!longLoading && progress != null) {
                preloader.show(title, progress);
            } else {
                preloader.show(title, false);
            }
        } else {
            view.setKeepScreenOn(false);

            preloader.hide();
        }

        final CatalogViewHelper catalog = helper.catalogViewHelper;

        if (catalog != null) {
            // The second flag is true during long loading, or when idle in a read-only editor.
            catalog.setPreloader(loadingInProgress, longLoading || (!loadingInProgress && helper.isReadOnly()));
            final Bundle catalogState = helper.catalogViewHelperState;
            // Saved catalog state is applied once, after loading ends, and then dropped.
            if (catalogState != null && !loadingInProgress) {
                catalog.setState(catalogState);
                helper.catalogViewHelperState = null;
            }
        }

        final HelperEditorModeSwitch modeSwitch = helper.modeSwitch;

        if (modeSwitch != null) {
            modeSwitch.setLoading(loadingInProgress);
        }
    }
}
