package com.obrera.library.model;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

/**
 * One page of a tutorial: title, text, an optional picture (0 for none) and the background colour.
 */
public class TutorialPage {
	public final CharSequence title;
	public final CharSequence content;
	public final @DrawableRes int image;
	public final @ColorInt int color;

	public TutorialPage(CharSequence title, CharSequence content, @DrawableRes int image, @ColorInt int color) {
		this.title = title;
		this.content = content;
		this.image = image;
		this.color = color;
	}
}
