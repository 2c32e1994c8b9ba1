/*
 * Dagger factory that builds CatalogCategoryManager instances from providers of its two
 * dependencies, a BuiltInDataManager and an ImageManager. get takes a value from each provider on
 * every call and passes both to newInstance, which calls the constructor. create wraps the
 * providers in a new factory.
 */
package com.obrera.library.model.manager;

import com.obrera.library.model.manager.builtin.BuiltInDataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CatalogCategoryManager_Factory implements Factory<CatalogCategoryManager> {
	private final Provider<BuiltInDataManager> builtInDataManagerProvider;
	private final Provider<ImageManager> imageManagerProvider;

	public CatalogCategoryManager_Factory(Provider<BuiltInDataManager> builtInDataManagerProvider, Provider<ImageManager> imageManagerProvider) {
		this.builtInDataManagerProvider = builtInDataManagerProvider;
		this.imageManagerProvider = imageManagerProvider;
	}

	@Override
	public CatalogCategoryManager get() {
		// Both providers are asked again on each call, so whether dependencies are shared depends
		// on how those providers are scoped.
		return newInstance(builtInDataManagerProvider.get(), imageManagerProvider.get());
	}

	public static CatalogCategoryManager_Factory create(Provider<BuiltInDataManager> builtInDataManagerProvider, Provider<ImageManager> imageManagerProvider) {
		return new CatalogCategoryManager_Factory(builtInDataManagerProvider, imageManagerProvider);
	}

	/** Proxies {@link CatalogCategoryManager#CatalogCategoryManager} */
	public static CatalogCategoryManager newInstance(BuiltInDataManager builtInData, ImageManager imageManager) {
		return new CatalogCategoryManager(builtInData, imageManager);
	}
}
