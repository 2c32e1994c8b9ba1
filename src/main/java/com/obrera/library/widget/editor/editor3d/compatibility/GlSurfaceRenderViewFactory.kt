/*
 * Configures one GLSurfaceView, either supplied or built as a GLSurfaceView20 from a resolution
 * strategy, for the libGDX-compatible application and returns that same view from create. The
 * renderer is set last because GLSurfaceView rejects chooser changes after setRenderer and allows
 * setRenderer only once per view.
 */
package com.obrera.library.widget.editor.editor3d.compatibility

import android.content.Context
import android.opengl.GLSurfaceView
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration
import com.badlogic.gdx.backends.android.surfaceview.GLSurfaceView20
import com.badlogic.gdx.backends.android.surfaceview.ResolutionStrategy

class GlSurfaceRenderViewFactory(private val view: GLSurfaceView) : RenderViewFactory {
    constructor(context: Context, strategy: ResolutionStrategy) : this(GLSurfaceView20(context, strategy))

    override fun create(application: AndroidApplicationCompatible, config: AndroidApplicationConfiguration, eglConfigChooser: GLSurfaceView.EGLConfigChooser?, eglContextFactory: GLSurfaceView.EGLContextFactory, graphics: AndroidGraphicsCompatible) = view.apply {

        // With no chooser given, the config is picked from the configuration's colour bits, depth
        // and stencil.
        if (eglConfigChooser == null) {
            setEGLConfigChooser(config.r, config.g, config.b, config.a, config.depth, config.stencil)
        }else{
            setEGLConfigChooser(eglConfigChooser)
        }
        setEGLContextFactory(eglContextFactory)
        // This asks GLSurfaceView to keep the EGL context across pause and resume.
        preserveEGLContextOnPause = true
        setRenderer(graphics)
    }
}
