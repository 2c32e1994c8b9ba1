package com.obrera.library.model.manager;

import android.content.SharedPreferences;

import com.obrera.library.api.ObreRa;
import com.obrera.library.api.Response;
import com.obrera.library.model.GalleryRecord;
import com.obrera.library.model.User;
import com.obrera.library.services.rx.RxUtils;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;

/**
 * The logged-in user's favourite gallery records on the server (/favourites): cid is the record
 * id, path its type. The last list the server gave is kept per user and type, so the state shows
 * before the server answers.
 */
@Singleton
public class FavoriteManager {

	private static final String KEY = "favorites_";

	private final UserManager userManager;
	private final SharedPreferences preferences;
	private final ObreRa api;

	@Inject
	public FavoriteManager(UserManager userManager, SharedPreferences preferences, ObreRa api) {
		this.userManager = userManager;
		this.preferences = preferences;
		this.api = api;
	}

	private String getKey(User user, GalleryRecord record) {
		return KEY + user.id + "_" + record.type.name();
	}

	public boolean isFavorite(GalleryRecord record) {
		final User user = userManager.getLoggedIn();
		return user != null && preferences.getStringSet(getKey(user, record), new HashSet<>()).contains(record.id);
	}

	/**
	 * Adds or removes the record and emits whether it is a favourite afterwards.
	 */
	public Observable<Boolean> setFavorite(GalleryRecord record, boolean favorite) {
		return RxUtils.background(subscriber -> {
			try {
				final User user = userManager.getLoggedIn();
				if (user == null) {
					throw new Exception("No user");
				}
				final Response response;
				if (favorite) {
					final JSONObject data = new JSONObject();
					data.put("cid", record.id);
					data.put("path", record.type.name());
					response = api.favoritesAdd(data);
				} else {
					response = api.favoritesRemove(record.id, record.type.name());
				}
				if (response.hasError()) {
					throw new Exception(response.getError() + ": " + response.getErrorMessage());
				}
				final Set<String> ids = new HashSet<>();
				final JSONArray items = response.getData().getJSONArray("items");
				for (int i = 0; i < items.length(); i++) {
					ids.add(items.getJSONObject(i).getString("cid"));
				}
				preferences.edit().putStringSet(getKey(user, record), ids).apply();
				subscriber.onNext(ids.contains(record.id));
				subscriber.onCompleted();
			} catch (Throwable e) {
				subscriber.onError(e);
			}
		});
	}
}
