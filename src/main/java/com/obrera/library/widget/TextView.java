/*
 * Framework TextView subclass that applies the default app font, remembers whether it is single
 * line, and can bring its text into view before each draw. Its static helpers set start and end
 * compound drawables on any TextView, swapping them by layout direction on older API levels.
 */
package com.obrera.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.TextViewCompat;

import com.obrera.library.services.Fonts;
import com.obrera.library.services.utility.ReflectionUtils;
import com.obrera.library.services.utility.SystemUtils;

public class TextView extends android.widget.TextView {
	private boolean singleLine = false;
	private boolean singleLineFix = false;

	/**
	 * Reads android:singleLine from the XML attributes and the given default style, so the flag
	 * matches what the framework applied.
	 */
	private void initialize(Context context, AttributeSet attrs, int defStyle) {
		setTypeface(Fonts.INSTANCE.getDefault());

		final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, new int[]{
				android.R.attr.singleLine
		}, defStyle, 0);

		singleLine = a.getBoolean(0, false);

		a.recycle();
	}

	@SuppressWarnings("RedundantCast")
	public static void setCompoundDrawablesRelative(@NonNull android.widget.TextView v, @Nullable Drawable start, @Nullable Drawable top, @Nullable Drawable end, @Nullable Drawable bottom) {
		// Below API 17 there are no relative drawables, so start and end are mapped to left and
		// right by hand, swapped when the context is right to left.
		if (Build.VERSION.SDK_INT < 17) {
			boolean isRtl = SystemUtils.isRTL(v.getContext());
			v.setCompoundDrawables(isRtl ? end : start, top, isRtl ? start : end, bottom);
		} else {
			TextViewCompat.setCompoundDrawablesRelative(v, start, top, end, bottom);
		}
	}
	public static void setCompoundDrawablesRelativeWithIntrinsicBounds(@NonNull android.widget.TextView v, @Nullable Drawable start, @Nullable Drawable top, @Nullable Drawable end, @Nullable Drawable bottom) {
		// This helper falls back to the manual mapping for API levels up to and including 17.
		if (Build.VERSION.SDK_INT <= 17) {
			boolean isRtl = SystemUtils.isRTL(v.getContext());
			v.setCompoundDrawablesWithIntrinsicBounds(isRtl ? end : start, top, isRtl ? start : end, bottom);
		} else {
			TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(v, start, top, end, bottom);
		}
	}

    @Override
	public boolean onPreDraw() {
        boolean preDraw = super.onPreDraw();
		// Runs only when the view is single line, a movement method is set and
		// setSingleLineFixEnabled(true) was called. It invokes the framework TextView's
		// bringTextIntoView by reflection and ignores any failure, so drawing continues.
		if (singleLine && getMovementMethod() != null && singleLineFix) {
			try {
                ReflectionUtils.callMethod(this, android.widget.TextView.class, "bringTextIntoView");
            } catch (Throwable e){}
		}
        return preDraw;
    }
    @Override
    public void setSingleLine(boolean singleLine) {
		// Kept in sync here because the flag read in initialize would otherwise go stale when code
		// changes the mode.
		this.singleLine = singleLine;
        super.setSingleLine(singleLine);
    }
	public TextView setSingleLineFixEnabled(boolean enabled) {
		singleLineFix = enabled;
		return this;
	}

	public TextView(Context context) {
		super(context);
		initialize(context, null, 0);
	}
	public TextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context, attrs, 0);
	}
	public TextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context, attrs, defStyle);
	}
}
