/*
 * Runs a multi-word search over index tables in the built-in database. Each word parsed from the
 * query is matched to dictionary word ids, then to index entries limited to the current language
 * and catalog, and the entries found for each word are intersected with those found for the
 * earlier words. Categories matched by a word also pull in the index entries of their items. A
 * SearchData object carries the connection, the SQL filter and the per-word and accumulated id
 * lists through these steps: nextWord starts each word, the lookups fill the per-word lists, and
 * wordComplete folds them into the running result. The surviving entries are split by their
 * "type:id" names into item and category ids and passed through the data manager.
 */
package com.obrera.library.model.manager.builtin;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.obrera.library.application.Application;
import com.obrera.library.model.manager.LanguageManager;
import com.obrera.library.services.search.SearchQueryParser;
import com.obrera.library.services.search.SearchResults;
import com.obrera.library.services.utility.ArraysUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import javax.inject.Inject;

public class HelperSearch {

	/**
	 * These three fields are assigned after construction by member injection, and the public
	 * search uses all of them, so it cannot run before injection has finished.
	 */
	@Inject protected BuiltInDataManager builtInDataManager;
	@Inject protected LanguageManager languageManager;
	@Inject protected Application application;

    private static final String TYPE_ITEM = "item";
    private static final String TYPE_CATEGORY = "category";

    private final SearchQueryParser queryParser = new SearchQueryParser();
    /**
     * Matches only one or two digits, so "7" and "42" match but "123" and "7a" do not.
     */
    private final Pattern patternNumber = Pattern.compile("^[0-9]{1,2}$");

	@Inject
	public HelperSearch() {
	}

