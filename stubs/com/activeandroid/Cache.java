// Stands in for ActiveAndroid's com.activeandroid.Cache (not served by any registry).
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the open database, its context and the table of every model class used so far.
 */
public final class Cache {

	private static volatile Context context;
	private static volatile SQLiteDatabase database;
	private static final Map<Class<?>, TableInfo> tables = new ConcurrentHashMap<>();

	private Cache() {
	}

	static void open(Context context, SQLiteDatabase database) {
		Cache.context = context;
		Cache.database = database;
	}

	static void close() {
		if (database != null) {
			database.close();
		}
		database = null;
		context = null;
		tables.clear();
	}

	public static Context getContext() {
		return context;
	}

	static SQLiteDatabase getDatabase() {
		return database;
	}

	public static String getTableName(Class<? extends Model> type) {
		return getTableInfo(type).name;
	}

	/**
	 * Reads the model's table from its annotations; the table is created on the first call. No
	 * lock is held meanwhile, so a transaction of another thread is waited for without deadlock.
	 */
	static TableInfo getTableInfo(Class<? extends Model> type) {
		TableInfo info = tables.get(type);
		if (info == null) {
			info = new TableInfo(type);
			database.execSQL(info.createSql());
			tables.put(type, info);
		}
		return info;
	}

	/**
	 * A model's table name and its column fields, the inherited ones first.
	 */
	static final class TableInfo {
		final String name;
		final List<Field> fields = new ArrayList<>();

		TableInfo(Class<?> type) {
			final Table table = type.getAnnotation(Table.class);
			name = table != null ? table.name() : type.getSimpleName();
			for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
				final List<Field> own = new ArrayList<>();
				for (Field field : c.getDeclaredFields()) {
					if (field.isAnnotationPresent(Column.class)) {
						field.setAccessible(true);
						own.add(field);
					}
				}
				fields.addAll(0, own);
			}
		}

		static String column(Field field) {
			return field.getAnnotation(Column.class).name();
		}

		String createSql() {
			final StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field field : fields) {
				sql.append(", ").append(column(field)).append(' ').append(sqlType(field.getType()));
			}
			return sql.append(')').toString();
		}

		private static String sqlType(Class<?> type) {
			if (type == String.class) {
				return "TEXT";
			}
			if (type == byte[].class) {
				return "BLOB";
			}
			return "INTEGER";
		}
	}
}
