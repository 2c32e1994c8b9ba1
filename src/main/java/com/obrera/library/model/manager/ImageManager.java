package com.obrera.library.model.manager;

import com.obrera.library.services.bitmaploader.BitmapLoader;
import com.obrera.library.services.bitmaploader.background.postprocess.PostProcess;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;

import javax.inject.Inject;

/**
 * Image loads for the screens and managers. Sources: 0 a URL (cached on disk), 1 a file, 2 an
 * asset, 4 a raw resource, 10 a URL only fetched into the disk cache.
 */
public class ImageManager {

	private final BitmapLoader bitmapLoader;

	@Inject
	public ImageManager(BitmapLoader bitmapLoader) {
		this.bitmapLoader = bitmapLoader;
	}

	/**
	 * A null height counts as 0, which keeps the image's own size together with width 0.
	 */
	public BitmapLoader.LoadInfo load(int source, String uri, int width, Integer height, BitmapTarget target, long cacheExpire, PostProcess postProcess) {
		return bitmapLoader.load(source, uri, width, height == null ? 0 : height, target, cacheExpire, postProcess);
	}

	public BitmapLoader.LoadInfo getFromUri(String uri, int width, int height, BitmapTarget target, long cacheExpire) {
		return load(0, uri, width, height, target, cacheExpire, null);
	}
}
