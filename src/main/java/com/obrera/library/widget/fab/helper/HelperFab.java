/*
 * Shows a floating action button that opens a popup content view, with a second button that stands
 * in for it while a spinner runs. The constructor styles both buttons and hides the content. It
 * then builds an AnimationsCoordinator once the container has a measured size. open and close go
 * through that coordinator. Once opening has finished, a touch on the container or a press on the
 * popup's close control closes it, and these listeners are removed again after closing. dispose
 * tears everything down once on the main thread, and the coordinator field is written and read
 * under lock.
 */
package com.obrera.library.widget.fab.helper;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obrera.library.R;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.widget.drawable.DrawableUtils;
import com.obrera.library.widget.fab.animation.AnimationsCoordinator;
import com.obrera.library.widget.popupview.PopupView;
import com.obrera.library.widget.preloader.PreloaderDrawable;

import io.codetail.widget.RevealFrameLayout;

import rx.Observable;

public class HelperFab {

	final ViewGroup contentViewContainer;
	final PopupView contentView;
	final FloatingActionButton button;

	private final FloatingActionButton buttonPreloader;
	/**
	 * Used as a multiply tint on the preloader button's background, and also passed to the
	 * coordinator.
	 */
	private static final int COLOR_FAB = 0xfff1453d;
	private boolean disposed = false;
	private AnimationsCoordinator coordinator = null;
	private final Object lock = new Object();

	public HelperFab(final ViewGroup contentViewContainer, FloatingActionButton button, FloatingActionButton buttonPreloader, final boolean top, PopupView contentView) {
		this.contentViewContainer = contentViewContainer;
		this.contentView = contentView;
		this.button = button;
		this.buttonPreloader = buttonPreloader;

		this.buttonPreloader.setImageDrawable(new PreloaderDrawable(button.getContext(), Color.WHITE, R.dimen.fab_preloader_padding));

		Drawable background = this.buttonPreloader.getContentBackground();
		background.setColorFilter(COLOR_FAB, PorterDuff.Mode.MULTIPLY);
		background.invalidateSelf();

		this.button.setImageDrawable(DrawableUtils.INSTANCE.vector(contentView.getContext(), R.drawable.icon_plus_fab, Color.WHITE));
		// Stays hidden until the coordinator opens it.
		this.contentView.setVisibility(View.INVISIBLE);

		// With 20 tries and a 500 ms delay, setup waits for layout for roughly ten seconds before
		// giving up.
		setupCoordinator(contentViewContainer, contentView, top, 20);
	}

	/**
	 * Closes only when the popup reports that it may be closed.
	 */
	private void closeIfCan() {
		if (this.contentView.getCanClose()) close(null);
	}

	private void setButtonIcon(boolean preloader) {

		// The main button shows only when no spinner is running and the popup is not open; a
		// coordinator that does not exist yet counts as closed.
		this.button.setVisibility(!preloader && (this.coordinator == null || !this.coordinator.isOpen()) ? View.VISIBLE : View.INVISIBLE);
		this.buttonPreloader.setVisibility(preloader ? View.VISIBLE : View.INVISIBLE);
	}

