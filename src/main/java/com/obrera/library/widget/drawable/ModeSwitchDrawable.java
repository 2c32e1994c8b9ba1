package com.obrera.library.widget.drawable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * White pill behind the editor's mode buttons, its ends rounded to half a button.
 */
public class ModeSwitchDrawable extends GradientDrawable {

	public ModeSwitchDrawable(Context context, int buttonSize) {
		setColor(Color.WHITE);
		setCornerRadius(buttonSize / 2f);
	}
}
