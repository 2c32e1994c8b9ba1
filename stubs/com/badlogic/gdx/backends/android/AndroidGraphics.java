// Stands in for com.badlogic.gdx.backends.android.AndroidGraphics of the modified libGDX backend: the renderer that drives the application, on a GL20 that draws nothing.
package com.badlogic.gdx.backends.android;

import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.view.View;

import com.badlogic.gdx.AbstractGraphics;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Cursor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.GLVersion;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of the application's view. Each callback runs through Gdx.execute, so the application's
 * modules are current: the surface's first creation calls create(), a size change resize(), and
 * each frame runs the posted runnables, then the queued input, then render(). The subclass sets
 * view.
 */
public class AndroidGraphics extends AbstractGraphics implements GLSurfaceView.Renderer {
	protected View view;
	protected final AndroidApplicationConfiguration config;
	private final Application app;
	private GL20 gl20 = PlainGL20.create();
	private boolean created;
	private int width, height;
	private long frameId = -1, frameStart;
	private float deltaTime;

	public AndroidGraphics(Application application, AndroidApplicationConfiguration config) {
		this.app = application;
		this.config = config;
	}

	public View getView() {
		return view;
	}

	/** No chooser of its own: the view picks a config from the sizes in config. */
	protected GLSurfaceView.EGLConfigChooser getEglConfigChooser() {
		return null;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
		Gdx.execute(app, () -> {
			if (!created) {
				created = true;
				app.getApplicationListener().create();
			}
		});
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		this.width = width;
		this.height = height;
		Gdx.execute(app, () -> app.getApplicationListener().resize(width, height));
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		long now = System.nanoTime();
		deltaTime = frameStart == 0 ? 0 : (now - frameStart) / 1e9f;
		frameStart = now;
		frameId++;
		Gdx.execute(app, () -> {
			app.executeRunnables();
			((AndroidInput) app.getInput()).processEvents();
			app.getApplicationListener().render();
		});
	}

	/** Pauses the application, then the view. */
	public void pause() {
		Gdx.execute(app, app::lifecyclePause);
		if (view instanceof GLSurfaceView) ((GLSurfaceView) view).onPause();
	}

	public void resume() {
		Gdx.execute(app, app::lifecycleResume);
	}

	/** Resumes the view. */
	public void onResume() {
		if (view instanceof GLSurfaceView) ((GLSurfaceView) view).onResume();
	}

	/** Disposes the application; called when the GL context goes away. */
	public void dispose() {
		Gdx.execute(app, app::lifecycleDispose);
	}

	@Override
	public void requestRendering() {
		if (view instanceof GLSurfaceView) ((GLSurfaceView) view).requestRender();
	}

	@Override
	public void setContinuousRendering(boolean continuous) {
		if (view instanceof GLSurfaceView) ((GLSurfaceView) view).setRenderMode(continuous ? GLSurfaceView.RENDERMODE_CONTINUOUSLY : GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	@Override
	public boolean isContinuousRendering() {
		return view instanceof GLSurfaceView && ((GLSurfaceView) view).getRenderMode() == GLSurfaceView.RENDERMODE_CONTINUOUSLY;
	}

	@Override public boolean isGL30Available() { return false; }
	@Override public GL20 getGL20() { return gl20; }
	@Override public GL30 getGL30() { return null; }
	@Override public void setGL20(GL20 gl20) { this.gl20 = gl20; }
	@Override public void setGL30(GL30 gl30) { }
	@Override public int getWidth() { return width; }
	@Override public int getHeight() { return height; }
	@Override public int getBackBufferWidth() { return width; }
	@Override public int getBackBufferHeight() { return height; }
	/**
	 * Always 0, while libGDX reads the display cutout insets on Android versions that have them.
	 */
	@Override public int getSafeInsetLeft() { return 0; }
	@Override public int getSafeInsetTop() { return 0; }
	@Override public int getSafeInsetBottom() { return 0; }
	@Override public int getSafeInsetRight() { return 0; }
	@Override public long getFrameId() { return frameId; }
	@Override public float getDeltaTime() { return deltaTime; }
	/**
	 * Worked out from the last frame's delta alone, so a delta of 0.02 s gives 50, while libGDX
	 * counts the frames rendered in each second.
	 */
	@Override public int getFramesPerSecond() { return deltaTime > 0 ? Math.round(1 / deltaTime) : 0; }
	@Override public GraphicsType getType() { return GraphicsType.AndroidGL; }
	@Override public GLVersion getGLVersion() { return new GLVersion(Application.ApplicationType.Android, "OpenGL ES 2.0", "", ""); }
	@Override public float getPpiX() { return metrics().xdpi; }
	@Override public float getPpiY() { return metrics().ydpi; }
	@Override public float getPpcX() { return metrics().xdpi / 2.54f; }
	@Override public float getPpcY() { return metrics().ydpi / 2.54f; }
	@Override public boolean supportsDisplayModeChange() { return false; }
	/**
	 * Null monitors and display modes and empty lists, while libGDX reports the device display as
	 * one monitor with its current mode.
	 */
	@Override public Monitor getPrimaryMonitor() { return null; }
	@Override public Monitor getMonitor() { return null; }
	@Override public Monitor[] getMonitors() { return new Monitor[0]; }
	@Override public DisplayMode[] getDisplayModes() { return new DisplayMode[0]; }
	@Override public DisplayMode[] getDisplayModes(Monitor monitor) { return new DisplayMode[0]; }
	@Override public DisplayMode getDisplayMode() { return null; }
	@Override public DisplayMode getDisplayMode(Monitor monitor) { return null; }
	@Override public boolean setFullscreenMode(DisplayMode displayMode) { return false; }
	@Override public boolean setWindowedMode(int width, int height) { return false; }
	@Override public void setTitle(String title) { }
	@Override public void setUndecorated(boolean undecorated) { }
	@Override public void setResizable(boolean resizable) { }
	@Override public void setVSync(boolean vsync) { }
	@Override public void setForegroundFPS(int fps) { }
	/**
	 * Reports the sizes asked for in config, while libGDX reports those of the EGL config it
	 * actually chose.
	 */
	@Override public BufferFormat getBufferFormat() { return new BufferFormat(config.r, config.g, config.b, config.a, config.depth, config.stencil, config.numSamples, false); }
	/**
	 * Always false, while libGDX looks the extension up in the GL extension string.
	 */
	@Override public boolean supportsExtension(String extension) { return false; }
	@Override public boolean isFullscreen() { return true; }
	@Override public Cursor newCursor(Pixmap pixmap, int xHotspot, int yHotspot) { return null; }
	@Override public void setCursor(Cursor cursor) { }
	@Override public void setSystemCursor(Cursor.SystemCursor systemCursor) { }

	private DisplayMetrics metrics() {
		return app.getContext().getResources().getDisplayMetrics();
	}
}
