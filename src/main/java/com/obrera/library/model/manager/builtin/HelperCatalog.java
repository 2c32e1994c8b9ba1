/*
 * Loads catalog data for one configured catalog id from the built-in database on first use and
 * keeps it in a snapshot held by the cache helper, so later calls read memory instead of querying.
 * Three private loaders fill the languages, room type ids and item tables. Each one checks its own
 * snapshot field for null under one lock, queries only when that field is unset, and returns the
 * snapshot. The public lookups call a loader and then read the map, list or array it filled. The
 * cache helper is field-injected after construction, so no loader may run before injection
 * finishes.
 */
package com.obrera.library.model.manager.builtin;

import android.database.Cursor;
import android.util.LongSparseArray;

import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.Language;
import com.obrera.library.model.item.catalog.CatalogItem;
import com.obrera.library.model.manager.LanguageManager;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
class HelperCatalog {

    /**
     * Serializes every loader and the category-data setup, so two threads cannot both see a field
     * as null and query twice; readers use the returned snapshot outside this lock.
     */
    private final Object lock = new Object();

    @Inject
    protected Lazy<BuiltInDataManager> builtInDataManager;
    @Inject
    protected Lazy<LanguageManager> languageManager;
    @Inject
    protected Lazy<Application> application;
    @Inject
    protected HelperCache helperCache;

    /**
     * Read once from the configuration in the constructor and passed as the query argument for
     * both catalog tables.
     */
    private final int catalogId;

    /**
     * Per-catalog cache record where a null field means that part is not loaded yet; each loader
     * sets its field so the null check fails on later calls.
     */
    static class HelperCatalogData {
        private Map<String, CatalogItem> items = null;
        private Map<String, Long> itemsCategories = null;
        private Map<String, Integer> itemsOrder = null;
        private LongSparseArray<String[]> categoryItemIds = null;
        private HelperCategory.Data categoryData = null;
        private List<Integer> roomTypeIds = null;
        private Language[] languages = null;
    }

    /**
     * The data manager stored here is replaced by field injection afterwards, and the catalog id
     * is fixed for the object's life.
     */
    @Inject
    HelperCatalog(Lazy<BuiltInDataManager> builtInDataManagerLazy, ApplicationConfiguration applicationConfiguration) {
        builtInDataManager = builtInDataManagerLazy;
        catalogId = applicationConfiguration.getCatalogId();
    }

    private HelperCatalogData loadLanguages() {
        synchronized (lock) {
            final HelperCatalogData snapshot = helperCache.getCatalogData();
            if (snapshot.languages == null) {
                // The handle is closed when this block ends; if it holds no database, languages
                // stays null, so getLanguage returns null and the next call queries again.
                try (final ConnectionHandle connection = builtInDataManager.get().getConnection()) {
                    if (connection.get() != null) {
                        try (final Cursor cursor = connection.get().query("languages", null, null, null, null, null, null)) {
                            // The array is sized from the row count and filled by row index, one
                            // Language per row.
                            snapshot.languages = new Language[cursor.getCount()];
                            for (int i = 0; cursor.moveToNext(); i++) {
                                snapshot.languages[i] = new Language(
                                        cursor.getInt(cursor.getColumnIndex("language_id")),
                                        cursor.getString(cursor.getColumnIndex("id")),
                                        cursor.getString(cursor.getColumnIndex("title"))
                                );
                            }
                        } catch (Throwable ignore) {
                            // unreadable languages table: fall back to no languages
                            snapshot.languages = new Language[0];
                        }
                    }
                }
            }
            return snapshot;
        }
    }

    private HelperCatalogData loadRoomTypes() {
        synchronized (lock) {
            final HelperCatalogData snapshot = helperCache.getCatalogData();
            // Unlike languages, a missing database still stores an empty list here, so room types
            // are not queried again by this method.
            if (snapshot.roomTypeIds == null) {
                try (final ConnectionHandle connection = builtInDataManager.get().getConnection()) {
                    final List<Integer> ids = new ArrayList<>();

                    if (connection.get() != null) {
                        final Cursor c = connection.get().query(
                                "catalogs_room_types", new String[]{"id"},
                                "catalog_id = ?", new String[]{String.valueOf(catalogId)}, null, null, null);

                        // Column 0 is the only requested column, id.
                        while (c.moveToNext()) {
                            ids.add(c.getInt(0));
                        }

                        c.close();
                    }

                    snapshot.roomTypeIds = ids;
                }
            }
            return snapshot;
        }
    }