	private void setupCoordinator(final ViewGroup contentViewContainer, final PopupView contentView, final boolean top, final int tries) {

		if (this.disposed) return;

		// container not laid out yet: retry later
		if (contentViewContainer.getMeasuredWidth() == 0 || contentViewContainer.getMeasuredHeight() == 0) {
			// Each retry passes tries - 1, so a container that never gets a size stops retrying
			// once tries reaches 0, and no coordinator is ever made.
			if (tries > 0) contentViewContainer.postDelayed(() -> setupCoordinator(contentViewContainer, contentView, top, tries - 1), 500);
			return;
		}

		// Measuring with AT_MOST bounded by the container gives the content's natural size, and
		// that size becomes viewSize.
		contentView.measure(
				View.MeasureSpec.makeMeasureSpec(contentViewContainer.getMeasuredWidth(), View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(contentViewContainer.getMeasuredHeight(), View.MeasureSpec.AT_MOST)
		);

		final int margin = contentViewContainer.getResources().getDimensionPixelSize(R.dimen.editor_popup_margin);
		final Point viewSize = new Point(contentView.getMeasuredWidth(), contentView.getMeasuredHeight());

		FrameLayout.LayoutParams params;

		// The content is wrapped in a reveal frame anchored bottom-end in the container; when top
		// is true, the content fills the frame's height.
		FrameLayout view = new RevealFrameLayout(contentViewContainer.getContext());

		view.addView(contentView, params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, top ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));
		params.gravity = Gravity.BOTTOM | Gravity.END;

		contentViewContainer.addView(view, params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		params.gravity = Gravity.BOTTOM | Gravity.END;

		// Shows the main button now that setup has reached this point.
		setButtonIcon(false);

		synchronized (lock) {
			// The fifth argument is the smaller of (width - 6 margins) / 2 and (height - 4
			// margins) / 2. For example, a 600x400 view with a 20 px margin gives min(240, 160) =
			// 160.
			this.coordinator = new AnimationsCoordinator(
					button,
					contentView,
					viewSize,
					- margin,
					Math.min((viewSize.x - 6 * margin) / 2, (viewSize.y - 4 * margin) / 2),
					COLOR_FAB,
					Color.WHITE
			);
		}
	}

	private void setupListeners(boolean enabled) {

		if (enabled) {
			// Returns false so the touch still reaches views below after the close is attempted.
			this.contentViewContainer.setOnTouchListener((view, event) -> {
				closeIfCan();
				return false;
			});
			this.contentView.setOnCloseClickListener(v -> closeIfCan());
		} else {
			this.contentViewContainer.setOnTouchListener(null);
			this.contentViewContainer.setClickable(false);
			this.contentView.setOnCloseClickListener(null);
		}
	}

	public void close(final Runnable runnable) {
		AnimationsCoordinator coordinator;
		// The coordinator is copied under the lock and then used outside it, so animation
		// callbacks never run while the lock is held.
		synchronized (lock) {
			coordinator = this.coordinator;
		}
		if (!this.disposed && coordinator != null) {
			coordinator.close(false, () -> {
				// Listeners are removed only after the close animation ends, and the caller's
				// runnable runs after that.
				setupListeners(false);
				if (runnable != null) runnable.run();
			});
		}
	}

	public Observable<Void> dispose(final boolean animated) {

		return Observable.<Void>create(subscriber -> {
			synchronized (lock) {
				// A repeat dispose emits and completes at once without touching any views.
				if (this.disposed) {
					subscriber.onNext(null);
					subscriber.onCompleted();
					return;
				}
				// If the popup is idle, both buttons are hidden before the coordinator is torn
				// down.
				if (this.coordinator != null && !this.coordinator.isOpen() && !this.coordinator.isAnimating()) {
					setButtonPreloader(false, true);
				}
				this.disposed = true;
				setupListeners(false);

				(this.coordinator == null ? Observable.<Void>empty() : this.coordinator.dispose(animated))
						.observeOn(RxSchedulers.mainThread)
						.subscribe(new RxSubscriberSafe<Void>() {

							@Override
							public void onCompleted() {

								// Removes the reveal wrapper, which is the content's parent, from
								// the container.
								contentViewContainer.removeView((View) contentView.getParent());
								contentViewContainer.setBackground(null);
								contentView.dispose();
								button.setVisibility(View.INVISIBLE);

								subscriber.onNext(null);
								subscriber.onCompleted();
							}

							@Override
							public void onErrorSafe(Throwable error) {
								// An error takes the same cleanup path, so the subscriber still
								// gets onNext and onCompleted.
								onCompleted();
							}
						});
			}
		}).subscribeOn(RxSchedulers.mainThread);
	}

	public boolean isOpen() {
		synchronized (lock) {
			return this.coordinator != null && this.coordinator.isOpen();
		}
	}

	public void open(final boolean animate) {
		AnimationsCoordinator coordinator;
		synchronized (lock) {
			coordinator = this.coordinator;
		}
		if (!this.disposed && coordinator != null) {
			// Listeners are attached only once opening has finished.
			coordinator.open(animate, () -> setupListeners(true));
		}
	}

	public void setButtonPreloader(final boolean preloader, final boolean destroy) {

		synchronized (lock) {
			if (!this.disposed) {

				// The content stays visible only while open, and only when no spinner is shown and
				// no destroy is requested.
				this.contentView.setVisibility(isOpen() && !destroy && !preloader ? View.VISIBLE : View.INVISIBLE);

				if (destroy) {
					this.button.setVisibility(View.INVISIBLE);
					this.buttonPreloader.setVisibility(View.INVISIBLE);
				} else {
					setButtonIcon(preloader);
				}
			}
		}
	}
}
