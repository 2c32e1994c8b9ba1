/*
 * Base for unit systems that turn metric values into display text: subclasses convert the number
 * and choose a unit label, and the shared format joins the formatted number and label with a
 * space. Labels come from one title resource, split into parts by a separator resource.
 */
package com.obrera.library.model.metricunit;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.obrera.library.R;
import com.obrera.library.services.utility.Formatter;

public abstract class MetricUnit {

	@StringRes
	private final int title;
	private final Context context;

	protected final Formatter formatter;

	protected MetricUnit(Context context, Formatter formatter, @StringRes int title) {
		this.title = title;
		this.context = context.getApplicationContext();
		this.formatter = formatter;
	}

	protected String format(float value, String unit) {
		return formatter.number(value) + ' ' + unit;
	}

	public String formatWithSmall(float value) {
		return format(value);
	}

	/**
	 * Spaces are stripped before splitting on the separator, so the title must yield at least
	 * three parts for indexes 0 to 2.
	 */
	protected String getPrefix(int index) {
		return TextUtils.split(getTitle().replace(" ", ""), context.getString(R.string.metric_unit_separator))[index];
	}

	public String getTitle() {
		return context.getString(title);
	}

	public String getTitleForSize() {
		return getPrefix(2);
	}

	public abstract String format(float value);

	public abstract String formatSquared(float value);
}
