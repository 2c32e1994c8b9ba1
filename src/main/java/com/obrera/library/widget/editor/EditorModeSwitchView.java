/*
 * A vertical menu of EditorModeSwitchButtonView children over a ModeSwitchDrawable background; it
 * opens to its full height or collapses to one button's height. The full height is measured once
 * after buttons are added and then cached. openClose ends any running transition and creates a new
 * OpenCloseAnimationState. That state either sets the target height directly or animates the
 * layout height toward it, and it completes the given Subscriber when it finishes. Visibility
 * requests are remembered separately, so a loading flag can hide the menu and later restore the
 * last requested visibility.
 */
package com.obrera.library.widget.editor;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.obrera.library.widget.drawable.ModeSwitchDrawable;
import com.obrera.library.widget.editor.helper.HelperEditorModeSwitch;

import rx.Subscriber;

public class EditorModeSwitchView extends LinearLayout {

    private final HelperEditorModeSwitch.Design design;

    /**
     * Full open height, 0 until measured. addButton resets it so the next measure records the
     * taller stack.
     */
    private int height = 0;
    private boolean open = false;
    private boolean loading = false;
    private int visibility = View.VISIBLE;
    /**
     * Initial placeholder so openClose always has a state to finish. Finishing it hides the view,
     * because its open flag is false.
     */
    private OpenCloseAnimationState state = new OpenCloseAnimationState(this, null, false);

    public EditorModeSwitchView(Context context, HelperEditorModeSwitch.Design design) {
        super(context);

        this.design = design;
        final Drawable drawable = new ModeSwitchDrawable(context, design.buttonSize);
        setBackground(drawable);

        setOrientation(LinearLayout.VERTICAL);
        setVisibility(View.INVISIBLE);
        setPadding(0, 0, 0, design.buttonSize);
    }

    public int addButton() {
        final int index = getChildCount();
        height = 0;
        addView(new EditorModeSwitchButtonView(getContext(), design, index == 0));
        return index;
    }

    public boolean isOpen() {
        return open;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (height == 0) {
            height = getMeasuredHeight();
        }
    }

    public void openClose(Subscriber subscriber, boolean animate, boolean value) {
        if (state != null) {
            state.finish(true);
        }

        // Opening goes from the current height, at least one button size, to the cached full
        // height. Closing goes from the current height down to one button size.
        final int size[] = value ? new int[] {Math.max(getMeasuredHeight(), design.buttonSize), height} : new int[] {getMeasuredHeight(), design.buttonSize};

        state = new OpenCloseAnimationState(this, subscriber, value);

        // The full height is not known yet, so the view wraps its content while invisible and
        // start is deferred with post until layout has measured. The lambda then reads the height
        // field itself, because the size array captured it as 0.
        if (height == 0) {
            state.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setVisibility(INVISIBLE);
            post(() -> state.start(animate, size[0], value ? height : size[1]));
        } else {
            state.start(animate, size[0], size[1]);
        }
    }

    public void setButtonIconAndTitle(int index, @DrawableRes int icon, @StringRes int title) {
        final EditorModeSwitchButtonView button = (EditorModeSwitchButtonView) getChildAt(index);
        button.setIconAndText(icon, getContext().getString(title));
    }

    public void setButtonListener(int index, OnClickListener listener) {
        getChildAt(index).setOnClickListener(listener);
    }

    /**
     * For example, setVisibility(VISIBLE) while loading keeps the view invisible, and
     * setLoading(false) then shows it, because the remembered value is reapplied.
     */
    public void setLoading(boolean value) {
        this.loading = value;
        setVisibility(visibility);
    }

    @Override
    public void setVisibility(int visibility) {
        this.visibility = visibility;
        super.setVisibility(loading ? INVISIBLE : visibility);
    }

    /**
     * Represents one open or close transition, and openClose replaces it on every call. Once
     * finished it ignores start and setHeight, so a superseded transition cannot resize the
     * layout.
     */
    private static class OpenCloseAnimationState {

        private final Subscriber subscriber;
        private final EditorModeSwitchView layout;
        private final boolean open;
        private boolean finished = false;
        private Animator animator = null;

        private OpenCloseAnimationState(EditorModeSwitchView layout, Subscriber subscriber, boolean open) {
            this.layout = layout;
            this.subscriber = subscriber;
            this.open = open;
        }

        /**
         * finished is set before the animator is cancelled, so the cancel callback's route back
         * into finish returns at once. The field is cleared first, so the animator is cancelled
         * only once.
         */
        private void finish(boolean cancel) {
            if (finished) {
                return;
            }
            finished = true;
            if (subscriber != null) {
                subscriber.onCompleted();
            }
            if (animator != null) {
                final Animator animator = this.animator;
                this.animator = null;
                animator.cancel();
            }
            if (!open) {
                layout.setVisibility(INVISIBLE);
            }
        }

        private void start(boolean animate, int height1, int height2) {
            if (finished) {
                return;
            }
            // True when this transition changes the layout's open flag.
            final boolean animated = layout.open != open;
            layout.open = open;
            if (animate || !animated) {
                if (open) {
                    layout.setVisibility(View.VISIBLE);
                }
                setHeight(height2);
                finish(false);
            } else {
                startAnimation(height1, height2);
            }
        }

        private void startAnimation(int height1, int height2) {
            layout.setVisibility(View.VISIBLE);
            setHeight(height1);

            // ObjectAnimator drives the public setHeight(int) below through its property name,
            // over 200 ms with an accelerating curve.
            animator = ObjectAnimator.ofInt(this, "height", height1, height2).setDuration(200);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    finish(false);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // A cancel is treated like a normal end, so the subscriber is completed either
                    // way.
                    onAnimationEnd(animation);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            animator.start();
        }

        public void setHeight(int value) {
            if (!finished) {
                ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
                layoutParams.height = value;
                layout.setLayoutParams(layoutParams);
            }
        }

    }
}
