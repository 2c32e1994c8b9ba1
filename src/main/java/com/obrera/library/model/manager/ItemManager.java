/*
 * Turns a catalog item or its id into an asset path under the icons folder and hands it to
 * ImageManager, which loads that webp file into the given target at the requested square size.
 */
package com.obrera.library.model.manager;

import com.obrera.library.model.item.catalog.CatalogItem;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Loads the icons of catalog items ("icons/items/256/<item id>.webp" in the assets).
 */
@Singleton
public class ItemManager {
	private static final String PATH_ICONS = "icons/items/256/";
	/**
	 * The source code ImageManager reads as an asset.
	 */
	private static final int SOURCE_ASSET = 2;

	private final ImageManager imageManager;

	@Inject protected UserManager userManager;

	@Inject
	public ItemManager(ImageManager imageManager) {
		this.imageManager = imageManager;
	}

	public void getIcon(CatalogItem item, BitmapTarget target) {
		getIcon(item.id, target);
	}

	public void getIcon(String itemId, BitmapTarget target) {
		getIcon(itemId, target, 0);
	}

	/**
	 * Size 0 keeps the image's own size.
	 */
	public void getIcon(String itemId, BitmapTarget target, int size) {
		// For example, id "chair" with size 128 loads "icons/items/256/chair.webp" at 128 by 128,
		// with no post-process.
		imageManager.load(SOURCE_ASSET, PATH_ICONS + itemId + ".webp", size, size, target, 0L, null);
	}
}
