// Stands in for ActiveAndroid's com.activeandroid.util.SQLiteUtils (not served by any registry).
package com.activeandroid.util;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.Date;
import java.util.List;

public final class SQLiteUtils {

	private SQLiteUtils() {
	}

	/**
	 * The first column of the first row as an int; 0 when there is no row or the value is NULL.
	 */
	public static int intQuery(String sql, String[] selectionArgs) {
		try (Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql, selectionArgs)) {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		}
	}

	/**
	 * Query arguments as SQLite text: booleans as 1 or 0, dates as milliseconds, models as their
	 * id. Columns of numeric type compare them as numbers.
	 */
	public static String[] toArguments(List<Object> arguments) {
		final String[] result = new String[arguments.size()];
		for (int i = 0; i < result.length; i++) {
			final Object argument = arguments.get(i);
			if (argument instanceof Boolean) {
				result[i] = (Boolean) argument ? "1" : "0";
			} else if (argument instanceof Date) {
				result[i] = String.valueOf(((Date) argument).getTime());
			} else if (argument instanceof Model) {
				result[i] = String.valueOf(((Model) argument).getId());
			} else {
				result[i] = String.valueOf(argument);
			}
		}
		return result;
	}
}
