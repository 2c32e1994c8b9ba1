// Stands in for com.badlogic.gdx.backends.android.surfaceview.ResolutionStrategy (libGDX Android backend): how the GL view measures itself.
package com.badlogic.gdx.backends.android.surfaceview;

/** Gives the view's size from its measure specs. */
public interface ResolutionStrategy {

	MeasuredDimension calcMeasures(int widthMeasureSpec, int heightMeasureSpec);

	class MeasuredDimension {
		public final int width;
		public final int height;

		public MeasuredDimension(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}
}
