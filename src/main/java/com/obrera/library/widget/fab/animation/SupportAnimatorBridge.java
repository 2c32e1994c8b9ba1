/*
 * Adapts the reveal library's SupportAnimator to the platform Animator type, so it can be placed
 * in AnimatorSets and take ordinary listeners. Control calls and listener events are forwarded to
 * and from the wrapped animator.
 */
package com.obrera.library.widget.fab.animation;

import android.animation.Animator;
import android.animation.TimeInterpolator;

import io.codetail.animation.SupportAnimator;

class SupportAnimatorBridge extends Animator {

	/**
	 * Kept here because getDuration answers from this field, not from the wrapped animator.
	 */
	private long duration = 0;
	private final SupportAnimator animator;

	SupportAnimatorBridge(SupportAnimator animator) {
		this.animator = animator;
	}

	@Override
	public void addListener(final Animator.AnimatorListener listener) {

		if (listener == null) {
			return;
		}

		// Each listener gets its own wrapper that reports this bridge as the source, so listeners
		// and enclosing sets see the object they registered on.
		animator.addListener(new SupportAnimator.AnimatorListener() {
			@Override
			public void onAnimationStart() {
				listener.onAnimationStart(SupportAnimatorBridge.this);
			}

			@Override
			public void onAnimationEnd() {
				listener.onAnimationEnd(SupportAnimatorBridge.this);
			}

			@Override
			public void onAnimationCancel() {
				listener.onAnimationCancel(SupportAnimatorBridge.this);
			}

			@Override
			public void onAnimationRepeat() {
				listener.onAnimationRepeat(SupportAnimatorBridge.this);
			}
		});
	}

	@Override
	public void cancel() {
		animator.cancel();
	}

	@Override
	public void end() {
		animator.end();
	}

	@Override
	public long getDuration() {
		return duration;
	}

	@Override
	public long getStartDelay() {
		return 0;
	}

	@Override
	public boolean isRunning() {
		return animator.isRunning();
	}

	@Override
	public Animator setDuration(long duration) {
		try {
			this.duration = duration;
			// The cast to int wraps durations beyond the int range. A rejection by the wrapped
			// animator is ignored, but the stored duration still changes.
			animator.setDuration((int) duration);
		} catch (IllegalStateException ignored) {}
		return this;
	}

	@Override
	public void setInterpolator(TimeInterpolator interpolator) {
		try {
			animator.setInterpolator(interpolator::getInterpolation);
		} catch (IllegalStateException ignored) {}
	}

	/**
	 * Start delays are ignored here, and getStartDelay always reports 0.
	 */
	@Override
	public void setStartDelay(long startDelay) {
	}

	@Override
	public void setupEndValues() {
		animator.setupEndValues();
	}

	@Override
	public void setupStartValues() {
		animator.setupStartValues();
	}

	@Override
	public void start() {
		animator.start();
	}
}
