/*
 * Runs a libGDX application on Android, with its graphics object built by a supplied factory. The
 * constructor creates the graphics first because input needs the graphics view, then attaches
 * touch, key and generic-motion listeners to that view. Work posted from any thread goes into a
 * queue that executeRunnables drains, and each post asks the graphics to render. A one-way
 * disposed flag guards the lifecycle, queue and listener methods, so after lifecycleDispose they
 * do nothing.
 */
package com.obrera.library.widget.editor.editor3d.compatibility;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Application implementation with a configurable graphics factory
 */
public class AndroidApplicationCompatible implements Application {

	public interface GraphicsFactory {
		AndroidGraphicsCompatible create(
			AndroidApplicationCompatible application,
			AndroidApplicationConfiguration configuration);
	}

	/**
	 * The method body is empty, but calling it forces class initialisation, which runs the static
	 * block and loads the libGDX natives.
	 */
	public static void load() {
	}

	public static final Object lock;
	static {
		GdxNativesLoader.load();
		lock = new Object();
	}

	private final WeakReference<Context> context;
	private final AndroidGraphicsCompatible graphics;
	private final AndroidInputCompatible input;
	private final ApplicationListener listener;

	private final Array<Runnable> runnables = new Array<>();
	private final Array<Runnable> runnablesTemp = new Array<>();
	private final Array<LifecycleListener> lifecycleListeners = new Array<>();

	/**
	 * Set to true only at the end of lifecycleDispose and never cleared, so this object cannot be
	 * used again after disposal.
	 */
	private AtomicBoolean disposed = new AtomicBoolean(false);

	public AndroidApplicationCompatible(
		Context context,
		ApplicationListener listener,
		AndroidApplicationConfiguration config,
		@NonNull GraphicsFactory graphicsFactory) {

		this.context = new WeakReference<>(context);
		this.listener = listener;
		this.graphics = graphicsFactory.create(this, config);
		this.input = new AndroidInputCompatible(this, context, graphics.getView(), config);
		setupGdx();
	}

	private void setInputListeners(boolean enable) {
		final View view = graphics.getView();
		view.setOnTouchListener(enable ? input : null);
		view.setOnKeyListener(enable ? input : null);
		view.setOnGenericMotionListener(enable ? input : null);
	}

	private void setupGdx() {

		if (disposed.get()) {
			return;
		}

		setInputListeners(true);
	}

	@Override
	public Files getFiles() {
		return null;
	}

	@Override
	public void addLifecycleListener(LifecycleListener listener) {
		if (disposed.get()) return;
		synchronized (lifecycleListeners) {
			lifecycleListeners.add(listener);
		}
	}

	@Override
	public void executeRunnables() {
		if (disposed.get()) return;
		// Repeats until the queue is empty, so runnables posted by other runnables during a pass
		// also run before the method returns. Copying into runnablesTemp lets the runnables
		// execute outside the lock, so other threads can keep posting while they run.
		while (true) {
			synchronized (runnables) {
				if (runnables.size < 1) {
					return;
				}
				runnablesTemp.clear();
				runnablesTemp.addAll(runnables);
				runnables.clear();
			}
			for (Runnable runnable : runnablesTemp) {
				try {
					runnable.run();
				} catch (Throwable ignored) {
				}
			}
		}
	}

	@Override
	public ApplicationListener getApplicationListener() {
		return listener;
	}

	@Override
	public Context getContext() {
		return context.get();
	}

	@Override
	public Graphics getGraphics() {
		return graphics;
	}

	public int getVersion() {
		return Build.VERSION.SDK_INT;
	}

	public View getView() {
		return graphics.getView();
	}

	@Override
	public AndroidInputCompatible getInput() {
		return input;
	}

	@Override
	public WindowManager getWindowManager() {
		return (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
	}

	@Override
	public boolean isDisposed () {
		return disposed.get();
	}

	@Override
	public void lifecycleDispose() {

		if (disposed.get()) return;

		// Lifecycle listeners are disposed and cleared first, then the application listener, then
		// the queue is drained once more. disposed is set only after that, because
		// executeRunnables returns at once when the flag is already set.
		synchronized (lifecycleListeners) {
			for (LifecycleListener lifecycleListener : lifecycleListeners) {
				try {
					lifecycleListener.dispose();
				} catch (Throwable ignored) {
				}
			}
			lifecycleListeners.clear();
		}

		try {
			listener.dispose();
		} catch (Throwable ignored) {
		}
		executeRunnables();

		disposed.set(true);
		setInputListeners(false);
	}

	@Override
	public void lifecyclePause() {

		if (disposed.get()) return;

		synchronized (lifecycleListeners) {
			for (LifecycleListener listener : lifecycleListeners) {
				// These calls are not wrapped in try, unlike dispose, so an exception from one
				// listener skips the remaining listeners and the main listener.
				listener.pause();
			}
		}

		listener.pause();
	}

	@Override
	public void lifecycleResume() {

		if (disposed.get()) return;

		synchronized (lifecycleListeners) {
			for (LifecycleListener listener : lifecycleListeners) {
				listener.resume();
			}
		}

		listener.resume();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		if (this.input != null && newConfig != null) {
			// keyboardAvailable becomes true only when the configuration reports the hard keyboard
			// as not hidden.
			this.input.keyboardAvailable = newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;
		}
	}

	public void onPause() {

		if (disposed.get()) return;

		setInputListeners(false);
		try {
			this.input.onPause();
		} catch (NullPointerException ignored) {
		}
		this.graphics.onPause();
	}

	@MainThread
	public void onResume() {

		if (disposed.get()) return;

		setInputListeners(true);

		setupGdx();

		this.input.onResume();
		if (this.graphics != null) {
			this.graphics.onResume();
		}
	}

	@Override
	@AnyThread
	public void postRunnable(Runnable runnable) {

		if (disposed.get()) return;

		synchronized (this.runnables) {
			this.runnables.add(runnable);
		}
		// The graphics wake the renderer only while resumed, so runnables posted during a pause
		// stay queued until a later frame.
		this.graphics.onPostedRunnable();
	}
}
