/*
 * Dagger factory for GalleryRecordManager, which is built with its no-argument constructor and
 * then filled in through field injection. get creates the instance, then sets its api,
 * builtInDataManager and favoriteManager fields through GalleryRecordManager_MembersInjector
 * before returning it. newInstance alone returns an object with none of those fields set.
 */
package com.obrera.library.model.manager;

import com.obrera.library.api.ObreRa;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GalleryRecordManager_Factory implements Factory<GalleryRecordManager> {
	private final Provider<ObreRa> apiProvider;
	private final Provider<BuiltInDataManager> builtInDataManagerProvider;
	private final Provider<FavoriteManager> favoriteManagerProvider;

	public GalleryRecordManager_Factory(Provider<ObreRa> apiProvider, Provider<BuiltInDataManager> builtInDataManagerProvider, Provider<FavoriteManager> favoriteManagerProvider) {
		this.apiProvider = apiProvider;
		this.builtInDataManagerProvider = builtInDataManagerProvider;
		this.favoriteManagerProvider = favoriteManagerProvider;
	}

	@Override
	public GalleryRecordManager get() {
		// The three inject calls must run before the instance is handed out; skipping one would
		// leave that field unset.
		GalleryRecordManager instance = newInstance();
		GalleryRecordManager_MembersInjector.injectApi(instance, apiProvider.get());
		GalleryRecordManager_MembersInjector.injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
		GalleryRecordManager_MembersInjector.injectFavoriteManager(instance, favoriteManagerProvider.get());
		return instance;
	}

	public static GalleryRecordManager_Factory create(Provider<ObreRa> apiProvider, Provider<BuiltInDataManager> builtInDataManagerProvider, Provider<FavoriteManager> favoriteManagerProvider) {
		return new GalleryRecordManager_Factory(apiProvider, builtInDataManagerProvider, favoriteManagerProvider);
	}

	/** Proxies {@link GalleryRecordManager#GalleryRecordManager} */
	public static GalleryRecordManager newInstance() {
		return new GalleryRecordManager();
	}
}
