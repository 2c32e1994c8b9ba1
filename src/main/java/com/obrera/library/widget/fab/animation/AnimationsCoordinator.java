/*
 * Morphs a floating action button into a popup paper and back in two timed phases. Opening first
 * scales, moves and tints the button toward the paper color, then circularly reveals the paper and
 * fades its content in; closing runs the reverse pair. A lock-guarded in-progress flag is set when
 * a run starts and cleared by the listener on its last animator. Open and close ignore calls while
 * that flag is set, when already in the target state, and after dispose.
 */
package com.obrera.library.widget.fab.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.graphics.Point;
import android.os.Build;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.ColorInt;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.services.utility.SystemUtils;
import com.obrera.library.widget.popupview.PopupView;

import rx.Observable;

public class AnimationsCoordinator {

    /**
     * Total time of both phases; each phase gets half, 250 ms.
     */
    private static final long DURATION = 500;

    /**
     * Read from other threads through isAnimating, waitWhileAnimating and dispose, so every access
     * is under lock.
     */
    private boolean animationInProgress = false;
    /**
     * Set when an open or close starts, not when it ends, so isOpen is already true while the
     * opening runs.
     */
    private boolean open = false;
    private boolean disposed = false;
    private final Object lock = new Object();

    private final int colorFab;
    private final int colorPaper;
    private final int radiusCircleMedium;
    private final int circleMarginInPaper;
    private final FloatingActionButton button;
    private final PopupView paper;
    private final Point size = new Point();
    private final PaperAnimation animationPaper;
    private final FabAnimation animationFab;

