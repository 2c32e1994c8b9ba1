/*
 * Builds the animators that move the floating action button between its resting pose and the spot
 * where the paper reveal begins. It also builds the animator that tints the button's background
 * between two colors. The coordinator pairs the open or close move with a tint in one phase, and
 * closeInstant sets the resting pose without animating.
 */
package com.obrera.library.widget.fab.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obrera.library.services.utility.SystemUtils;

class FabAnimation {

	private final ArgbEvaluator evaluator = new ArgbEvaluator();

	void closeInstant(FloatingActionButton button, int color) {
		button.setScaleX(1);
		button.setScaleY(1);
		button.setTranslationX(0);
		button.setTranslationY(0);
		// MULTIPLY tints the background by the given color, the same mode the tint animator
		// applies.
		button.getBackground().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
	}

	/**
	 * Starts from the button's current scale and offset rather than fixed values, so it returns to
	 * rest whether the opening ran fully, ran instantly or was cut short.
	 */
	Animator createAnimatorClose(final FloatingActionButton button) {

		final float scale2 = 1;
		final float tx2 = 0;
		final float ty2 = 0;

		final AnimatorSet animatorSet = new AnimatorSet();
		final ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(button, "scaleX", new float[] {button.getScaleX(), scale2});
		final ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(button, "scaleY", new float[] {button.getScaleY(), scale2});
		final ObjectAnimator animatorX = ObjectAnimator.ofFloat(button, "translationX", new float[] {button.getTranslationX(), tx2});
		final ObjectAnimator animatorY = ObjectAnimator.ofFloat(button, "translationY", new float[] {button.getTranslationY(), ty2});
		animatorSet.playTogether(animatorScaleX, animatorScaleY, animatorX, animatorY);

		return animatorSet;
	}

	Animator createAnimatorOpen(final FloatingActionButton button, final FabAnimationData data) {

		// Scales the button so its width matches the diameter of the circle the paper reveal
		// starts from, data.radius.
		final float scale2 = data.radius * 2 / data.fabSize.x;
		// The offset is center.x minus paperWidth, plus half the button width, minus margin. For
		// example, margin 16, button 56, paperWidth 300 and center.x 260 give -16 + 28 - 300 + 260
		// = -28.
		final float tx2 = -data.margin + (float) data.fabSize.x / 2 - data.paperWidth + data.center.x;
		final float ty2 = -data.margin + (float) data.fabSize.y / 2 - data.paperHeight + data.center.y;

		final AnimatorSet animatorSet = new AnimatorSet();
		final ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(button, "scaleX", new float[] {1, scale2});
		final ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(button, "scaleY", new float[] {1, scale2});
		// The horizontal offset is mirrored in right-to-left layouts.
		final ObjectAnimator animatorX = ObjectAnimator.ofFloat(button, "translationX", new float[] {0, (SystemUtils.isRTL(button.getContext()) ? -1 : 1) * tx2});
		final ObjectAnimator animatorY = ObjectAnimator.ofFloat(button, "translationY", new float[] {0, ty2});
		animatorSet.playTogether(animatorScaleX, animatorScaleY, animatorX, animatorY);

		return animatorSet;
	}

	Animator createAnimatorTint(FloatingActionButton button, @ColorInt int colorFrom, @ColorInt int colorTo) {

		final Drawable backgroundDrawable = button.getContentBackground();
		// The evaluator is used for its side effect. Each frame it blends the two colors per ARGB
		// channel, applies the result as a MULTIPLY filter and returns null, so the animator needs
		// no target object.
		final ValueAnimator animator = ValueAnimator.ofObject((fraction, startValue, endValue) -> {
			int color = (Integer) evaluator.evaluate(fraction, startValue, endValue);
			backgroundDrawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
			backgroundDrawable.invalidateSelf();
			return null;
		}, colorFrom, colorTo);

		return animator;
	}
}