    private HelperCatalogData loadItems() {
        synchronized (lock) {
            final HelperCatalogData snapshot = helperCache.getCatalogData();
            // items is the loaded marker and is assigned last, after the order, category and
            // per-category maps are built.
            if (snapshot.items == null) {
                try (final ConnectionHandle connection = builtInDataManager.get().getConnection()) {
                    final Map<String, CatalogItem> items = new HashMap<>();
                    final LongSparseArray<List<String>> categoryItemsIdList = new LongSparseArray<>();
                    snapshot.itemsOrder = new HashMap<>();
                    snapshot.itemsCategories = new HashMap<>();

                    // With no database every map stays empty but is still cached, so the catalog
                    // reads as empty and this method does not query again.
                    if (connection.get() != null) {
                        final Cursor c = connection.get().query(
                                "catalogs_items", new String[]{"id", "free", "category_id"},
                                "catalog_id = ?", new String[]{String.valueOf(catalogId)}, null, null, null);

                        while (c.moveToNext()) {
                            // The free flag is true only when the column holds exactly 1; the last
                            // two constructor values are null here.
                            final CatalogItem item = new CatalogItem(c.getString(0), c.getInt(1) == 1, c.getLong(2), null, null);

                            items.put(item.id, item);

                            // Each category gets its own id list the first time one of its rows
                            // appears.
                            if (categoryItemsIdList.indexOfKey(item.categoryId) < 0) {
                                categoryItemsIdList.put(item.categoryId, new LinkedList<>());
                            }

                            categoryItemsIdList.get(item.categoryId).add(item.id);
                            snapshot.itemsCategories.put(item.id, item.categoryId);
                            // Order is the map size before this put, which is the row position:
                            // rows a, b, c get 0, 1, 2. A repeated id overwrites its entries and
                            // takes the current size, so rows a, b, a give a the order 2, and a is
                            // listed twice in its category.
                            snapshot.itemsOrder.put(item.id, snapshot.itemsOrder.size());
                        }

                        c.close();
                    }

                    // Each category's id list becomes a fixed array, so lookups return it without
                    // building anything.
                    snapshot.categoryItemIds = new LongSparseArray<>();
                    for (int i = 0; i < categoryItemsIdList.size(); i++) {
                        final Long categoryId = categoryItemsIdList.keyAt(i);
                        snapshot.categoryItemIds.put(categoryId, categoryItemsIdList.get(categoryId).toArray(new String[0]));
                    }

                    snapshot.items = items;
                }
            }
            return snapshot;
        }
    }

    /**
     * Scans linearly and returns the first language whose getName equals the id, or null when none
     * matches or the languages table could not be reached.
     */
    Language getLanguage(String languageId) {
        final Language[] languages = loadLanguages().languages;
        if (languages == null) {
            return null;
        }
        for (Language language : languages) {
            if (language.getName().equals(languageId)) {
                return language;
            }
        }
        return null;
    }

    int getCatalogId() {
        return catalogId;
    }

    /**
     * Returns null for an id that is not in this catalog.
     */
    CatalogItem getCatalogItem(String itemId) {
        final Map<String, CatalogItem> items = loadItems().items;
        return items.get(itemId);
    }

    Long getCatalogItemCategoryId(String itemId) {
        final Map<String, Long> items = loadItems().itemsCategories;
        if (items.containsKey(itemId)) {
            return items.get(itemId);
        }
        return null;
    }

    /**
     * The first caller's helper builds the data; later calls get that cached value and their
     * helper is not used.
     */
    HelperCategory.Data loadCatalogCategoryData(HelperCategory helper) {
        synchronized (lock) {
            final HelperCatalogData snapshot = helperCache.getCatalogData();
            if (snapshot.categoryData == null) {
                snapshot.categoryData = helper.createCatalogCategoryData();
            }
            return snapshot.categoryData;
        }
    }

    /**
     * Returns null for a category with no items in this catalog; the returned array is the cached
     * one, so callers should not change it.
     */
    String[] getCategoryItemIds(long categoryId) {
        return loadItems().categoryItemIds.get(categoryId);
    }

    /**
     * Sorts in place by catalog row order, with items not in the catalog placed after all known
     * ones; because the sort is stable they keep their relative order. With a=0 and b=2, the list
     * x, b, a becomes a, b, x. The subtraction stays small since orders are row positions.
     */
    void sortItems(List<CatalogItem> items) {
        final Map<String, Integer> orders = loadItems().itemsOrder;
        Collections.sort(items, (a, b) -> {
            final Integer orderA = orders.get(a.id);
            final Integer orderB = orders.get(b.id);
            if (orderA != null && orderB != null) return orderA - orderB;
            if (orderA == null && orderB == null) return 0;
            return orderA == null ? 1 : -1;
        });
    }

    /**
     * Removes, in place, every id that is not in this catalog and returns the same list, so the
     * list must support removal through its iterator.
     */
    List<String> getCatalogItemIds(List<String> itemIds) {
        final Collection<String> catalogItemIds = getCatalogItemIdCollection();
        for (Iterator<String> iterator = itemIds.iterator(); iterator.hasNext(); ) {
            if (!catalogItemIds.contains(iterator.next())) iterator.remove();
        }
        return itemIds;
    }

    /**
     * Appends each category's item ids to itemIds; every category id must parse as a long, unknown
     * or empty categories add nothing, and a category listed twice adds its ids twice.
     */
    void getCategoriesItemIds(List<String> categoryIds, List<String> itemIds) {
        for (String categoryId : categoryIds) {
            final String[] categoryItemIds = getCategoryItemIds(Long.valueOf(categoryId));
            if (categoryItemIds != null && categoryItemIds.length > 0) {
                Collections.addAll(itemIds, categoryItemIds);
            }
        }
    }

    /**
     * Array order follows the hash map's key order, not catalog row order.
     */
    String[] getCatalogItemIds() {
        return getCatalogItemIdCollection().toArray(new String[0]);
    }

    private Collection<String> getCatalogItemIdCollection() {
        return loadItems().items.keySet();
    }

    /**
     * Falls back to a new empty list only if loading left the field null; otherwise the cached
     * list itself is returned.
     */
    List<Integer> getCatalogRoomTypeIds() {
        final List<Integer> roomTypeIds = loadRoomTypes().roomTypeIds;
        return roomTypeIds != null ? roomTypeIds : new ArrayList<>();
    }
}
