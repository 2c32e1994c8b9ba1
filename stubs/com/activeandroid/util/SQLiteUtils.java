// Stands in for ActiveAndroid's com.activeandroid.util.SQLiteUtils (not served by any registry).
package com.activeandroid.util;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;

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
}
