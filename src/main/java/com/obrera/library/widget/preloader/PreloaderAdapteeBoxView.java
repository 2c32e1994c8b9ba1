/*
 * Adapts a PreloaderBoxView to the PreloaderAdaptee operations by forwarding each call to the
 * wrapped view. It overrides only context, both show variants, background color, scrim color and
 * hide. Countdown, margins, gravity, main color and logo visibility keep the base behavior, so
 * showWithCountdown here completes immediately without showing anything.
 */
package com.obrera.library.widget.preloader;

import android.content.Context;
import android.view.View;

import androidx.annotation.StringRes;

class PreloaderAdapteeBoxView extends PreloaderAdaptee {
    private final PreloaderBoxView view;

    public PreloaderAdapteeBoxView(PreloaderBoxView view) {
        this.view = view;
    }

    @Override
    public Context getContext() {
        return view.getContext();
    }

    @Override
    protected void show(String text, Integer uploadProgress, boolean animate, boolean buttonsTextOnly) {
        // A null progress uses the two-argument showProgress, which has no animate flag; a value
        // goes to the overload that takes both the value and animate.
        if (uploadProgress == null) {
            view.showProgress(text, buttonsTextOnly);
        } else {
            view.showProgress(text, uploadProgress, animate, buttonsTextOnly);
        }
    }

    @Override
    public void show(@StringRes int titleRes, @StringRes int buttonRes, View.OnClickListener buttonOkListener, View.OnClickListener buttonCloseListener) {
        // Only the title string reaches the view, with no progress and buttonsTextOnly true. The
        // button text and both listeners are not passed on.
        this.show(view.getContext().getString(titleRes), null, false, true);
    }

    @Override
    protected void setBackgroundColor(Integer color) {
        view.setMainBackgroundColor(color);
    }

    @Override
    public void setScrimColor(Integer color) {
        view.setScrimColor(color);
    }

    @Override
    public void hide() {
        view.hideProgress();
    }
}
