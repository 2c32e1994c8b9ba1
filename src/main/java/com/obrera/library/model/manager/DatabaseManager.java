package com.obrera.library.model.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.obrera.library.application.Application;
import com.obrera.library.model.Folder;
import com.obrera.library.model.Project;
import com.obrera.library.model.ProjectRevision;
import com.obrera.library.model.ProjectToDemoProject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's own database (projects, folders, snapshots, logs, managed files) through
 * ActiveAndroid, and read-only access to other database files such as a downloaded catalog.
 */
@Singleton
public class DatabaseManager {
	static final String DATABASE_NAME = "database.user.sqlite";

	@SuppressWarnings("unchecked")
	private static final Class<? extends Model>[] MODELS = new Class[]{
			Project.class, ProjectRevision.class, ProjectToDemoProject.class, Folder.class
	};

	@Inject
	public DatabaseManager() {
	}

	/**
	 * Opens the database file read-only; the caller closes it.
	 */
	public static SQLiteDatabase connect(File file) {
		return SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
	}

	/**
	 * Opens the app's database; runs once per process, before anything reads it.
	 */
	public void setup(Application application) {
		ActiveAndroid.initialize(application, DATABASE_NAME);
	}

	/**
	 * Creates the missing tables of projects, their revisions and demo links, and folders.
	 */
	public void initialize() {
		for (Class<? extends Model> model : MODELS) {
			Cache.getTableName(model);
		}
	}

	/**
	 * Deletes every row of every table, as the removal of the user's data asks.
	 */
	public void clear() {
		final SQLiteDatabase database = ActiveAndroid.getDatabase();
		final List<String> tables = new ArrayList<>();
		try (Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata'", null)) {
			while (cursor.moveToNext()) tables.add(cursor.getString(0));
		}
		for (String table : tables) {
			database.execSQL("DELETE FROM \"" + table + "\"");
		}
	}

	public String getTableName(Class<? extends Model> model) {
		return Cache.getTableName(model);
	}
}
