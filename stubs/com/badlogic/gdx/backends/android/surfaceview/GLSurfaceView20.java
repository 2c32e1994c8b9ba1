// Stands in for com.badlogic.gdx.backends.android.surfaceview.GLSurfaceView20 (libGDX Android backend): a GLSurfaceView for GLES 2 sized by a ResolutionStrategy.
package com.badlogic.gdx.backends.android.surfaceview;

import android.content.Context;
import android.opengl.GLSurfaceView;

/** GLSurfaceView asking for a GLES 2 context, measured by its strategy. */
public class GLSurfaceView20 extends GLSurfaceView {
	private final ResolutionStrategy resolutionStrategy;

	public GLSurfaceView20(Context context, ResolutionStrategy resolutionStrategy) {
		super(context);
		this.resolutionStrategy = resolutionStrategy;
		setEGLContextClientVersion(2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		ResolutionStrategy.MeasuredDimension measures = resolutionStrategy.calcMeasures(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(measures.width, measures.height);
	}
}
