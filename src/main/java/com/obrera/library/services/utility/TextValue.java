package com.obrera.library.services.utility;

import android.content.Context;

import androidx.annotation.StringRes;

import com.obrera.library.services.textspan.SpanUtils;
import com.obrera.library.services.textspan.UrlSpanWithListener;

/**
 * A string resource with its format arguments, resolved only when a context is at hand. An
 * argument that is itself a TextValue is resolved first.
 */
public class TextValue {
	@StringRes
	private final int id;
	private final Object[] parameters;

	public TextValue(@StringRes int id, Object... parameters) {
		this.id = id;
		this.parameters = parameters;
	}

	public String text(Context context) {
		final Object[] resolved = new Object[parameters.length];
		for (int i = 0; i < parameters.length; i++) {
			resolved[i] = parameters[i] instanceof TextValue ? ((TextValue) parameters[i]).text(context) : parameters[i];
		}
		return context.getString(id, resolved);
	}

	/**
	 * The text as HTML markup, as the string resources hold it.
	 */
	public String html(Context context) {
		return text(context);
	}

	/**
	 * The HTML with its links handed to listener.
	 */
	public CharSequence html(Context context, UrlSpanWithListener.OnClickListener listener) {
		return SpanUtils.setClickListenersOnLinks(html(context), listener, null, false);
	}
}
