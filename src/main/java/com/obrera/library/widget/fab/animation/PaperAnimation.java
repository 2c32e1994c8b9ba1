/*
 * Creates the circular reveal and content fade animators for the paper, with the reveal wrapped so
 * it can join standard AnimatorSets.
 */
package com.obrera.library.widget.fab.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.annotation.Nullable;

import com.obrera.library.widget.popupview.PopupView;

import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;

class PaperAnimation {

	@Nullable
	private Animator createAnimator(final View viewRoot, final FabAnimationData data, final boolean open) {
		try {
			final SupportAnimator animator = ViewAnimationUtils.createCircularReveal(
					viewRoot,
					data.center.x,
					data.center.y,
					open ? data.radius : data.radiusBig,
					open ? data.radiusBig : data.radius);
			return new SupportAnimatorBridge(animator);
		} catch (IllegalStateException ignored) {
			return null;
		}
	}

	@Nullable
	Animator createAnimatorClose(final View viewRoot, final FabAnimationData data) {
		return createAnimator(viewRoot, data, false);
	}

	Animator createAnimatorContent(PopupView viewContent, float alphaFrom, float alphaTo) {
		// ObjectAnimator drives the PopupView through the setContentAlpha setter it finds from the
		// property name.
		return ObjectAnimator.ofFloat(viewContent, "contentAlpha", new float[] {alphaFrom, alphaTo});
	}

	@Nullable
	Animator createAnimatorOpen(final View viewRoot, final FabAnimationData data) {
		return createAnimator(viewRoot, data, true);
	}
}
