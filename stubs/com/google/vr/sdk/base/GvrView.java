// Stand-in for the Google VR SDK's GvrView: a viewer without head tracking that draws one eye over the whole view.
package com.google.vr.sdk.base;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.widget.FrameLayout;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renders through a GLSurfaceView child. A tap on the view is the Cardboard trigger once trigger
 * emulation is on. A view in edit mode gets no surface.
 */
public class GvrView extends FrameLayout {

	private final GLSurfaceView surfaceView;
	private StereoRenderer renderer;
	private Runnable triggerListener;

	public GvrView(Context context) {
		super(context);
		if (isInEditMode()) {
			surfaceView = null;
		} else {
			surfaceView = new GLSurfaceView(context);
			surfaceView.setEGLContextClientVersion(2);
			addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * Each frame is one new frame with a fixed head, one eye and the finish.
	 */
	public void setRenderer(final StereoRenderer renderer) {
		this.renderer = renderer;
		surfaceView.setRenderer(new GLSurfaceView.Renderer() {
			@Override
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
				renderer.onSurfaceCreated(config);
			}

			@Override
			public void onSurfaceChanged(GL10 gl, int width, int height) {
				renderer.onSurfaceChanged(width, height);
			}

			@Override
			public void onDrawFrame(GL10 gl) {
				renderer.onNewFrame(new HeadTransform());
				renderer.onDrawEye(new Eye());
				renderer.onFinishFrame(new Viewport());
			}
		});
	}

	public void setOnCardboardTriggerListener(Runnable listener) {
		this.triggerListener = listener;
	}

	public void enableCardboardTriggerEmulation() {
		setOnClickListener(view -> {
			if (triggerListener != null) {
				triggerListener.run();
			}
		});
	}

	/**
	 * The stand-in shows no transition screen.
	 */
	public void setTransitionViewEnabled(boolean enabled) {
	}

	/**
	 * Frames are drawn as they come, without reprojection.
	 */
	public void setAsyncReprojectionEnabled(boolean enabled) {
	}

	/**
	 * The surface keeps its default configuration.
	 */
	public void setMultisampling(int samples) {
	}

	public void onPause() {
		if (renderer != null) {
			surfaceView.onPause();
		}
	}

	public void onResume() {
		if (renderer != null) {
			surfaceView.onResume();
		}
	}

	/**
	 * There is no transition screen to leave.
	 */
	public void onBackPressed() {
	}

	public void shutdown() {
		if (renderer != null) {
			renderer.onRendererShutdown();
		}
	}

	public interface StereoRenderer {

		void onNewFrame(HeadTransform headTransform);

		void onDrawEye(Eye eye);

		void onFinishFrame(Viewport viewport);

		void onSurfaceChanged(int width, int height);

		void onSurfaceCreated(EGLConfig config);

		void onRendererShutdown();
	}
}
