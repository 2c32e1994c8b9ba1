package com.obrera.library.model.converter.json.from;

import com.obrera.library.model.item.catalog.CatalogItem;
import com.obrera.library.model.item.model2d.Model2D;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Catalog items and their 2D models for the reading of one project, each looked up once; an id
 * that is not in the catalog stays null.
 */
public class ProviderModel2D {
	private final BuiltInDataManager builtInDataManager;
	private final Map<String, CatalogItem> items = new HashMap<>();
	private final Map<String, Model2D> models = new HashMap<>();

	@Inject
	public ProviderModel2D(BuiltInDataManager builtInDataManager) {
		this.builtInDataManager = builtInDataManager;
	}

	public CatalogItem getCatalogItem(String itemId) {
		if (!items.containsKey(itemId)) items.put(itemId, builtInDataManager.getCatalogItem(itemId));
		return items.get(itemId);
	}

	public Model2D getModel(String itemId) {
		if (!models.containsKey(itemId)) {
			final CatalogItem item = getCatalogItem(itemId);
			models.put(itemId, item == null ? null : builtInDataManager.getModel2D(item));
		}
		return models.get(itemId);
	}
}
