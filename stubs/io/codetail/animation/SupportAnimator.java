// Stands in for CircularReveal's io.codetail.animation.SupportAnimator (ozodrukh, not served by any registry).
package io.codetail.animation;

import android.animation.Animator;
import android.view.animation.Interpolator;

/**
 * Wraps the framework's circular reveal animator.
 */
public class SupportAnimator {

	/**
	 * Callbacks of the reveal, without the animator argument.
	 */
	public interface AnimatorListener {
		void onAnimationStart();

		void onAnimationEnd();

		void onAnimationCancel();

		void onAnimationRepeat();
	}

	/**
	 * Held directly, not through a weak reference as in the library's Lollipop animator.
	 */
	private final Animator animator;

	SupportAnimator(Animator animator) {
		this.animator = animator;
	}

	public void addListener(final AnimatorListener listener) {
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				listener.onAnimationStart();
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				listener.onAnimationEnd();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				listener.onAnimationCancel();
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				listener.onAnimationRepeat();
			}
		});
	}

	public boolean isRunning() {
		return animator.isRunning();
	}

	public void setDuration(int duration) {
		animator.setDuration(duration);
	}

	public void setInterpolator(Interpolator interpolator) {
		animator.setInterpolator(interpolator);
	}

	public void setupStartValues() {
		animator.setupStartValues();
	}

	public void setupEndValues() {
		animator.setupEndValues();
	}

	public void start() {
		animator.start();
	}

	public void cancel() {
		animator.cancel();
	}

	public void end() {
		animator.end();
	}
}
