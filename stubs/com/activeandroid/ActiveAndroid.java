// Stands in for ActiveAndroid's com.activeandroid.ActiveAndroid (not served by any registry), over Android's SQLite.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Opens the app database and runs its transactions. Tables are created from a model's
 * annotations the first time the model is used.
 */
public final class ActiveAndroid {

	private ActiveAndroid() {
	}

	/**
	 * Opens (or creates) the named database in the app's database folder. A database opened
	 * before is closed first.
	 */
	public static synchronized void initialize(Context context, String databaseName) {
		dispose();
		Cache.open(context.getApplicationContext(), context.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null));
	}

	public static SQLiteDatabase getDatabase() {
		return Cache.getDatabase();
	}

	public static void beginTransaction() {
		getDatabase().beginTransaction();
	}

	public static void setTransactionSuccessful() {
		getDatabase().setTransactionSuccessful();
	}

	public static void endTransaction() {
		getDatabase().endTransaction();
	}

	public static synchronized void dispose() {
		Cache.close();
	}
}
