// Stands in for com.badlogic.gdx.backends.android.surfaceview.FillResolutionStrategy (libGDX Android backend): the view takes all the space offered.
package com.badlogic.gdx.backends.android.surfaceview;

import android.view.View;

/** Uses the full size of both measure specs. */
public class FillResolutionStrategy implements ResolutionStrategy {

	@Override
	public MeasuredDimension calcMeasures(int widthMeasureSpec, int heightMeasureSpec) {
		return new MeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
	}
}
