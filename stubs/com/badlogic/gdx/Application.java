// Stands in for com.badlogic.gdx.Application of the modified libGDX the 3D editor was written against: the fork's slim interface plus, as defaults, the stock members stock libGDX calls.
package com.badlogic.gdx;

import android.content.Context;
import android.util.Log;
import android.view.WindowManager;

import com.badlogic.gdx.utils.Clipboard;

/**
 * An Android GL application: its listener, graphics, input and the queue of runnables run on its
 * render thread.
 */
public interface Application {

	enum ApplicationType {
		Android, Desktop, HeadlessDesktop, Applet, WebGL, iOS
	}

	ApplicationListener getApplicationListener();

	Graphics getGraphics();

	Input getInput();

	Files getFiles();

	Context getContext();

	WindowManager getWindowManager();

	boolean isDisposed();

	/** Runs the runnables posted so far; called on the render thread. */
	void executeRunnables();

	void lifecycleDispose();

	void lifecyclePause();

	void lifecycleResume();

	void postRunnable(Runnable runnable);

	void addLifecycleListener(LifecycleListener listener);

	default void removeLifecycleListener(LifecycleListener listener) {
	}

	default ApplicationType getType() {
		return ApplicationType.Android;
	}

	default Clipboard getClipboard() {
		return null;
	}

	default void log(String tag, String message) {
		Log.i(tag, message);
	}

	default void log(String tag, String message, Throwable exception) {
		Log.i(tag, message, exception);
	}

	default void error(String tag, String message) {
		Log.e(tag, message);
	}

	default void error(String tag, String message, Throwable exception) {
		Log.e(tag, message, exception);
	}

	default void debug(String tag, String message) {
		Log.d(tag, message);
	}

	default void debug(String tag, String message, Throwable exception) {
		Log.d(tag, message, exception);
	}
}
