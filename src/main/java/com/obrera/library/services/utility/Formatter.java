package com.obrera.library.services.utility;

import android.content.Context;
import android.graphics.Color;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import com.obrera.library.model.manager.LanguageManager;
import com.obrera.library.model.manager.LogRecordManager;

import dagger.Lazy;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Numbers, dates, colours and JSON in the forms the server and the screens use. Dates are
 * "yyyy-MM-dd HH:mm:ss"; colours are "#RRGGBB".
 */
@Singleton
public class Formatter {

	@Inject public LanguageManager languageManager;
	@Inject public Lazy<LogRecordManager> logRecordManager;

	@Inject
	public Formatter() {
	}

	public String number(int value) {
		return FormatterCache.NUMBER.get().format(value);
	}

	public String number(long value) {
		return FormatterCache.NUMBER.get().format(value);
	}

	public String number(float value) {
		return FormatterCache.NUMBER.get().format(value);
	}

	public String date(Date date) {
		return FormatterCache.DATE.get().format(date);
	}

	/**
	 * Null when the text is not a date in the server's form.
	 */
	public Date date(String date) {
		try {
			return FormatterCache.DATE.get().parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Milliseconds of a server date read as UTC, or null when the text is not a date.
	 */
	public Long timestampUtc(String date) {
		// A fresh format, so the shared one keeps the device time zone.
		final SimpleDateFormat format = FormatterCache.DATE.create();
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			return format.parse(date).getTime();
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * The date alone, in the medium style of the language the context shows.
	 */
	public String dateForCurrentLanguage(Context context, Date date) {
		return DateFormat.getDateInstance(DateFormat.MEDIUM, context.getResources().getConfiguration().getLocales().get(0)).format(date);
	}

	/**
	 * "#RRGGBB"; the alpha is left out.
	 */
	public String color(int color) {
		return String.format("#%06X", color & 0xFFFFFF);
	}

	/**
	 * Parses "#RRGGBB" (the "#" may be left out) and gives it the alpha, 0 to 1. Null when the
	 * text is no colour.
	 */
	public Integer color(String color, double alpha) {
		try {
			final int rgb = Color.parseColor(color.startsWith("#") ? color : "#" + color);
			return (rgb & 0xFFFFFF) | ((int) Math.round(alpha * 255) << 24);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * Also reads an object that was sent as a JSON string holding the object's text.
	 */
	public JSONObject json(String json) throws IOException, JSONException {
		return new FormatterJsonParser().convert(new ByteArrayInputStream(json.getBytes()));
	}
}
