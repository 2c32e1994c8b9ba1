package com.obrera.library.model.item.catalog;

import com.obrera.library.model.item.ItemMaterialSets;

/**
 * What the catalog says about an item beyond its model: title, category title and material sets.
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
