/*
 * Runs searches through HelperSearch as a background Observable and keeps a most-recent-first list
 * of queries that returned results, stored as a JSON array string in SharedPreferences. search
 * calls addRecentQuery only when the result total is above zero, then pads such searches to at
 * least QUERY_MIN_EXECUTION_TIME milliseconds. Reads and the read-modify-write of the stored list
 * share one lock, so two adds on this instance cannot interleave and drop an entry.
 */
package com.obrera.library.model.manager;

import android.content.SharedPreferences;

import com.obrera.library.model.manager.builtin.HelperSearch;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.services.search.SearchResults;
import com.obrera.library.services.utility.SystemUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;

import rx.Observable;

@Singleton
public class SearchManager implements Manager {

	private static final String RECENT_QUERIES_KEY = "search_recent_queries";
	/**
	 * Maximum number of stored queries, counting the newest one.
	 */
	private static final int RECENT_QUERIES_LIMIT = 36;
	/**
	 * Minimum duration in milliseconds of a search that finds results.
	 */
	private static final int QUERY_MIN_EXECUTION_TIME = 1000;

	private final SharedPreferences preferences;
	private final HelperSearch helperSearch;
	private final Object lock = new Object();

	@Inject
	public SearchManager(final SharedPreferences preferences, final HelperSearch helperSearch) {
		this.preferences = preferences;
		this.helperSearch = helperSearch;
	}

	/**
	 * Builds a new array with the lower-cased, trimmed value first, then copies older entries in
	 * order, skipping exact matches and stopping at the limit. For example, with the stored list
	 * ["a","b"] and the value " B ", the result is ["b","a"].
	 */
	private void addRecentQuery(final String value) {
		// Java monitors are reentrant, so the nested lock taken inside getRecentQueries does not
		// block here.
		synchronized (lock) {
			final JSONArray list = new JSONArray();
			final String[] recentQueries = getRecentQueries();
			final String valueProcessed = value.toLowerCase().trim();

			list.put(valueProcessed);

			for (final String itemRecent : recentQueries) {

				if (list.length() >= RECENT_QUERIES_LIMIT) {
					break;
				}

				if (!valueProcessed.equals(itemRecent)) {
					list.put(itemRecent);
				}
			}

			preferences.edit().putString(RECENT_QUERIES_KEY, list.toString()).apply();
		}
	}

	/**
	 * Returns an empty array when the key is missing, the stored string is empty, or parsing fails
	 * for any reason.
	 */
	public String[] getRecentQueries() {
		try {
			final String content;

			synchronized (lock) {
				content = preferences.getString(RECENT_QUERIES_KEY, null);
			}

			if (content != null && !content.isEmpty()) {
				final JSONArray list = new JSONArray(content);
				final int length = list.length();
				final String[] array = new String[length];

				for (int index = 0; index < length; index++) {
					array[index] = list.getString(index);
				}

				return array;
			}

		} catch (final Throwable t) {}

		return new String[0];
	}

	public Observable<SearchResults> search(final String query) {

		final long executionStartTime = System.currentTimeMillis();

		return RxUtils.background(subscriber -> {
			try {
				final SearchResults results = helperSearch.search(query);

				if (results.getTotal() > 0) {
					addRecentQuery(query);

					// Measured from the call to search(), not from subscription. For example, a
					// 300 ms lookup sleeps 700 ms, and a 1200 ms lookup gives a negative value and
					// does not sleep.
					final long calculationExecutionTimeLeft = QUERY_MIN_EXECUTION_TIME - (System.currentTimeMillis() - executionStartTime);

					if (calculationExecutionTimeLeft > 0) {
						SystemUtils.sleepQuiet(calculationExecutionTimeLeft);
					}
				}

				subscriber.onNext(results);
				subscriber.onCompleted();

			} catch (final Throwable e) {
				// Wraps any Throwable that is not an Exception, so subscribers always receive an
				// Exception.
				subscriber.onError(e instanceof Exception ? (Exception) e : new Exception(e));
			}
		});
	}
}
