package com.obrera.library.services;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public class Keyboard {
	private Keyboard() {
	}

	/**
	 * Showing also gives the view the focus.
	 */
	public static void setVisible(View view, boolean visible) {
		final InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (visible) {
			view.requestFocus();
			manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		} else {
			manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Acts on the view that has the focus; nothing happens when none has it.
	 */
	public static void setVisible(Activity activity, boolean visible) {
		final View view = activity.getCurrentFocus();
		if (view != null) {
			setVisible(view, visible);
		}
	}
}
