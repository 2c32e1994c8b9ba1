// Stands in for ActiveAndroid's com.activeandroid.query.From (not served by any registry).
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The table part of a Select or Delete. where, orderBy and limit change this query and return it;
 * the values of the where clause are bound to its "?" placeholders.
 */
public final class From {

	private final Class<? extends Model> type;
	private final boolean select;
	private final List<Object> arguments = new ArrayList<>();
	private String where;
	private String orderBy;
	private String limit;

	From(Class<? extends Model> type, boolean select) {
		this.type = type;
		this.select = select;
	}

	public From where(String clause, Object... args) {
		where = clause;
		arguments.clear();
		arguments.addAll(Arrays.asList(args));
		return this;
	}

	public From orderBy(String orderBy) {
		this.orderBy = orderBy;
		return this;
	}

	public From limit(int limit) {
		this.limit = String.valueOf(limit);
		return this;
	}

	/**
	 * A Select returns the loaded rows; a Delete deletes them and returns null.
	 */
	public <T extends Model> List<T> execute() {
		final String table = Cache.getTableName(type);
		final String[] args = toArguments(arguments);
		if (!select) {
			ActiveAndroid.getDatabase().execSQL("DELETE FROM " + table + (where != null ? " WHERE " + where : ""), args);
			return null;
		}
		final String sql = "SELECT * FROM " + table
				+ (where != null ? " WHERE " + where : "")
				+ (orderBy != null ? " ORDER BY " + orderBy : "")
				+ (limit != null ? " LIMIT " + limit : "");
		final List<T> result = new ArrayList<>();
		try (Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql, args)) {
			while (cursor.moveToNext()) {
				@SuppressWarnings("unchecked") final T model = (T) type.getDeclaredConstructor().newInstance();
				model.loadFromCursor(cursor);
				result.add(model);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		return result;
	}

	/**
	 * The first row, or null when there is none.
	 */
	public <T extends Model> T executeSingle() {
		limit(1);
		final List<T> result = execute();
		return result == null || result.isEmpty() ? null : result.get(0);
	}

	/**
	 * Values are bound as text; columns of numeric type compare them as numbers.
	 */
	static String[] toArguments(List<Object> arguments) {
		final String[] result = new String[arguments.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = String.valueOf(arguments.get(i));
		}
		return result;
	}
}
