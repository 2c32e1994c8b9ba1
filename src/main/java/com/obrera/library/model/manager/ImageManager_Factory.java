/*
 * Dagger factory that builds an ImageManager around a BitmapLoader obtained from its provider each
 * time get runs. create and newInstance cover wiring and direct construction.
 */
package com.obrera.library.model.manager;

import com.obrera.library.services.bitmaploader.BitmapLoader;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ImageManager_Factory implements Factory<ImageManager> {
	private final Provider<BitmapLoader> bitmapLoaderProvider;

	public ImageManager_Factory(Provider<BitmapLoader> bitmapLoaderProvider) {
		this.bitmapLoaderProvider = bitmapLoaderProvider;
	}

	@Override
	public ImageManager get() {
		return newInstance(bitmapLoaderProvider.get());
	}

	public static ImageManager_Factory create(Provider<BitmapLoader> bitmapLoaderProvider) {
		return new ImageManager_Factory(bitmapLoaderProvider);
	}

	/** Proxies {@link ImageManager#ImageManager} */
	public static ImageManager newInstance(BitmapLoader bitmapLoader) {
		return new ImageManager(bitmapLoader);
	}
}
