/*
 * Extends libGDX AndroidInputThreePlus with its own list of generic-motion listeners. While the
 * built-in mouse handler is enabled, events go to it first; if it does not consume them, they go
 * to the listeners in order until one does.
 */
package com.obrera.library.widget.editor.editor3d.compatibility;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidInputThreePlus;
import com.badlogic.gdx.backends.android.AndroidMouseHandler;

import java.util.ArrayList;

public class AndroidInputCompatible extends AndroidInputThreePlus {

	private final ArrayList<View.OnGenericMotionListener> genericMotionListeners = new ArrayList<>();

	public AndroidInputCompatible(Application activity, Context context, Object view, AndroidApplicationConfiguration cfg) {
		super(activity, context, view, cfg);
	}

	@Override
	public void addGenericMotionListener(View.OnGenericMotionListener listener) {
		this.genericMotionListeners.add(listener);
		// Adding any listener switches the mouse handler off, so from then on the listeners
		// receive all generic-motion events unless it is enabled again.
		setMouseHandlerEnabled(false);
	}

	private boolean mouseHandlerEnabled = true;
	private final AndroidMouseHandler mouseHandler = new AndroidMouseHandler();
	@Override
	public boolean onGenericMotion(View view, MotionEvent event) {
		if (mouseHandlerEnabled && mouseHandler.onGenericMotion(event, this)) {
			return true;
		} else {
			// Returns false when no listener consumes the event, including when the list is empty.
			for (int i = 0, n = genericMotionListeners.size(); i < n; i++) {
				if (genericMotionListeners.get(i).onGenericMotion(view, event)) {
					return true;
				}
			}
			return false;
		}
	}

	public void setMouseHandlerEnabled(boolean mouseHandlerEnabled) {
		this.mouseHandlerEnabled = mouseHandlerEnabled;
	}
}
