package com.obrera.library.model.item.catalog;

import com.obrera.library.model.item.model2d.Model2D;

/**
 * An item of the catalog: its model id, whether it is free, its category, and, once loaded, its
 * metadata and 2D model (null until then).
 */
public class CatalogItem {
	public final String id;
	public final boolean free;
	public final long categoryId;
	public final CatalogItemMetadata metadata;
	public final Model2D model2D;

	public CatalogItem(String id, boolean free, long categoryId, CatalogItemMetadata metadata, Model2D model2D) {
		this.id = id;
		this.free = free;
		this.categoryId = categoryId;
		this.metadata = metadata;
		this.model2D = model2D;
	}
}
