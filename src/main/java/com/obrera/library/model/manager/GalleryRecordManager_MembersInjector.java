/*
 * Dagger members injector that writes the api, builtInDataManager and favoriteManager fields of a
 * GalleryRecordManager. injectMembers fills all three on an existing instance from the providers.
 * The static inject methods each set one field and are also used by GalleryRecordManager_Factory.
 * The fields are assigned directly, so they must stay visible within this package.
 */
package com.obrera.library.model.manager;

import com.obrera.library.api.ObreRa;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class GalleryRecordManager_MembersInjector implements MembersInjector<GalleryRecordManager> {
	private final Provider<ObreRa> apiProvider;
	private final Provider<BuiltInDataManager> builtInDataManagerProvider;
	private final Provider<FavoriteManager> favoriteManagerProvider;

	public GalleryRecordManager_MembersInjector(Provider<ObreRa> apiProvider, Provider<BuiltInDataManager> builtInDataManagerProvider, Provider<FavoriteManager> favoriteManagerProvider) {
		this.apiProvider = apiProvider;
		this.builtInDataManagerProvider = builtInDataManagerProvider;
		this.favoriteManagerProvider = favoriteManagerProvider;
	}

	/**
	 * Each call pulls values from the providers again and overwrites whatever the fields held
	 * before.
	 */
	@Override
	public void injectMembers(GalleryRecordManager instance) {
		injectApi(instance, apiProvider.get());
		injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
		injectFavoriteManager(instance, favoriteManagerProvider.get());
	}

	public static MembersInjector<GalleryRecordManager> create(Provider<ObreRa> apiProvider, Provider<BuiltInDataManager> builtInDataManagerProvider, Provider<FavoriteManager> favoriteManagerProvider) {
		return new GalleryRecordManager_MembersInjector(apiProvider, builtInDataManagerProvider, favoriteManagerProvider);
	}

	/**
	 * The annotation names the field this method writes; the other two inject methods follow the
	 * same pattern.
	 */
	@InjectedFieldSignature("com.obrera.library.model.manager.GalleryRecordManager.api")
	public static void injectApi(GalleryRecordManager instance, ObreRa api) {
		instance.api = api;
	}

	@InjectedFieldSignature("com.obrera.library.model.manager.GalleryRecordManager.builtInDataManager")
	public static void injectBuiltInDataManager(GalleryRecordManager instance, BuiltInDataManager builtInDataManager) {
		instance.builtInDataManager = builtInDataManager;
	}

	@InjectedFieldSignature("com.obrera.library.model.manager.GalleryRecordManager.favoriteManager")
	public static void injectFavoriteManager(GalleryRecordManager instance, FavoriteManager favoriteManager) {
		instance.favoriteManager = favoriteManager;
	}
}
