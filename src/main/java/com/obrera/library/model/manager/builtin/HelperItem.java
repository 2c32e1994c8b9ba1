package com.obrera.library.model.manager.builtin;

import android.database.Cursor;

import com.obrera.library.model.LogRecord;
import com.obrera.library.model.converter.json.from.ProviderModel2D;
import com.obrera.library.model.converter.json.from.ToCatalogItemMetadata;
import com.obrera.library.model.converter.json.from.ToItemAutodetect;
import com.obrera.library.model.converter.json.from.ToModel2D;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.ProviderUid;
import com.obrera.library.model.item.catalog.CatalogItem;
import com.obrera.library.model.item.catalog.CatalogItemMetadata;
import com.obrera.library.model.item.model2d.Model2D;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.services.utility.Formatter;

import dagger.Lazy;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

/**
 * Reads the "items" table: class name, 2D model (JSON read by ToModel2D), item data of rooms and
 * grounds (project item JSON) and the metadata in the user's language (title, category and
 * material sets with SKU, price info and link).
 */
@Singleton
class HelperItem {

	@Inject protected Lazy<BuiltInDataManager> builtInDataManager;
	@Inject protected Provider<ProviderModel2D> providerModel;
	@Inject protected Lazy<ToModel2D> converterModel2D;
	@Inject protected Lazy<ToItemAutodetect> converterItem;
	@Inject protected Lazy<LogRecordManager> logRecordManager;
	@Inject protected Formatter formatter;
	@Inject protected HelperCatalog helperCatalog;
	@Inject protected ToCatalogItemMetadata converterCatalogItemMetadata;

	@Inject
	HelperItem() {
	}

	/**
	 * The column's value for the item, null without a row or a connection.
	 */
	private String getValue(String itemId, String column) {
		try (final ConnectionHandle connection = builtInDataManager.get().getConnection()) {
			if (connection.get() == null) return null;
			try (final Cursor cursor = connection.get().query("items", new String[]{column}, "id = ?", new String[]{itemId}, null, null, null)) {
				return cursor.moveToNext() ? cursor.getString(0) : null;
			}
		}
	}

	/**
	 * The metadata column of the user's language, else the default language's.
	 */
	private String getMetadata(Cursor cursor) {
		final BuiltInDataManager manager = builtInDataManager.get();
		final int column = manager.languageManager.getColumnIndex("metadata", manager.application, cursor);
		return column == -1 ? null : cursor.getString(column);
	}

	private CatalogItem withMetadata(CatalogItem item, String json) {
		CatalogItemMetadata metadata = null;
		try {
			if (json != null) metadata = converterCatalogItemMetadata.convert(new JSONObject(json));
		} catch (Throwable e) {
			logRecordManager.get().saveAndPost(new LogRecord("catalog_item_metadata", item.id, e));
		}
		return new CatalogItem(item.id, item.free, item.categoryId, metadata, null);
	}

	/**
	 * Null for an id that is not in this catalog.
	 */
	CatalogItem getCatalogItem(String itemId) {
		final CatalogItem item = helperCatalog.getCatalogItem(itemId);
		return item == null ? null : getCatalogItems(new String[]{itemId}).get(0);
	}

	/**
	 * Keeps the order of the ids and leaves out ids that are not in this catalog.
	 */
	List<CatalogItem> getCatalogItems(String[] itemIds) {
		final List<CatalogItem> items = new ArrayList<>();
		if (itemIds.length == 0) return items;

		final Map<String, String> metadata = new HashMap<>();
		try (final ConnectionHandle connection = builtInDataManager.get().getConnection()) {
			if (connection.get() != null) {
				final String where = "id IN (" + android.text.TextUtils.join(",", Collections.nCopies(itemIds.length, "?")) + ")";
				try (final Cursor cursor = connection.get().query("items", null, where, itemIds, null, null, null)) {
					while (cursor.moveToNext()) {
						metadata.put(cursor.getString(cursor.getColumnIndex("id")), getMetadata(cursor));
					}
				}
			}
		}
		for (String id : itemIds) {
			final CatalogItem item = helperCatalog.getCatalogItem(id);
			if (item != null) items.add(withMetadata(item, metadata.get(id)));
		}
		return items;
	}

	String getClassName(CatalogItem item) {
		return item == null ? null : getValue(item.id, "class");
	}

	/**
	 * Null when the item has no 2D model or it cannot be read.
	 */
	Model2D getModel2D(CatalogItem item) {
		if (item == null) return null;
		final String json = getValue(item.id, "model");
		if (json == null) return null;
		try {
			return converterModel2D.get().convert(new JSONObject(json), item.metadata == null ? null : item.metadata.materialSets);
		} catch (Throwable e) {
			logRecordManager.get().saveAndPost(new LogRecord("catalog_item_model_2d", item.id, e));
			return null;
		}
	}

	/**
	 * Builds a room or ground on the floor from the item's data; null when it has none.
	 */
	Item createItem(String itemId, ItemFloor parent, ProviderUid providerUid) {
		final String json = itemId == null ? null : getValue(itemId, "data");
		if (json == null) return null;
		try {
			final Item item = converterItem.get().convert(new JSONObject(json), providerUid, providerModel.get());
			if (item != null) item.setParentItem(parent);
			return item;
		} catch (Throwable e) {
			logRecordManager.get().saveAndPost(new LogRecord("catalog_item_create", itemId, e));
			return null;
		}
	}
}
