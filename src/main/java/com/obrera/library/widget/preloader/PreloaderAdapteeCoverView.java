/*
 * Adapts a PreloaderCoverView to the PreloaderAdaptee operations, forwarding most calls one to one
 * and mapping hide to the view's cancel. setScrimColor is not overridden and stays a no-op. The
 * countdown Observable comes straight from the view, so when it completes and when it fails with
 * its "Canceled" error follow the view's own rules.
 */
package com.obrera.library.widget.preloader;

import android.content.Context;
import android.view.View;

import androidx.annotation.StringRes;

import rx.Observable;

public class PreloaderAdapteeCoverView extends PreloaderAdaptee {
    private final PreloaderCoverView view;

    public PreloaderAdapteeCoverView(PreloaderCoverView view) {
        this.view = view;
    }

    @Override
    public Context getContext() {
        return view.getContext();
    }

    @Override
    protected void show(String text, Integer uploadProgress, boolean animate, boolean buttonsTextOnly) {
        // The progress value, animate and buttonsTextOnly are dropped. Any non-null progress only
        // switches the progress bar on, so 40 and 0 look the same.
        view.show(text, uploadProgress != null);
    }

    @Override
    public void show(@StringRes int titleRes, @StringRes int buttonRes, View.OnClickListener buttonOkListener, View.OnClickListener buttonCloseListener) {
        view.show(titleRes, buttonRes, buttonOkListener, buttonCloseListener);
    }

    @Override
    public Observable<Void> showWithCountdown(long seconds, CharSequence title, boolean multiline) {
        return view.showWithCountdown(seconds, title, multiline);
    }

    @Override
    public void hide() {
        // Besides hiding the cover, this invalidates any running countdown, whose Observable then
        // ends with an error.
        view.cancel();
    }

    @Override
    protected void setMargins(int left, int top, int right, int bottom) {
        view.setMargins(left, top, right, bottom);
    }

    @Override
    protected void setGravity(int gravity) {
        view.setGravity(gravity);
    }

    @Override
    protected void setBackgroundColor(Integer color) {
        view.setMainBackgroundColor(color);
    }

    @Override
    protected void setColor(Integer color) {
        view.setMainColor(color);
    }

    @Override
    protected void setLogoVisible(boolean visible) {
        view.setLogoVisible(visible);
    }
}
