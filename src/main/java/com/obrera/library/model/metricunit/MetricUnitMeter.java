package com.obrera.library.model.metricunit;

import android.content.Context;

import com.obrera.library.R;
import com.obrera.library.services.utility.Formatter;

/**
 * Metres and square metres; values come in metres, so they are shown as they are.
 */
public class MetricUnitMeter extends MetricUnit {

	public MetricUnitMeter(Context context, Formatter formatter) {
		super(context, formatter, R.string.metric_unit_meter);
	}

	@Override
	public String format(float value) {
		return super.format(value, getPrefix(0));
	}

	@Override
	public String formatSquared(float value) {
		return super.format(value, getPrefix(1));
	}
}
