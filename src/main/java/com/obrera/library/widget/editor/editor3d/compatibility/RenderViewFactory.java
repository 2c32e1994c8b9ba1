/*
 * Builds the view the graphics draw into, from the application, configuration, EGL config chooser
 * and context factory, and the graphics object itself.
 */
package com.obrera.library.widget.editor.editor3d.compatibility;

import android.opengl.GLSurfaceView;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

public interface RenderViewFactory {

	View create(
		AndroidApplicationCompatible compatible,
		AndroidApplicationConfiguration configuration,
		GLSurfaceView.EGLConfigChooser eglConfigChooser,
		GLSurfaceView.EGLContextFactory eglContextFactory,
		AndroidGraphicsCompatible graphicsCompatible);
}
