/*
 * Puts a blank view into the container at a fixed child index while enabled, and the first touch
 * on it tells the listener and removes it again. setEnabled always takes out any existing cover
 * before it may add a new one, so repeated calls leave at most one cover in the container.
 */
package com.obrera.library.widget;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;

public class CloseCover {
    private final ViewGroup container;
    private final int positionInContainer;
    private final OnCloseCoverListener listener;
    private View cover = null;

    public CloseCover(ViewGroup container, int positionInContainer, OnCloseCoverListener listener) {
        this.container = container;
        this.positionInContainer = positionInContainer;
        this.listener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    public CloseCover setEnabled(boolean enable) {
        if(cover != null) {
            container.removeView(cover);
            cover = null;
        }

        if(enable) {
            cover = new View(container.getContext());
            cover.setOnTouchListener((v, event) -> {
                if (listener != null)
                    listener.onCloseCover();

                // Disabling from inside the touch listener removes this same view, so a single
                // touch closes the cover.
                setEnabled(false);
                return false;
            });
            container.addView(cover, positionInContainer);
        }
        return this;
    }

    public interface OnCloseCoverListener {
        void onCloseCover();
    }
}
