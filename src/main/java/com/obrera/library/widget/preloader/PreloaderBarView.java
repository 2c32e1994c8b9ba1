/*
 * Indeterminate progress bar whose animation is a PreloaderDrawable. Every constructor switches it
 * to indeterminate mode and tints it white.
 */
package com.obrera.library.widget.preloader;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.annotation.ColorInt;

public class PreloaderBarView extends ProgressBar {
    public PreloaderBarView(Context context) {
        super(context);
        this.setIndeterminate(true);
        this.setColor(Color.WHITE);
    }

    public PreloaderBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setIndeterminate(true);
        this.setColor(Color.WHITE);
    }

    public PreloaderBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setIndeterminate(true);
        this.setColor(Color.WHITE);
    }

    public void setColor(@ColorInt int tintColor) {
        // Builds a new drawable for each color instead of tinting the current one, so each call
        // replaces the previous indeterminate drawable.
        setIndeterminateDrawable(new PreloaderDrawable(tintColor));
    }
}
