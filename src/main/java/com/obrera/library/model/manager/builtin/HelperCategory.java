package com.obrera.library.model.manager.builtin;

import android.database.Cursor;
import android.util.LongSparseArray;

import com.obrera.library.application.Application;
import com.obrera.library.model.CatalogCategory;
import com.obrera.library.model.manager.LanguageManager;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Reads the category tree of the catalog from the "categories" table. Only categories that hold
 * items of this catalog, or have such categories below them, are kept.
 */
@Singleton
class HelperCategory {

	@Inject protected Lazy<BuiltInDataManager> builtInDataManager;
	@Inject protected HelperCatalog helperCatalog;
	@Inject protected Application application;
	@Inject protected LanguageManager languageManager;

	/**
	 * The kept categories by id, and their children in table order; roots are listed under 0.
	 */
	static class Data {
		private final LongSparseArray<CatalogCategory> categories = new LongSparseArray<>();
		private final LongSparseArray<List<CatalogCategory>> children = new LongSparseArray<>();
	}

	private static class Row {
		private final long id;
		private final long parentId;
		private final int icon;
		private final String title;

		private Row(long id, long parentId, int icon, String title) {
			this.id = id;
			this.parentId = parentId;
			this.icon = icon;
			this.title = title;
		}
	}

	@Inject
	HelperCategory() {
	}

	Data createCatalogCategoryData() {
		final Data data = new Data();
		final List<Row> rows = new ArrayList<>();

		try (final ConnectionHandle connection = builtInDataManager.get().getConnection()) {
			if (connection.get() == null) {
				return data;
			}
			try (final Cursor cursor = connection.get().query("categories", null, null, null, null, null, "position")) {
				final int columnTitle = languageManager.getColumnIndex("title", application, cursor);
				while (cursor.moveToNext()) {
					rows.add(new Row(
						cursor.getLong(cursor.getColumnIndex("id")),
						cursor.getLong(cursor.getColumnIndex("parent_id")),
						cursor.getInt(cursor.getColumnIndex("icon")),
						cursor.getString(columnTitle)
					));
				}
			}
		}

		final LongSparseArray<Row> rowsById = new LongSparseArray<>();
		for (Row row : rows) {
			rowsById.put(row.id, row);
		}

		// a category with items keeps itself and every category above it
		final LongSparseArray<Boolean> kept = new LongSparseArray<>();
		for (Row row : rows) {
			if (helperCatalog.getCategoryItemIds(row.id) == null) continue;
			for (Row current = row; current != null && kept.get(current.id) == null; current = rowsById.get(current.parentId)) {
				kept.put(current.id, true);
			}
		}

		for (Row row : rows) {
			if (kept.get(row.id) == null) continue;

			final CatalogCategory category = new CatalogCategory(row.title, getPath(row, rowsById), row.icon, row.id, row.parentId);
			data.categories.put(row.id, category);

			if (data.children.get(row.parentId) == null) {
				data.children.put(row.parentId, new ArrayList<>());
			}
			data.children.get(row.parentId).add(category);
		}
		return data;
	}

	/**
	 * The titles of the categories above, from the root down, for example "Furniture" for "Living
	 * room". Empty for a root category.
	 */
	private String getPath(Row row, LongSparseArray<Row> rowsById) {
		final List<String> titles = new ArrayList<>();
		for (Row parent = rowsById.get(row.parentId); parent != null; parent = rowsById.get(parent.parentId)) {
			titles.add(0, parent.title);
		}
		return android.text.TextUtils.join(" / ", titles);
	}

	private Data getData() {
		return helperCatalog.loadCatalogCategoryData(this);
	}

	CatalogCategory getCategory(long id) {
		return getData().categories.get(id);
	}

	/**
	 * The root categories for null.
	 */
	List<CatalogCategory> getChildren(CatalogCategory category) {
		final List<CatalogCategory> children = getData().children.get(category == null ? 0 : category.getId());
		return children == null ? Collections.emptyList() : new ArrayList<>(children);
	}

	/**
	 * Keeps the given order and drops ids that are no category of this catalog.
	 */
	List<CatalogCategory> getCategories(long[] ids) {
		final List<CatalogCategory> categories = new ArrayList<>();
		if (ids == null) return categories;
		for (long id : ids) {
			final CatalogCategory category = getCategory(id);
			if (category != null) categories.add(category);
		}
		return categories;
	}

	List<Long> getCategoriesIds(List<Long> ids) {
		final List<Long> result = new ArrayList<>();
		for (Long id : ids) {
			if (id != null && getCategory(id) != null) result.add(id);
		}
		return result;
	}
}
