/*
 * Cross-fades between two drawables stacked as the layers of a LayerDrawable, the top layer being
 * the one shown. Each switch runs two animators in sequence: the top image fades out over 750 ms
 * to reveal the lower one, then the layers are swapped and the faded image is restored to full
 * alpha underneath over 500 ms. With auto play on, the next switch is queued 5000 ms after each
 * animation ends, so switches start about 6.25 seconds apart.
 */
package com.obrera.library.activity.fragment.dialog.purchase;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

public class SnapshotDrawableAnimation extends LayerDrawable {
    /**
     * Milliseconds between the end of one switch and the start of the next during auto play.
     */
    private static final int AUTO_PLAY_DELAY = 5000;
    private static final int ANIMATION_DURATION_STEP_0 = 750;
    private static final int ANIMATION_DURATION_STEP_1 = 500;

    /**
     * Kept so animateToNextImage can pick the old and new image by index even after the layers
     * have been swapped.
     */
    private final Drawable[] drawables;
    private boolean animating = false;
    /**
     * Index of the image currently on top; starts at 1 because the second drawable is the upper
     * layer.
     */
    private int main = 1;
    private Subscription autoPlaySubscription = null;
    private boolean autoPlayEnabled = false;

    public SnapshotDrawableAnimation(Context context, @DrawableRes int drawable1Id, @DrawableRes int drawable2Id) {
        // mutate() gives each drawable its own state, so the alpha changes here do not affect
        // other users of the same resource.
        this(new Drawable[] {
                ContextCompat.getDrawable(context, drawable1Id).mutate(),
                ContextCompat.getDrawable(context, drawable2Id).mutate()
        });
    }

    private Animator animateToNextImageStep0(final Drawable oldImage) {
        Animator animator = ObjectAnimator.ofInt(oldImage, "alpha", 255, 0);
        animator.setDuration(ANIMATION_DURATION_STEP_0).setInterpolator(new DecelerateInterpolator());
        return animator;
    }

    private Animator animateToNextImageStep1(final Drawable oldImage, final Drawable newImage) {
        // Restores the outgoing image to full alpha while it sits under the new top image, so both
        // images are opaque when the next switch begins.
        Animator animator = ObjectAnimator.ofInt(oldImage, "alpha", 0, 255);
        oldImage.setAlpha(0);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Clears both layers first so the swap never leaves one drawable held by two
                // layers at once.
                setDrawableByLayerId(0, null);
                setDrawableByLayerId(1, null);
                setDrawableByLayerId(0, oldImage);
                setDrawableByLayerId(1, newImage);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled fade still restores alpha, requeues auto play and clears the
                // animating flag, so the drawable is never left stuck mid-switch.
                onAnimationEnd(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                oldImage.setAlpha(255);
                queueNextAutoPlay();
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(ANIMATION_DURATION_STEP_1).setInterpolator(new AccelerateInterpolator());

        return animator;
    }

    /**
     * Cancels any pending switch before queuing a new one; the call from onAnimationEnd therefore
     * replaces the timer queued when the switch started, so the delay is counted from the end of
     * the animation.
     */
    private void queueNextAutoPlay() {
        if (autoPlaySubscription != null) {
            autoPlaySubscription.unsubscribe();
        }

        if (autoPlayEnabled) {
            // Delayed by 5000 ms and run on the main thread, where the animators must start; the
            // enabled flag is checked again because auto play may have been turned off during the
            // wait.
            autoPlaySubscription = Observable.create(subscriber -> {
                if (autoPlayEnabled) {
                    animateToNextImage();
                    autoPlaySubscription = null;
                }
                subscriber.onCompleted();
                queueNextAutoPlay();
            })
                    .subscribeOn(RxSchedulers.mainThread)
                    .delaySubscription(AUTO_PLAY_DELAY, TimeUnit.MILLISECONDS)
                    .subscribe(new RxSubscriberSafe());
        }
    }

    /**
     * Calls made while a switch is running are ignored, so main always names the image that ends
     * up on top.
     */
    void animateToNextImage() {
        if (animating) {
            return;
        }

        // With two images the next index simply toggles between 0 and 1; main changes before the
        // animation so the next call animates the other way.
        int next = (main == 1 ? 0 : 1);
        final Drawable oldImage = drawables[main];
        final Drawable newImage = drawables[next];
        main = next;
        animating = true;

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animateToNextImageStep0(oldImage), animateToNextImageStep1(oldImage, newImage));
        animatorSet.start();
    }

    /**
     * Turning auto play off keeps any pending callback from animating, and queueNextAutoPlay
     * cancels it.
     */
    void setAutoPlayEnabled(boolean autoPlayEnabled) {
        this.autoPlayEnabled = autoPlayEnabled;
        queueNextAutoPlay();
    }

    private SnapshotDrawableAnimation(Drawable[] drawables) {
        super(drawables);
        this.drawables = drawables;

        // Layer ids equal to their indexes let setDrawableByLayerId(0) and (1) address the bottom
        // and top layers.
        setId(0, 0);
        setId(1, 1);
    }
}
