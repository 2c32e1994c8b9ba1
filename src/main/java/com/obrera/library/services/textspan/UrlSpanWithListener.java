/*
 * A URLSpan whose tap hands its URL to a callback instead of opening it, and whose drawing colour
 * can be overridden; SpanUtils creates these when it replaces existing link spans.
 */
package com.obrera.library.services.textspan;

import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import androidx.annotation.NonNull;

public class UrlSpanWithListener extends URLSpan {
    private final OnClickListener listener;
    private final Integer linkColor;
    private final boolean linkColorAsText;

    public UrlSpanWithListener(String url, OnClickListener listener, Integer linkColor, boolean linkColorAsText) {
        super(url);
        this.linkColorAsText = linkColorAsText;
        this.listener = listener;
        this.linkColor = linkColor;
    }

    @Override
    public void onClick(final View widget) {
        // With a null listener a tap does nothing, because the inherited URLSpan opening is not
        // called.
        if (listener != null) listener.onClick(getURL());
    }

    @Override
    public void updateDrawState(@NonNull final TextPaint ds) {
        // The underline is kept in every case. An explicit linkColor wins; otherwise the paint's
        // link colour is applied unless linkColorAsText is set, which leaves the current text
        // colour.
        ds.setUnderlineText(true);
        if (linkColor != null) ds.setColor(linkColor);
        else if (!linkColorAsText) ds.setColor(ds.linkColor);
    }

    public interface OnClickListener {
        void onClick(String url);
    }
}
