// Stands in for com.badlogic.gdx.Gdx of the modified libGDX: the stock static fields plus the fork's execute/post/postOrTimeout for one application.
package com.badlogic.gdx;

import android.os.Handler;
import android.os.Looper;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GL30;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The current application's modules, as stock code reads them. Several applications can live in
 * one process; execute makes one of them current while its code runs.
 */
public class Gdx {
	public static Application app;
	public static Graphics graphics;
	public static Audio audio;
	public static Input input;
	public static Files files;
	public static Net net;
	public static GL20 gl;
	public static GL20 gl20;
	public static GL30 gl30;

	/**
	 * Runs the runnable now on the calling thread, with the application's modules current and
	 * holding the application, so it never runs while a frame of it runs elsewhere. False when
	 * the application is missing or disposed.
	 */
	public static boolean execute(Application application, Runnable runnable) {
		if (application == null || application.isDisposed()) return false;
		synchronized (application) {
			app = application;
			graphics = application.getGraphics();
			input = application.getInput();
			files = application.getFiles();
			gl = gl20 = graphics == null ? null : graphics.getGL20();
			gl30 = graphics == null ? null : graphics.getGL30();
			runnable.run();
		}
		return true;
	}

	/** Queues the runnable for the application's render thread. False when missing or disposed. */
	public static boolean post(Application application, Runnable runnable) {
		if (application == null || application.isDisposed()) return false;
		application.postRunnable(runnable);
		return true;
	}

	/** Queues the runnable after delay milliseconds, counted on the main looper. */
	public static boolean post(Application application, Runnable runnable, long delay) {
		if (application == null || application.isDisposed()) return false;
		new Handler(Looper.getMainLooper()).postDelayed(() -> post(application, runnable), delay);
		return true;
	}

	/**
	 * Queues the runnable and waits up to timeout milliseconds for it to run. True when it ran;
	 * false when it was refused or did not start in time, and then it never runs.
	 */
	public static boolean postOrTimeout(Application application, Runnable runnable, long timeout) {
		final AtomicInteger state = new AtomicInteger(); // 0 waiting, 1 started, 2 timed out
		final CountDownLatch done = new CountDownLatch(1);
		if (!post(application, () -> {
			if (!state.compareAndSet(0, 1)) return;
			try {
				runnable.run();
			} finally {
				done.countDown();
			}
		})) return false;
		try {
			if (done.await(timeout, TimeUnit.MILLISECONDS)) return true;
			if (state.compareAndSet(0, 2)) return false;
			done.await();
			return true;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return !state.compareAndSet(0, 2);
		}
	}
}
