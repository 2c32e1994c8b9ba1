// Stands in for ActiveAndroid's com.activeandroid.query.Delete (not served by any registry).
package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * Starts a deletion: new Delete().from(Type.class).where(...).execute().
 */
public final class Delete {

	public From from(Class<? extends Model> table) {
		return new From(table, false);
	}
}
