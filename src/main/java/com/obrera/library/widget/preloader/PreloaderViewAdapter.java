/*
 * Wraps a view so callers can show, restyle and hide a preloader without knowing which preloader
 * view is present. The constructor picks an adaptee once. A PreloaderBoxView or PreloaderCoverView
 * is used directly, any other view is searched for a child with the preloader id, and a plain
 * PreloaderAdaptee is used when nothing matches. Every public method forwards to that adaptee, and
 * the setters return this so calls can be chained.
 */
package com.obrera.library.widget.preloader;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.StringRes;

import com.obrera.library.R;
import com.obrera.library.model.Message;

import rx.Observable;

@SuppressWarnings({"WeakerAccess", "unused"})
public class PreloaderViewAdapter {

    // White at alpha 126 of 255, about half opaque.
    public static final int COLOR_TRANSPARENT = Color.argb(126, 255, 255, 255);

    // Keeps the view as it was passed in, even when the preloader was found inside it.
    final View view;
    private final PreloaderAdaptee preloader;

    PreloaderViewAdapter(View view) {

        this.view = view;

        // A null view skips the lookup and ends with the plain adaptee.
        if (!(view instanceof PreloaderCoverView || view instanceof PreloaderBoxView) && view != null) {
            view = view.findViewById(R.id.preloader);
        }

        if (view instanceof PreloaderBoxView) {
            preloader = new PreloaderAdapteeBoxView((PreloaderBoxView) view);
        } else if (view instanceof PreloaderCoverView) {
            preloader = new PreloaderAdapteeCoverView((PreloaderCoverView) view);
        } else {
            preloader = new PreloaderAdaptee();
        }
    }

    // Returns "?" instead of resolving the resource when the adaptee reports no context.
    private String getString(@StringRes int id) {
        Context context = preloader.getContext();
        return context == null ? "?" : context.getString(id);
    }

    public void hide() {
        preloader.hide();
    }

    public PreloaderViewAdapter setBackgroundColor(Integer backgroundColor) {
        preloader.setBackgroundColor(backgroundColor);
        return this;
    }

    public PreloaderViewAdapter setColor(Integer color) {
        preloader.setColor(color);
        return this;
    }

    public PreloaderViewAdapter setGravity(int gravity) {
        preloader.setGravity(gravity);
        return this;
    }

    public PreloaderViewAdapter setLogoVisible(boolean visible) {
        preloader.setLogoVisible(visible);
        return this;
    }

    public PreloaderViewAdapter setMargins(int left, int top, int right, int bottom) {
        preloader.setMargins(left, top, right, bottom);
        return this;
    }

    public PreloaderViewAdapter setScrimColor(Integer scrimColor) {
        preloader.setScrimColor(scrimColor);
        return this;
    }

    public void show(String message, Integer progress) {
        preloader.show(message, progress, true, true);
    }

    public void showMessage(String message) {
        preloader.show(message, null, false, false);
    }

    public Observable<Void> showWithCountdown(@StringRes int message, boolean cancelable) {

        String messageString = getString(message);

        return showWithCountdown(messageString, cancelable);
    }

    public Observable<Void> showWithCountdown(Message message, boolean cancelable) {

        Context context = preloader.getContext();
        // Uses "?" without a context; otherwise the text comes from the message's html call with
        // that context.
        String messageString = context == null ? "?" : message.getMessage().html(context);

        return showWithCountdown(messageString, cancelable);
    }

    public void show(@StringRes int text, boolean showProgress) {
        show(getString(text), showProgress);
    }

    public void show(String text, boolean showProgress) {
        // A requested progress is passed as 1, otherwise as null.
        preloader.show(text, showProgress ? 1 : null, false, true);
    }

    public void show(@StringRes int message, @StringRes int action, View.OnClickListener onClick, View.OnClickListener onLongClick) {
        preloader.show(message, action, onClick, onLongClick);
    }

    public Observable<Void> showWithCountdown(CharSequence message, boolean cancelable) {
        // Every countdown overload ends here, with the same fixed value of 20.
        return preloader.showWithCountdown(20L, message, cancelable);
    }
}
