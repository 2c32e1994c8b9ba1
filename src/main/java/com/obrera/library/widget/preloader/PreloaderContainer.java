package com.obrera.library.widget.preloader;

import android.view.View;

/**
 * Holds the preloader adapter of one view, so a screen can make it once and reach it from
 * anywhere. Until a view is set, get() gives an adapter whose calls do nothing.
 */
public class PreloaderContainer {
	private PreloaderViewAdapter adapter = null;

	public PreloaderContainer() {
	}

	public PreloaderContainer(View view) {
		set(view);
	}

	public PreloaderViewAdapter get() {
		if (adapter == null) {
			adapter = new PreloaderViewAdapter(null);
		}
		return adapter;
	}

	/**
	 * The held adapter when it was made for this view, else a new one for the view.
	 */
	public PreloaderViewAdapter get(View view) {
		if (adapter == null || adapter.view != view) {
			adapter = new PreloaderViewAdapter(view);
		}
		return adapter;
	}

	/**
	 * Always makes a new adapter for the view, searching it for its preloader child again.
	 */
	public <T extends View> PreloaderViewAdapter set(T view) {
		adapter = new PreloaderViewAdapter(view);
		return adapter;
	}
}
