package com.obrera.library.widget.editor.editor3d.compatibility;

import android.opengl.GLSurfaceView;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Chooses the config that libGDX asks for, and falls back to one with only the configured colour
 * and depth sizes (no multisampling, no stencil) on devices that have no such config.
 */
class EglConfigChooserCompatible implements GLSurfaceView.EGLConfigChooser {

	private static final int EGL_OPENGL_ES2_BIT = 4;

	private final GLSurfaceView.EGLConfigChooser chooser;
	private final AndroidApplicationConfiguration config;

	EglConfigChooserCompatible(GLSurfaceView.EGLConfigChooser chooser, AndroidApplicationConfiguration config) {
		this.chooser = chooser;
		this.config = config;
	}

	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		if (chooser != null) {
			try {
				EGLConfig eglConfig = chooser.chooseConfig(egl, display);
				if (eglConfig != null) {
					return eglConfig;
				}
			} catch (IllegalArgumentException e) {
				// No config matches the requested samples or stencil: fall back below.
			}
		}
		int[] spec = {
			EGL10.EGL_RED_SIZE, config.r,
			EGL10.EGL_GREEN_SIZE, config.g,
			EGL10.EGL_BLUE_SIZE, config.b,
			EGL10.EGL_DEPTH_SIZE, config.depth,
			EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
			EGL10.EGL_NONE};
		EGLConfig[] configs = new EGLConfig[1];
		int[] count = new int[1];
		egl.eglChooseConfig(display, spec, configs, 1, count);
		return count[0] > 0 ? configs[0] : null;
	}
}
