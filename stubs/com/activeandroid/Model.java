// Stands in for ActiveAndroid's com.activeandroid.Model (not served by any registry).
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.Date;

/**
 * A row of the table named by the subclass; the fields marked with Column are its columns.
 * Subclasses need a no-argument constructor, through which loaded rows are built.
 */
public abstract class Model {

	private Long id;

	public Long getId() {
		return id;
	}

	/**
	 * Inserts the row when it has no id yet, else updates it. Returns the id.
	 */
	public Long save() {
		final Cache.TableInfo table = Cache.getTableInfo(getClass());
		final ContentValues values = new ContentValues();
		try {
			for (Field field : table.fields) {
				put(values, Cache.TableInfo.column(field), field.get(this));
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		if (id == null) {
			id = Cache.getDatabase().insert(table.name, null, values);
		} else {
			Cache.getDatabase().update(table.name, values, "id = ?", new String[]{String.valueOf(id)});
		}
		return id;
	}

	public void delete() {
		Cache.getDatabase().delete(Cache.getTableInfo(getClass()).name, "id = ?", new String[]{String.valueOf(id)});
	}

	/**
	 * Fills the id and the column fields from the cursor's current row.
	 */
	public void loadFromCursor(Cursor cursor) {
		final Cache.TableInfo table = Cache.getTableInfo(getClass());
		id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
		try {
			for (Field field : table.fields) {
				final int index = cursor.getColumnIndex(Cache.TableInfo.column(field));
				if (index < 0) {
					continue;
				}
				final Class<?> type = field.getType();
				if (cursor.isNull(index)) {
					if (!type.isPrimitive()) {
						field.set(this, null);
					}
				} else if (type == String.class) {
					field.set(this, cursor.getString(index));
				} else if (type == byte[].class) {
					field.set(this, cursor.getBlob(index));
				} else if (type == long.class || type == Long.class) {
					field.set(this, cursor.getLong(index));
				} else if (type == int.class || type == Integer.class) {
					field.set(this, cursor.getInt(index));
				} else if (type == boolean.class || type == Boolean.class) {
					field.set(this, cursor.getInt(index) != 0);
				} else if (type == Date.class) {
					field.set(this, new Date(cursor.getLong(index)));
				} else {
					throw new IllegalArgumentException("Unsupported column type " + type + " of " + field);
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static void put(ContentValues values, String column, Object value) {
		if (value == null) {
			values.putNull(column);
		} else if (value instanceof String) {
			values.put(column, (String) value);
		} else if (value instanceof byte[]) {
			values.put(column, (byte[]) value);
		} else if (value instanceof Boolean) {
			values.put(column, (Boolean) value ? 1 : 0);
		} else if (value instanceof Date) {
			values.put(column, ((Date) value).getTime());
		} else if (value instanceof Number) {
			values.put(column, ((Number) value).longValue());
		} else {
			throw new IllegalArgumentException("Unsupported column value " + value.getClass() + " of " + column);
		}
	}
}