    /**
     * No-op listener base; cancel is routed to onAnimationEnd so subclasses treat cancel and end
     * alike.
     */
    private class AnimatorListenerCoordinator implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            onAnimationEnd(animation);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }
    private class AnimatorListenerFinish extends AnimatorListenerCoordinator {

        private final Runnable onFinished;
        /**
         * A cancelled animator reports cancel, which forwards to onAnimationEnd, and then end;
         * this flag keeps the reset and onFinished to one run.
         */
        private boolean finished = false;

        @Override
        public void onAnimationEnd(Animator animation) {
            if (finished) {
                return;
            }
            finished = true;
            synchronized (lock) {
                animationInProgress = false;
            }
            if (onFinished != null) {
                onFinished.run();
            }
        }

        private AnimatorListenerFinish(Runnable onFinished) {
            this.onFinished = onFinished;
        }
    }

    public AnimationsCoordinator(FloatingActionButton button, PopupView paper, Point size, int circleMarginInPaper, int radiusCircleMedium, @ColorInt int colorFab, @ColorInt int colorPaper) {

        this.radiusCircleMedium = radiusCircleMedium;
        this.circleMarginInPaper = circleMarginInPaper;
        this.colorFab = colorFab;
        this.colorPaper = colorPaper;
        // Kept in this object's own Point, so later changes to the caller's Point do not shift the
        // animation.
        this.size.set(size.x, size.y);
        this.button = button;
        this.paper = paper;
        this.animationFab = new FabAnimation();
        this.animationPaper = new PaperAnimation();

        // Starts hidden; opening makes it visible.
        paper.setVisibility(View.INVISIBLE);
    }

    private void animate(Animator animator1, Animator animator2, boolean instant) {

        // Instant runs use zero duration and play both phases together. Otherwise each phase takes
        // 250 ms, the first accelerating and the second decelerating, one after the other.
        long duration = instant ? 0 : DURATION / 2;
        animator1.setDuration(duration);
        animator2.setDuration(duration);

        AnimatorSet animatorSet = new AnimatorSet();

        if (instant) {
            animatorSet.playTogether(animator1, animator2);
        } else {
            animator1.setInterpolator(new AccelerateInterpolator());
            animator2.setInterpolator(new DecelerateInterpolator());
            animatorSet.playSequentially(animator1, animator2);
        }
        animatorSet.start();
    }

    private void closeInternal(boolean instant, Runnable onFinished) {

        // With the paper detached nothing is animated: the state is reset and onFinished runs at
        // once.
        if (paper.getParent() == null) {
            open = false;
            synchronized (lock) {
                animationInProgress = false;
            }
            if (onFinished != null) {
                onFinished.run();
            }
        } else if (disposed && instant) {
            open = false;
            animationFab.closeInstant(button, colorFab);
            paper.setVisibility(View.INVISIBLE);
            button.setVisibility(View.INVISIBLE);
        } else {
            FabAnimationData data = new FabAnimationData(button, size.x, size.y, circleMarginInPaper, radiusCircleMedium);
            Animator animatorReveal1 = animationPaper.createAnimatorClose(paper, data);
            // A null reveal leaves all state unchanged, and onFinished is never run.
            if (animatorReveal1 == null)
                return;
            open = false;
            synchronized (lock) {
                animationInProgress = true;
            }
            if (android.os.Build.VERSION.SDK_INT < 21) {
                button.setVisibility(View.VISIBLE);
            }
            // Hides the paper and shows the button when the shrink ends, before the button's
            // return phase.
            animatorReveal1.addListener(new AnimatorListenerCoordinator() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    paper.setVisibility(View.INVISIBLE);
                    button.setVisibility(View.VISIBLE);
                }
            });
            Animator animatorTint = animationFab.createAnimatorTint(button, colorPaper, colorFab);
            Animator animatorReveal2 = animationFab.createAnimatorClose(button);
            // Attached to the last animator of the close, so the flag clears and onFinished runs
            // only once the button is back at rest.
            animatorReveal2.addListener(new AnimatorListenerFinish(onFinished));
            animate(
                    createSet(animatorReveal1, animationPaper.createAnimatorContent(paper, 1, 0)),
                    createSet(animatorTint, animatorReveal2),
                    instant);
        }
    }

    private Animator createSet(Animator... animators) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        return animatorSet;
    }

    /**
     * Polls every 20 ms up to 100 times. It gives up after about 2 seconds even if an animation is
     * still running, and blocks its caller until then.
     */
    final void waitWhileAnimating() {
        int counter = 100;
        while (counter-- > 0) {
            synchronized (lock) {
                if (!animationInProgress) {
                    return;
                }
            }
            SystemUtils.sleepQuiet(20);
        }
    }

    public void close(boolean instant, final Runnable onFinished) {
        boolean animationInProgress;
        synchronized (lock) {
            animationInProgress = this.animationInProgress;
        }
        // Once dispose has started, close does nothing; dispose does its own closing.
        if (disposed) {
            return;
        }
        if (!animationInProgress && open) {
            closeInternal(instant, onFinished);
        }
    }

    public Observable<Void> dispose(boolean instant) {

        // Sets disposed first so open and close stop accepting calls, then waits out any running
        // animation. If the button is open, the close is subscribed on RxSchedulers.mainThread and
        // observed on RxSchedulers.threadPool. After waiting again, it completes the returned
        // Observable.
        return RxUtils.<Void>background((subscriber) -> {
            disposed = true;
            waitWhileAnimating();
            if (open) {
                // Because disposed is already set, an instant close takes the snap branch of
                // closeInternal.
                Observable<Void> closeAnimation = RxUtils.fromRunnableVoid(() -> closeInternal(instant, null));
                closeAnimation
                        .subscribeOn(RxSchedulers.mainThread)
                        .observeOn(RxSchedulers.threadPool)
                        .subscribe(new RxSubscriberSafe<Void>() {
                            @Override
                            public void onCompleted() {
                                waitWhileAnimating();
                                subscriber.onCompleted();
                            }
                        });
            } else {
                // Nothing is open, so it completes without animating.
                subscriber.onCompleted();
            }
        }).subscribeOn(RxSchedulers.mainThread);
    }

    public boolean isAnimating() {
        synchronized (lock) {
            return animationInProgress;
        }
    }

    public boolean isOpen() {
        return open;
    }

    public void open(boolean instant, final Runnable onFinished) {
        boolean animationInProgress;
        synchronized (lock) {
            animationInProgress = this.animationInProgress;
        }
        if (disposed) {
            return;
        }
        if (!animationInProgress && !open) {
            FabAnimationData data = new FabAnimationData(button, size.x, size.y, circleMarginInPaper, radiusCircleMedium);
            Animator animatorReveal1 = animationPaper.createAnimatorOpen(paper, data);
            // If the paper reveal cannot be created, the button and the state are left untouched.
            if (animatorReveal1 == null)
                return;
            open = true;
            synchronized (lock) {
                this.animationInProgress = true;
            }
            // An instant open swaps the views right away. Otherwise the swap waits for the reveal
            // to start, after the button's move-and-tint phase.
            if (instant) {
                paper.setVisibility(View.VISIBLE);
                button.setVisibility(View.INVISIBLE);
            } else {
                animatorReveal1.addListener(new AnimatorListenerCoordinator() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        paper.setVisibility(View.VISIBLE);
                        button.setVisibility(View.INVISIBLE);
                    }
                });
            }
            Animator animatorTint = animationFab.createAnimatorTint(button, colorFab, colorPaper);
            Animator animatorShow1 = animationPaper.createAnimatorContent(paper, 0, 1);
            // The finish listener sits on the content fade in the second phase, so onFinished runs
            // once the paper is shown.
            animatorShow1.addListener(new AnimatorListenerFinish(onFinished));
            animate(
                    createSet(animationFab.createAnimatorOpen(button, data), animatorTint),
                    createSet(animatorReveal1, animatorShow1),
                    instant);
        }
    }
}
