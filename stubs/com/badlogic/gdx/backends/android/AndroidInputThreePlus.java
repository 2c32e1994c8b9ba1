// Stands in for com.badlogic.gdx.backends.android.AndroidInputThreePlus (libGDX Android backend up to 1.9.10): generic motion events go to the registered listeners.
package com.badlogic.gdx.backends.android;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Application;

import java.util.ArrayList;

/** AndroidInput that also takes the view's generic motion events. */
public class AndroidInputThreePlus extends AndroidInput implements View.OnGenericMotionListener {
	private final ArrayList<View.OnGenericMotionListener> genericMotionListeners = new ArrayList<>();

	public AndroidInputThreePlus(Application application, Context context, Object view, AndroidApplicationConfiguration config) {
		super(application, context, view, config);
	}

	public void addGenericMotionListener(View.OnGenericMotionListener listener) {
		genericMotionListeners.add(listener);
	}

	/** The first listener that returns true consumes the event. */
	@Override
	public boolean onGenericMotion(View view, MotionEvent event) {
		for (View.OnGenericMotionListener listener : genericMotionListeners) {
			if (listener.onGenericMotion(view, event)) return true;
		}
		return false;
	}
}
