/*
 * Wires the catalog panel of the editor to its floating action buttons and gives the pair one
 * lifecycle. The constructor builds a CatalogView and a HelperFab over the same container and
 * registers event handlers, with this helper as their lifecycle owner. Clicks on the FAB open the
 * catalog unless the editor is read-only, and changes to paid status reload the catalog data.
 * getState and setState save and restore the open flag and the view's own bundle. dispose ends the
 * lifecycle and returns an Observable that closes the FAB and tears down the view.
 */
package com.obrera.library.widget.editor.catalog;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obrera.library.services.Events;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.services.utility.SystemUtils;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.fab.helper.HelperFab;

import rx.Observable;

public class CatalogViewHelper implements LifecycleOwner {
    /**
     * Holds the most recently constructed helper; dispose only does teardown work for the instance
     * still stored here.
     */
    private static CatalogViewHelper active = null;
    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    private final HelperEditor helperEditor;
    private final CatalogView catalogView;
    private final HelperFab helperFab;

    public CatalogViewHelper(final FragmentActivity activity, final FrameLayout catalogContainer,
                             final FloatingActionButton fabOpen, final FloatingActionButton fabCatalog,
                             final boolean catalogIsPinned, final HelperEditor helperEditor) {

        this.active = this;

        this.helperEditor = helperEditor;
        this.catalogView = new CatalogView(activity, catalogIsPinned, helperEditor);
        this.helperFab = new HelperFab(catalogContainer, fabOpen, fabCatalog, true, catalogView);

        // Moved to RESUMED before the observe calls below, which take this helper as owner, so the
        // handlers are bound to this state until dispose sets DESTROYED.
        lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);

        Events.fabClicked.observe(this, event -> openFabMenu());
        Events.userPaidChanged.observe(this, paid -> catalogView.refreshData());
    }

    private void openFabMenu() {
        // In read-only mode a FAB click does nothing, and the catalog is never asked to open.
        if (helperEditor.isReadOnly()) return;
        catalogView.onRequestOpen();
        helperFab.open(false);
    }

    public Observable<Void> dispose(final Boolean closeAnimated) {
        lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);

        // An older helper that a newer one has replaced only ends its lifecycle here and emits
        // nothing.
        if (active != this) {
            return Observable.empty();
        }
        active = null;

        // With null, the animated flag follows the current state: pinned and open gives true, and
        // any other case gives false; a non-null argument is used as given.
        final boolean close = closeAnimated == null ? catalogView.isPinned() && helperFab.isOpen() : closeAnimated;

        // The view teardown runs on the main-thread scheduler and swallows every Throwable, so an
        // exception from catalogView.dispose cannot make the merged Observable fail.
        return helperFab.dispose(close).mergeWith(RxUtils.fromRunnableVoid(() -> {
            try {
                catalogView.dispose();
            } catch (Throwable ignored) {
            }
        }).subscribeOn(RxSchedulers.mainThread));
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    /**
     * The keys "view" and "open" are the ones setState reads back.
     */
    public Bundle getState() {
        final Bundle state = new Bundle();
        state.putBundle("view", catalogView.getState());
        state.putBoolean("open", helperFab.isOpen());
        return state;
    }

    /**
     * x is a screen coordinate, tested against one edge only. If the view starts at 300 px and is
     * 400 px wide, LTR accepts x >= 300 and RTL accepts x <= 700.
     */
    public boolean isPositionOnCatalogView(int x) {
        final int[] location = new int[2];
        catalogView.getLocationOnScreen(location);
        if (!SystemUtils.isRTL(catalogView.getContext())) {
            return x >= location[0];
        } else {
            return x <= location[0] + catalogView.getMeasuredWidth();
        }
    }

    public void setPreloader(final boolean enabled, final boolean animated) {
        helperFab.setButtonPreloader(enabled, animated);
    }

    public void setState(final Bundle state) {
        // The FAB is reopened before the view state is restored, and never when the editor is
        // read-only.
        if (state.getBoolean("open") && !helperEditor.isReadOnly()) {
            helperFab.open(true);
        }
        catalogView.setState(state.getBundle("view"));
    }
}
