// Stands in for ActiveAndroid's com.activeandroid.query.Select (not served by any registry).
package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * Starts a query for whole rows: new Select().from(Type.class).where(...).execute().
 */
public final class Select {

	public From from(Class<? extends Model> table) {
		return new From(table, true);
	}
}
