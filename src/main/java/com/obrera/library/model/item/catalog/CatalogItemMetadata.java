package com.obrera.library.model.item.catalog;

import com.obrera.library.model.item.ItemMaterialSets;

/**
 * What the catalog tells about an item in the user's language: its title, its category's title
 * and its material sets (SKU, price info and shop link for the wish list).
 */
public class CatalogItemMetadata {
	public final String title;
	public final String category;
	public final ItemMaterialSets materialSets;

	public CatalogItemMetadata(String title, String category, ItemMaterialSets materialSets) {
		this.title = title;
		this.category = category;
		this.materialSets = materialSets;
	}
}