	/**
	 * Looks up the index ids of names in the form "type:name" and adds them to the current word's
	 * matches. For example, names ["5", "9"] with type "item" give the list 'item:5','item:9'. The
	 * early return for an empty list keeps the query from ever getting an empty IN clause.
	 */
	private void addIndexIds(SearchData searchData, List<String> names, String type) {
		if (names.isEmpty()) {
			return;
		}

        StringBuilder namesQuery = new StringBuilder();
		for (String name : names) {
            if (namesQuery.length() > 0) {
                namesQuery.append(',');
            }
            namesQuery.append('\'');
            namesQuery.append(type).append(':').append(name);
			namesQuery.append('\'');
		}
		Cursor cursor = null;
		try {
			cursor = searchData.handle.get().rawQuery(String.format("SELECT id FROM %1$s WHERE name IN (%2$s)", "search_index_ids", namesQuery), null);
			while (cursor.moveToNext()) {
				searchData.addFoundId(cursor.getString(0));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	/**
	 * With no surviving ids it returns empty results without touching the database. Otherwise each
	 * entry name is split at its first colon only, so "category:12" adds 12 to the category ids
	 * and "item:ab:c" adds "ab:c" to the item ids. Names with any other prefix are skipped.
	 */
	private SearchResults createSearchResults(SearchData searchData) {
		if (searchData.foundIndexIds.isEmpty()) {
			return new SearchResults();
		}
		Cursor cursor = null;
		try {
			cursor = searchData.handle.get().rawQuery(String.format("SELECT name FROM %1$s WHERE id IN (%2$s)", "search_index_ids", TextUtils.join(",", searchData.foundIndexIds)), null);
            List<Long> categoryIds = new ArrayList<>();
            List<String> itemIds = new ArrayList<>();
            String[] parts;
			while (cursor.moveToNext()) {
                parts = cursor.getString(0).split(":", 2);
                String id = parts[1];

                switch (parts[0]) {
                    case TYPE_ITEM:
                        itemIds.add(id);
                        break;
                    case TYPE_CATEGORY:
                        categoryIds.add(Long.valueOf(id));
                        break;
                }
			}
			// The collected raw ids go through the data manager's catalog lookups before being
			// turned into the arrays that SearchResults holds.
			return new SearchResults(ArraysUtils.toArrayString(builtInDataManager.getCatalogItemIds(itemIds)), ArraysUtils.toArrayLong(builtInDataManager.getCatalogCategoriesIds(categoryIds)));
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	/**
	 * Takes the comma-separated word id list from searchWord, and returns without adding anything
	 * if it is null or empty. This leaves the current word with no matches. Each matching index
	 * row adds its id to the word's matches, and its name is checked for a category id.
	 */
	private void searchByWordIds(SearchData searchData, String wordIds) {
		if (wordIds == null || wordIds.isEmpty()) {
			return;
		}
		Cursor cursor = null;
		try {
			cursor = searchData.handle.get().rawQuery(String.format("SELECT II.id, II.name FROM %1$s I LEFT JOIN %2$s II ON II.id = I.index_id WHERE I.word_id IN (%3$s) AND %4$s", "search_index", "search_index_ids", wordIds, searchData.sqlFilter), null);
			while (cursor.moveToNext()) {
				searchData.addFoundId(cursor.getString(0));
				searchData.addFoundIdName(cursor.getString(1));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	/**
	 * Returns the ids of all matching dictionary words as one comma-joined string. A one- or
	 * two-digit word is a prefix match on the word itself or on "s/" followed by it, so "7"
	 * matches words starting with "7" or "s/7". Any other word is a substring match, with the
	 * pattern escaped as an SQL string literal.
	 */
	private String searchWord(SearchData searchData, String word) throws Throwable {
		Cursor cursor = null;
		try {
			String where;
			if (patternNumber.matcher(word).matches()) {
				where = String.format("(word LIKE '%1$s%%' OR word LIKE 's/%1$s%%')", word);
			} else {
				where = String.format("word LIKE %1$s", DatabaseUtils.sqlEscapeString("%" + word.replace("%", "%%") + "%"));
			}
			cursor = searchData.handle.get().rawQuery(String.format("SELECT GROUP_CONCAT(id, ',') FROM %1$s WHERE %2$s", "search_index_words", where), null);
			// GROUP_CONCAT is an aggregate, so it yields one row even when nothing matches, and
			// then the value read is NULL, which becomes null here.
			if (cursor.moveToNext()) {
				return cursor.getString(0);
			} else {
				return null;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public SearchResults search(String query) throws Throwable {
		// The try-with-resources closes the connection once the whole search, including building
		// the results, is done. The filter keeps rows whose language and catalog are either unset
		// or equal to the current ones.
		try (ConnectionHandle h = builtInDataManager.getConnection()) {
			return search(new SearchData(h,
					String.format("(language_id IS NULL OR language_id = %1$s) AND (catalog_id IS NULL OR catalog_id = %2$s)",
						languageManager.getLanguageId(application), builtInDataManager.getCatalogId()),
					queryParser.parse(query, true)));
		}
	}
	/**
	 * Handles the words in order. It stops at the first word that leaves no ids in common with the
	 * earlier ones, so the later words are never queried.
	 */
	private SearchResults search(SearchData searchData) throws Throwable {
		while (true) {
			String word = searchData.nextWord();
			if (word == null) {
				break;
			}

			searchByWordIds(searchData, searchWord(searchData, word));

			// consider category related items as well
			builtInDataManager.getCategoriesItemsIds(searchData.foundCategoriesIdsTemp, searchData.temp);
			addIndexIds(searchData, searchData.temp, TYPE_ITEM);

			// early exit if no more results for word
			if (!searchData.wordComplete()) {
				break;
			}
		}
		return createSearchResults(searchData);
	}

	/**
	 * Holds the state of one search. foundIndexIds is the intersection built across the words so
	 * far, while the Temp lists and temp hold only the current word's data.
	 */
	private static class SearchData {
		private final ConnectionHandle handle;
		private final String sqlFilter;
		private final String[] words;
		private final List<String> foundIndexIds = new ArrayList<>();
		private final List<String> foundIndexIdsTemp = new ArrayList<>();
		private final List<String> foundCategoriesIdsTemp = new ArrayList<>();
		private final List<String> temp = new ArrayList<>();
		/**
		 * Index of the next word to hand out; it is 1 while the first word is being processed,
		 * which wordComplete relies on.
		 */
		private int nextWord = 0;

		private SearchData(ConnectionHandle handle, String sqlFilter, String[] words) {
			this.handle = handle;
			this.sqlFilter = sqlFilter;
			this.words = words;
		}

        private void addFoundId(String id) {
			foundIndexIdsTemp.add(id);
		}
        private void addFoundIdName(String name) {
            if (name.startsWith(TYPE_CATEGORY)) {
                // Keeps the part after the first colon, so "category:12" records "12".
                foundCategoriesIdsTemp.add(name.split(":")[1]);
            }
        }
        /**
         * Clears the per-word lists first so that matches from one word never leak into the next.
         * Returns null once all words are used.
         */
        private String nextWord() {
			foundIndexIdsTemp.clear();
			foundCategoriesIdsTemp.clear();
			temp.clear();
            String word = null;
			if (nextWord < words.length) {
                word = words[nextWord++];
			}
			return word;
		}
        /**
         * If the current word found nothing, the running result is emptied and the search ends
         * with no results. On the first word its matches seed the result. Later words only narrow
         * it: with [1, 2, 3] kept so far and [2, 4] found now, only [2] remains.
         */
        private boolean wordComplete() {
			if (foundIndexIdsTemp.isEmpty()) {
				foundIndexIds.clear();
                return false;
			} else if (nextWord == 1) {
				foundIndexIds.addAll(foundIndexIdsTemp);
			} else { // keep only ids that were also found for the current word
				Iterator<String> iterator = foundIndexIds.iterator();
                String id;
                while (iterator.hasNext()) {
					id = iterator.next();
					if (!foundIndexIdsTemp.contains(id)) {
						iterator.remove();
					}
				}
			}
			return !foundIndexIds.isEmpty();
		}
	}
}
