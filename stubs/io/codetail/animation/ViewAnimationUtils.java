// Stands in for CircularReveal's io.codetail.animation.ViewAnimationUtils (ozodrukh, not served by any registry), handing on to the framework's ViewAnimationUtils.
package io.codetail.animation;

import android.view.View;

public final class ViewAnimationUtils {

	private ViewAnimationUtils() {
	}

	/**
	 * A circle around the center (in the view's coordinates) growing or shrinking from startRadius
	 * to endRadius.
	 */
	public static SupportAnimator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
		return new SupportAnimator(android.view.ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius));
	}
}
