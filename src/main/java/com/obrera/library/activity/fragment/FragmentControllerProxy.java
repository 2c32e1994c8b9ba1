/*
 * Hosts a FragmentController inside a real Fragment, forwarding lifecycle, menu, back-press,
 * configuration and UI-state calls to it when one is present. factory or setup creates the
 * controller by reflection, links it back through setProxyFragment, and stores the arguments and
 * an optional default saved state. On save, the controller's class name, its own state bundle and
 * the arguments are nested under one key. After the framework recreates the fragment without a
 * controller, onCreateView rebuilds it from that class name, and getInternalSavedInstanceState is
 * the single place that turns a bundle into that nested state.
 */
package com.obrera.library.activity.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obrera.library.activity.helper.ui.HasUiState;
import com.obrera.library.activity.helper.ui.UiState;

import rx.Observable;

public class FragmentControllerProxy extends Fragment implements HasUiState {

    private Bundle savedInstanceStateCache = null;
    private Bundle savedInstanceStateDefault = null;
    private FragmentController content = null;

    /**
     * Snapshot of the hosted controller: class name, the controller's own saved bundle and the
     * fragment arguments. The three constructors build an empty one, capture a live proxy, or read
     * a bundle written by toBundle.
     */
    private static class InternalState {
        private final String contentClass;
        private final Bundle contentState;
        private final Bundle contentArguments;
        private static final String BUNDLE_KEY = "ProxyState";

        private Bundle toBundle() {
            Bundle bundle = new Bundle();
            bundle.putBundle("state", contentState);
            bundle.putString("class", contentClass);
            bundle.putBundle("arguments", contentArguments);
            return bundle;
        }

        private InternalState() {
            contentState = null;
            contentClass = null;
            contentArguments = null;
        }

        private InternalState(FragmentControllerProxy proxy) {
            if (proxy.content != null) {
                contentState = new Bundle();
                // The controller writes into a fresh bundle, kept separate from the fragment's own
                // outState.
                proxy.content.onSaveInstanceState(contentState);
                contentClass = proxy.content.getClass().getName();
            } else {
                contentState = null;
                contentClass = null;
            }
            contentArguments = proxy.getArguments();
        }

        private InternalState(Bundle bundle) {
            contentState = bundle.getBundle("state");
            contentClass = bundle.getString("class");
            contentArguments = bundle.getBundle("arguments");
        }
    }

    /**
     * Class.newInstance needs an accessible no-argument constructor; any failure is rethrown
     * unchecked.
     */
    public static FragmentControllerProxy factory(Class<? extends FragmentController> contentClass, Bundle arguments, Bundle savedInstanceState) {
        final FragmentControllerProxy proxy = new FragmentControllerProxy();
        try {
            return setup(proxy, contentClass, arguments, savedInstanceState);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private InternalState getInternalSavedInstanceState(@Nullable Bundle saved) {
        // The cache keeps the last non-null framework bundle, and a null argument falls back to
        // the default from factory. If the bundle holds the ProxyState key its nested bundle is
        // read; otherwise the bundle itself is read as the state. For example, a factory bundle
        // without that key and a null framework bundle give state read straight from the factory
        // bundle's state, class and arguments entries.
        this.savedInstanceStateCache = saved == null ? this.savedInstanceStateCache : saved;
        saved = saved == null ? savedInstanceStateDefault : saved;
        if (saved != null && saved.containsKey(InternalState.BUNDLE_KEY)) {
            saved = saved.getBundle(InternalState.BUNDLE_KEY);
        }
        return saved == null ? new InternalState() : new InternalState(saved);
    }

    private static FragmentControllerProxy setup(FragmentControllerProxy fragment, Class<? extends FragmentController> clazz, Bundle arguments, Bundle saved) throws Exception {
        // The controller's constructor has already run initialize before it is linked here, so its
        // proxy-backed getters return null during initialize.
        FragmentController content = fragment.content = clazz.newInstance();
        content.setProxyFragment(fragment);
        fragment.savedInstanceStateDefault = saved;
        fragment.setArguments(arguments);
        return fragment;
    }

    public boolean contentInstanceOf(Class<? extends FragmentController> clazz) {
        return content != null && clazz.isAssignableFrom(content.getClass());
    }

    public Bundle getSavedInstanceState() {
        return savedInstanceStateCache;
    }

    @Override
    public UiState getUiState(Context context) {
        return content instanceof HasUiState ? ((HasUiState) content).getUiState(context) : null;
    }

    public void hide() {
        if (content != null) {
            content.hide();
        }
    }

    public boolean isEmpty() {
        return content == null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        InternalState saved = getInternalSavedInstanceState(savedInstanceState);

        if (content != null) {
            // The controller gets its own nested state bundle, not the fragment's.
            content.onActivityCreated(saved.contentState);
        }
    }

    public boolean onBackPressed() {
        return content != null && content.onBackPressed();
    }

    public void onChanged(UiState uiState) {
        if (content != null) {
            content.onChanged(uiState);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (content != null) {
            content.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        InternalState saved = getInternalSavedInstanceState(savedInstanceState);

        if (content != null) {
            content.onCreate(saved.contentState);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        if (content != null) {
            content.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final InternalState internalState = getInternalSavedInstanceState(savedInstanceState);

        // Restore path: when no controller exists but a class name was saved, it is recreated. Any
        // failure is swallowed, falling back to super.onCreateView.
        if (content == null && internalState.contentClass != null) {
            try {
                setup(this, (Class<? extends FragmentController>) Class.forName(internalState.contentClass), internalState.contentArguments, savedInstanceState);
            } catch (Throwable ignored) {
            }
        }

        return content != null
                ? content.onCreateView(inflater, container, internalState.contentState)
                : super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Controller teardown runs before the fragment's own, the reverse of onResume, where super
        // runs first.
        if (content != null) {
            content.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (this.content != null) {
            this.content.onDestroyView();
        }
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // A controller that declines the item lets the default fragment handling try it; with no
        // controller the call reports handled.
        return (content == null || content.onOptionsItemSelected(item)) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        if (content != null) {
            content.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (content != null) {
            content.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nesting under one key keeps the controller snapshot apart from entries super wrote, and
        // it is what getInternalSavedInstanceState unwraps.
        outState.putBundle(InternalState.BUNDLE_KEY, new InternalState(this).toBundle());
    }

    public Observable<Void> onStarted() {
        // With no controller the returned observable completes at once without emitting.
        return content != null ? content.onStarted() : Observable.empty();
    }

    public Observable<Void> onStopping() {
        return content != null ? content.onStopping() : Observable.empty();
    }
}
