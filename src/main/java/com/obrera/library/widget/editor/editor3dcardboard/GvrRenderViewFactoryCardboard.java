/*
 * Hands a preconfigured GvrView to the 3D editor as its render view and wires the VR SDK's stereo
 * callbacks into the app's graphics and listener. The view must be supplied through setup before
 * create runs, and it is held only weakly. create switches off the transition view, turns on
 * trigger emulation and async reprojection, and installs a StereoRenderer adapter. Head transforms
 * and eye draws go through Gdx.execute to the application listener, but only when that listener
 * implements CardboardGraphics.ApplicationListener. Surface creation, resize, frame finish and
 * shutdown go straight to the graphics object.
 */
package com.obrera.library.widget.editor.editor3dcardboard;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.vr.sdk.base.Eye;
import com.google.vr.sdk.base.GvrView;
import com.google.vr.sdk.base.HeadTransform;
import com.google.vr.sdk.base.Viewport;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.widget.editor.editor3d.compatibility.AndroidApplicationCompatible;
import com.obrera.library.widget.editor.editor3d.compatibility.AndroidGraphicsCompatible;
import com.obrera.library.widget.editor.editor3d.compatibility.RenderViewFactory;

import java.lang.ref.WeakReference;

import javax.inject.Inject;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GvrRenderViewFactoryCardboard implements RenderViewFactory {

    /**
     * Injected app configuration; create reads it only to decide whether to hide the VR settings
     * button.
     */
    private final ApplicationConfiguration configuration;
    /**
     * Starts empty, so create run before setup gets null from get().
     */
    private WeakReference<GvrView> cardboardView = new WeakReference<>(null);

    @Inject
    public GvrRenderViewFactoryCardboard(ApplicationConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Builds an anonymous StereoRenderer around the given graphics object and makes it the view's
     * renderer, replacing any earlier one.
     */
    private void setupRenderer(final AndroidApplicationCompatible application, final GvrView gvrView, final AndroidGraphicsCompatible renderer) {
        gvrView.setRenderer(new GvrView.StereoRenderer() {

            // The stereo surface callbacks carry no GL10, so this instance is passed wherever the
            // graphics object expects one.
            private final GL10 dummyGl = new DummyGl();
            private WeakReference<AndroidGraphicsCompatible> graphics = new WeakReference<>(null);

            // Anonymous classes cannot take constructor arguments, so the graphics object comes in
            // here, and returning this lets the call chain straight into setRenderer.
            private GvrView.StereoRenderer setup(AndroidGraphicsCompatible graphics) {
                this.graphics = new WeakReference<>(graphics);
                return this;
            }

            @Override
            public void onNewFrame(final HeadTransform headTransform) {

                // The head transform is handed over through Gdx.execute with the application, and
                // listeners that are not the Cardboard listener type simply get nothing.
                Gdx.execute(application, () -> {
                    final ApplicationListener listener = application.getApplicationListener();
                    if (listener instanceof CardboardGraphics.ApplicationListener) {
                        ((CardboardGraphics.ApplicationListener) listener).onNewFrame(headTransform);
                    }
                });
            }

            @Override
            public void onDrawEye(final Eye eye) {

                Gdx.execute(application, () -> {
                    final ApplicationListener listener = application.getApplicationListener();
                    if (listener instanceof CardboardGraphics.ApplicationListener) {
                        ((CardboardGraphics.ApplicationListener) listener).onDrawEye(eye);
                    }
                });
            }

            @Override
            public void onFinishFrame(Viewport viewport) {

                // The frame is actually rendered here, once per frame after the eyes, through
                // onDrawFrame with a null GL; each callback reads the weak reference again and
                // does nothing once it has been cleared.
                final AndroidGraphicsCompatible _renderer = graphics.get();
                if (_renderer != null) {
                    _renderer.onDrawFrame(null);
                }
            }

            @Override
            public void onSurfaceChanged(int width, int height) {

                final AndroidGraphicsCompatible _renderer = graphics.get();
                if (_renderer != null) {
                    _renderer.onSurfaceChanged(dummyGl, width, height);
                }
            }

            @Override
            public void onSurfaceCreated(EGLConfig eglConfig) {

                final AndroidGraphicsCompatible _renderer = graphics.get();
                if (_renderer != null) {
                    _renderer.onSurfaceCreated(dummyGl, eglConfig);
                }
            }

            @Override
            public void onRendererShutdown() {

                final AndroidGraphicsCompatible _renderer = graphics.get();
                if (_renderer != null) {
                    // Shutdown of the stereo renderer disposes the graphics object.
                    _renderer.dispose();
                }
            }

        }.setup(renderer));
    }

    /**
     * Must be called before create, which takes the view from here; it returns this so it can be
     * chained after injection.
     */
    public GvrRenderViewFactoryCardboard setup(GvrView view) {
        this.cardboardView = new WeakReference<>(view);
        return this;
    }

    @Override
    public GvrView create(final AndroidApplicationCompatible application,
                       final AndroidApplicationConfiguration configuration,
                       final GLSurfaceView.EGLConfigChooser eglConfigChooser,
                       final GLSurfaceView.EGLContextFactory eglContextFactory,
                       final AndroidGraphicsCompatible renderer) {

        // The configuration parameter hides the field, so the settings check below uses
        // this.configuration, the injected app configuration, and not the
        // AndroidApplicationConfiguration argument.
        final GvrView cardboardView = this.cardboardView.get();

        cardboardView.setTransitionViewEnabled(false);
        cardboardView.enableCardboardTriggerEmulation();
        cardboardView.setAsyncReprojectionEnabled(true);

        setupRenderer(application, cardboardView, renderer);

        // Looks for the settings button by its resource name in the com.google.vr.vrcore package,
        // reaching it through the view's first child and that child's first child. Any cast or
        // lookup error is caught and ignored, so the view is returned either way and the button
        // stays visible.
        if(this.configuration.isVrSettingsButtonHidden()) {
            try {
                final ViewGroup frame = (ViewGroup) cardboardView.getChildAt(0);
                final View toolbar = frame.getChildAt(0);
                final View button = toolbar.findViewById(toolbar.getResources().getIdentifier("ui_settings_button", "id", "com.google.vr.vrcore"));
                if (button != null) {
                    button.setVisibility(View.GONE);
                }
            } catch (Throwable t) {}
        }

        return cardboardView;
    }
}
