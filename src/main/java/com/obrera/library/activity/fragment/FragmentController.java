/*
 * Acts as the content of a fragment without being one: a FragmentControllerProxy attaches itself
 * through setProxyFragment and forwards its lifecycle and menu callbacks here, and this class
 * routes activity, arguments, resources, strings, view, lifecycle and view-model-store lookups
 * back through that proxy. The constructor hands the application component to initialize, so
 * subclasses get their dependencies before any callback. onStarted and onActivityCreated share the
 * started flag and the subscriber field to signal when the activity exists. onCreateOptionsMenu
 * builds the listeners that onOptionsItemSelected later dispatches to.
 */
package com.obrera.library.activity.fragment;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import com.obrera.library.activity.helper.ui.UiState;
import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.services.menu.MenuBuilder;
import com.obrera.library.services.menu.MenuItemListeners;
import com.obrera.library.services.rx.RxSchedulers;

import rx.Observable;
import rx.Subscriber;

public abstract class FragmentController implements LifecycleOwner, ViewModelStoreOwner {

    /**
     * Released in onDestroyView, so bitmap targets registered through it live only as long as the
     * view.
     */
    protected final BitmapTargetManager bitmapTargetManager = new BitmapTargetManager();
    private FragmentControllerProxy proxy = null;
    private MenuItemListeners menuItemListeners = null;
    private Subscriber<? super Void> subscriber = null;
    /**
     * Set by onActivityCreated and never cleared, so after that every onStarted subscription
     * completes at once.
     */
    private boolean started = false;

    public FragmentController() {
        // Runs inside this constructor, before a subclass's constructor body and field
        // initializers have run.
        initialize(Application.getComponent());
    }

    @Nullable
    public FragmentActivity getActivity() {
        return proxy == null ? null : proxy.getActivity();
    }

    @Nullable
    public Bundle getArguments() {
        return proxy == null ? null : proxy.getArguments();
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        // Unlike the nullable getters, this and getViewModelStore dereference the proxy directly,
        // so they may be called only after setProxyFragment.
        return proxy.getLifecycle();
    }

    @Nullable
    protected Resources getResources() {
        return proxy == null ? null : proxy.getResources();
    }

    @Nullable
    public String getString(@StringRes int id, Object... args) {
        return proxy == null ? null : proxy.getString(id, args);
    }

    @Nullable
    public View getView() {
        return proxy == null ? null : proxy.getView();
    }

    @NonNull
    @Override
    public ViewModelStore getViewModelStore() {
        return proxy.getViewModelStore();
    }

    protected void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Completes the single waiting onStarted subscriber. A subscription made later completes
        // at once.
        started = true;
        if (subscriber != null) {
            subscriber.onCompleted();
            subscriber = null;
        }
    }

    protected void onConfigurationChanged(Configuration newConfig) {
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
    }

    protected abstract View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    protected void onDestroy() {
    }

    protected void onDestroyView() {
        bitmapTargetManager.destroy();
    }

    public void hide() {
    }

    /**
     * Called by the proxy; each call replaces the stored listeners, and a null builder clears them
     * so later selections report unhandled.
     */
    final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuBuilder menuBuilder = createMenuBuilder(menu, inflater);
        menuItemListeners = menuBuilder == null ? null : menuBuilder.build();
    }

    /**
     * Override this method to add menu items.
     *
     * @param menu
     * @param inflater
     */
    protected MenuBuilder createMenuBuilder(Menu menu, MenuInflater inflater) {
        return null;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return menuItemListeners != null && menuItemListeners.onOptionsItemSelected(getActivity(), item);
    }

    protected void onPause() {
    }

    protected void onResume() {
    }

    public Observable<Void> onStarted() {
        // The check runs per subscription: it completes at once if already started, errors if
        // another subscriber is already waiting, and otherwise parks this one until
        // onActivityCreated. For example, two subscriptions before the activity exists leave the
        // first waiting and give the second an error.
        return Observable.create(subscriber -> {
            if (started) {
                subscriber.onCompleted();
            } else if (FragmentController.this.subscriber != null) {
                subscriber.onError(new Exception("Already started"));
            } else {
                FragmentController.this.subscriber = subscriber;
            }
        });
    }

    public Observable<Void> onStopping() {
        // Emits one null value and completes, with the subscription made on
        // RxSchedulers.mainThread.
        return Observable.just((Void) null).subscribeOn(RxSchedulers.mainThread);
    }

    protected void onSaveInstanceState(Bundle outState) {
    }

    void setProxyFragment(FragmentControllerProxy fragment) {
        this.proxy = fragment;
    }

    protected void setHasOptionsMenu() {
        // Does nothing while no proxy is attached.
        if (proxy != null) {
            proxy.setHasOptionsMenu(true);
        }
    }

    protected abstract void initialize(@NonNull ApplicationComponent application);

    public boolean onBackPressed() {
        return false;
    }

    public void onChanged(UiState uiState) {
    }
}
