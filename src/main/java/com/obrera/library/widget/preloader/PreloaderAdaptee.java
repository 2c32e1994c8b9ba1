/*
 * Defines the preloader operations as do-nothing defaults that concrete adapters override for
 * their own view. getContext returns null, every show and setter method does nothing, and
 * showWithCountdown returns an Observable that completes at once without emitting. Callers can
 * therefore invoke any operation on any adapter, and operations an adapter does not support simply
 * have no effect.
 */
package com.obrera.library.widget.preloader;

import android.content.Context;
import android.view.View;

import androidx.annotation.StringRes;

import rx.Observable;

@SuppressWarnings("unused")
public class PreloaderAdaptee {
    protected Context getContext() {
        return null;
    }

    protected void show(String text, Integer uploadProgress, boolean animate, boolean buttonsTextOnly) {
    }

    protected void show(@StringRes int titleRes, @StringRes int buttonRes, View.OnClickListener buttonOkListener, View.OnClickListener buttonCloseListener) {

    }

    protected Observable<Void> showWithCountdown(long seconds, CharSequence title, boolean multiline) {
        return Observable.empty();
    }

    protected void hide() {

    }

    protected void setMargins(int left, int top, int right, int bottom) {

    }

    protected void setGravity(int gravity) {

    }

    protected void setBackgroundColor(Integer color) {

    }

    protected void setScrimColor(Integer color) {

    }

    protected void setColor(Integer color) {

    }

    protected void setLogoVisible(boolean visible) {

    }
}
