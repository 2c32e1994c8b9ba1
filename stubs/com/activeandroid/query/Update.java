// Stands in for ActiveAndroid's com.activeandroid.query.Update (not served by any registry).
package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * Starts an update: new Update(Type.class).set("column = ?", value).where(...).execute().
 */
public final class Update {

	private final Class<? extends Model> type;

	public Update(Class<? extends Model> type) {
		this.type = type;
	}

	public Set set(String set, Object... args) {
		return new Set(type, set, args);
	}
}
