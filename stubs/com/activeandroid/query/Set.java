// Stands in for ActiveAndroid's com.activeandroid.query.Set (not served by any registry).
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The SET and WHERE parts of an Update; values are bound to the "?" placeholders, those of the
 * SET part first.
 */
public final class Set {

	private final Class<? extends Model> type;
	private final String set;
	private final List<Object> setArguments;
	private String where;
	private final List<Object> whereArguments = new ArrayList<>();

	Set(Class<? extends Model> type, String set, Object[] args) {
		this.type = type;
		this.set = set;
		this.setArguments = Arrays.asList(args);
	}

	public Set where(String clause, Object... args) {
		where = clause;
		whereArguments.clear();
		whereArguments.addAll(Arrays.asList(args));
		return this;
	}

	public void execute() {
		final List<Object> arguments = new ArrayList<>(setArguments);
		arguments.addAll(whereArguments);
		ActiveAndroid.getDatabase().execSQL("UPDATE " + Cache.getTableName(type) + " SET " + set + (where != null ? " WHERE " + where : ""), From.toArguments(arguments));
	}
}
