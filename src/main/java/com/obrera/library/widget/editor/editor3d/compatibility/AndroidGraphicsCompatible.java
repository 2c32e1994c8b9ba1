/*
 * Extends libGDX AndroidGraphics so the render view comes from a supplied RenderViewFactory, with
 * a wrapped config chooser and its own EGL context factory. A three-value state tracks onResume
 * and onPause. The first onResume only marks the state Resumed, later ones also call resume, and
 * pause runs only from Resumed. Posted runnables trigger a render request only while resumed.
 */
package com.obrera.library.widget.editor.editor3d.compatibility;

import android.opengl.GLSurfaceView;

import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import java.util.concurrent.atomic.AtomicReference;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Overridden AndroidGraphics, to support configurable RenderViewFactory
 */
public class AndroidGraphicsCompatible extends AndroidGraphics {

	private static class ContextFactory implements GLSurfaceView.EGLContextFactory {

		/**
		 * Held in an AtomicReference so that getAndSet in destroyContext hands the graphics to
		 * exactly one caller; later calls find null and do nothing.
		 */
		private AtomicReference<AndroidGraphics> graphics;

		@MainThread
		private ContextFactory(AndroidGraphics graphics) {
			this.graphics = new AtomicReference<>(graphics);
		}

		private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

		@Override
		public EGLContext createContext(
			EGL10 egl,
			EGLDisplay display,
			EGLConfig eglConfig) {

			// The attribute list asks for client version 2 and ends with EGL_NONE as its
			// terminator. The new context shares with no other context.
			return egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, new int[] {
				EGL_CONTEXT_CLIENT_VERSION,
				2,
				EGL10.EGL_NONE});
		}

		@Override
		public void destroyContext(
			EGL10 egl,
			EGLDisplay display,
			EGLContext context) {

			AndroidGraphics graphicsToDispose = graphics.getAndSet(null);

			if (graphicsToDispose != null) {

				graphicsToDispose.dispose();

				// The EGL context is destroyed only on that first call, after the graphics are
				// disposed. A failure raises an error that carries the EGL error code.
				if (!egl.eglDestroyContext(display, context)) {
					throw new RuntimeException("eglDestroyContext failed: " + egl.eglGetError());
				}
			}
		}
	}

	/**
	 * States to describe current app state from onResume & onPause
	 */
	enum State {
		Unknown,
		Resumed,
		Paused
	}
	private volatile State state = State.Unknown;

	public AndroidGraphicsCompatible(AndroidApplicationCompatible application, AndroidApplicationConfiguration config, @NonNull RenderViewFactory factory) {
		super(application, config);
		view = factory.create(application, config, getEglConfigChooser(), new ContextFactory(this), this);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
	}

	@Override
	protected GLSurfaceView.EGLConfigChooser getEglConfigChooser() {
		return new EglConfigChooserCompatible(super.getEglConfigChooser(), config);
	}

	@MainThread
	protected void onPause() {
		if (state == State.Resumed) {
			this.state = State.Paused;
			this.pause();
		}
	}

	@AnyThread
	void onPostedRunnable() {
		if (state == State.Resumed) {
			requestRendering();
		}
	}

	@MainThread
	@Override
	public void onResume() {
		super.onResume();
		if (state == State.Resumed || state == State.Paused) {
			resume();
		}
		state = State.Resumed;
	}
}
