/*
 * Fetches gallery records from the API on a background Observable and turns each JSON item into a
 * GalleryRecord, resolving tag ids through the built-in data. Lists are read page by page: getList
 * takes the filter and the previous page's last value, and returns a Page whose last feeds the
 * next call. ListFilter round-trips through an Android Bundle so a screen can restore its list.
 * The chosen sort order is held in memory only.
 */
package com.obrera.library.model.manager;

import android.os.Bundle;

import com.obrera.library.api.ObreRa;
import com.obrera.library.api.Response;
import com.obrera.library.model.GalleryRecord;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEventGeneric;
import com.obrera.library.services.rx.RxUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * The public gallery from /v2/feed: floor plans (projects) and pictures (ideas).
 */
@Singleton
public class GalleryRecordManager {

	public enum GalleryRecordType {
		projects,
		ideas
	}

	public enum SortBy {
		date,
		popular
	}

	/**
	 * What a gallery list shows: the record type, the order, an optional list name and tag.
	 */
	public static class ListFilter {
		public final GalleryRecordType type;
		public final SortBy sortBy;
		public final String list;
		public final Long tag;

		public ListFilter(GalleryRecordType type, SortBy sortBy, String list, Long tag) {
			this.type = type;
			this.sortBy = sortBy;
			this.list = list;
			this.tag = tag;
		}

		/**
		 * Keys as written by toBundle.
		 */
		public ListFilter(Bundle bundle) {
			// The tag is restored only when its key is present, so a filter saved without a tag
			// comes back with null rather than 0. A missing type or sortBy string makes valueOf
			// throw.
			this(GalleryRecordType.valueOf(bundle.getString("type")), SortBy.valueOf(bundle.getString("sortBy")), bundle.getString("list"), bundle.containsKey("tag") ? bundle.getLong("tag") : null);
		}

		public Bundle toBundle() {
			final Bundle bundle = new Bundle();
			bundle.putString("type", type.name());
			bundle.putString("sortBy", sortBy.name());
			bundle.putString("list", list);
			// Leaving the key out for a null tag lets the Bundle constructor tell no tag apart
			// from tag 0.
			if (tag != null) {
				bundle.putLong("tag", tag);
			}
			return bundle;
		}
	}

	@Inject protected ObreRa api;
	@Inject protected BuiltInDataManager builtInDataManager;
	@Inject protected FavoriteManager favoriteManager;

	/**
	 * Held only in this field, so it starts as date whenever a new instance is made.
	 */
	private SortBy sortBy = SortBy.date;

	@Inject
	public GalleryRecordManager() {

	}

	/**
	 * The order the user chose last for gallery lists.
	 */
	public SortBy getSortBy() {
		return sortBy;
	}

	public void setSortBy(SortBy sortBy) {
		this.sortBy = sortBy;
	}

	public static StatisticsEventGeneric.ShareType getByGalleryRecordType(GalleryRecordType type) {
		// Any type other than projects, including null, maps to the snapshot share type.
		return GalleryRecordType.projects.equals(type) ? StatisticsEventGeneric.ShareType.project : StatisticsEventGeneric.ShareType.snapshot;
	}

	/**
	 * The record with the given uri; emits null when the gallery has none.
	 */
	public Observable<GalleryRecord> get(GalleryRecordType type, String uri) {
		return RxUtils.background(subscriber -> {
			try {
				final Response response = api.galleryByUrl(type.name(), uri);
				// Server errors become a thrown exception, so the catch reports them through
				// onError just like JSON failures.
				if (response.hasError()) {
					throw new Exception(response.getError() + ": " + response.getErrorMessage());
				}
				final JSONArray items = response.getData().optJSONArray("items");
				// optJSONArray makes a missing items array emit null like an empty one; when
				// several items match, only the first is used.
				subscriber.onNext(items == null || items.length() == 0 ? null : toRecord(type, items.getJSONObject(0)));
				subscriber.onCompleted();
			} catch (Throwable e) {
				subscriber.onError(e);
			}
		});
	}

	/**
	 * A page of the gallery list: the records, and the value that asks for the next page (null
	 * after the last one).
	 */
	public static class Page {
		public final GalleryRecord[] records;
		public final String last;

		Page(GalleryRecord[] records, String last) {
			this.records = records;
			this.last = last;
		}
	}

	/**
	 * The page of the filter's list after last (null for the first page).
	 */
	public Observable<Page> getList(ListFilter filter, String last) {
		return RxUtils.background(subscriber -> {
			try {
				final Response response = api.gallery(filter.type.name(), last, filter.list, filter.tag, filter.sortBy.name());
				if (response.hasError()) {
					throw new Exception(response.getError() + ": " + response.getErrorMessage());
				}
				// Here items is required: getJSONArray throws when it is absent, failing the page.
				final JSONArray items = response.getData().getJSONArray("items");
				final GalleryRecord[] records = new GalleryRecord[items.length()];
				for (int i = 0; i < records.length; i++) {
					records[i] = toRecord(filter.type, items.getJSONObject(i));
				}
				// optString with a null fallback turns an absent last into null, which marks the
				// final page.
				subscriber.onNext(new Page(records, response.getData().optString("last", null)));
				subscriber.onCompleted();
			} catch (Throwable e) {
				subscriber.onError(e);
			}
		});
	}

	private GalleryRecord toRecord(GalleryRecordType type, JSONObject item) throws JSONException {
		// Every field read here is required; a missing key, or a tag or size that is not a number,
		// throws JSONException and fails the whole page.
		final JSONArray tags = item.getJSONArray("tags");
		final long[] tagIds = new long[tags.length()];
		for (int i = 0; i < tagIds.length; i++) {
			tagIds[i] = tags.getLong(i);
		}
		final JSONArray sizes = item.getJSONArray("imageSizes");
		final int[] imageSizes = new int[sizes.length()];
		for (int i = 0; i < imageSizes.length; i++) {
			imageSizes[i] = sizes.getInt(i);
		}
		return new GalleryRecord(
			type,
			item.getString("id"),
			item.getString("hash"),
			item.getString("uri"),
			item.getString("imageUri"),
			item.getString("title"),
			item.getLong("totalViews"),
			item.getLong("totalLikes"),
			item.getLong("totalComments"),
			builtInDataManager.getTags(tagIds),
			imageSizes
		);
	}
}
