/*
 * Imperial unit that divides metric inputs by foot constants to give feet and square feet, and
 * shows lengths as whole feet plus inches.
 */
package com.obrera.library.model.metricunit;

import android.content.Context;

import com.obrera.library.R;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.services.utility.SystemUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MetricUnitFoot extends MetricUnit {

	private final static float METERS_IN_FOOT = 0.3048f;
	private final static float METERS_IN_FOOT_SQUARE = 0.09290304f;
	private final static long INCH_IN_FOOT = 12;
	private final Context context;

	public MetricUnitFoot(Context context, Formatter formatter) {
		super(context, formatter, R.string.metric_unit_foot);
		this.context = context;
	}

	@Override
	public String format(float value) {
		return super.format(value / METERS_IN_FOOT, getPrefix(0));
	}

	@Override
	public String formatSquared(float value) {
		return super.format(value / METERS_IN_FOOT_SQUARE, getPrefix(1));
	}

	/**
	 * Rounds to whole inches, with halves going away from zero, then splits into feet and inches.
	 * For example, 1 m is 39.37 inches, which rounds to 39 and gives 3 feet 3 inches. For -0.1 m
	 * the result is -4 inches, which is 0 feet, so the minus is added by hand. Right-to-left
	 * contexts use a mirrored pattern.
	 */
	@Override
	public String formatWithSmall(float value) {
		try {
			long inch = new BigDecimal(value / METERS_IN_FOOT * INCH_IN_FOOT).setScale(0, RoundingMode.HALF_UP).longValue();
			return String.format(SystemUtils.isRTL(context) ? "\"%s'%s" : "%s'%s\"",
				(inch < 0 && inch / INCH_IN_FOOT == 0 ? "-" : "") + formatter.number(inch / INCH_IN_FOOT),
				formatter.number(Math.abs(inch % INCH_IN_FOOT))
			);
		} catch (NumberFormatException e) {
			throw new NumberFormatException("Invalid number for format: " + value);
		}
	}
}
