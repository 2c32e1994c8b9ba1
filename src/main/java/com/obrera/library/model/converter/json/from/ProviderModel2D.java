package com.obrera.library.model.converter.json.from;

import com.obrera.library.model.item.model2d.Model2D;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;

import javax.inject.Inject;

/**
 * Gives the catalog's 2D model of a model id, for items read from a project.
 */
public class ProviderModel2D {
	private final BuiltInDataManager builtInDataManager;

	@Inject
	public ProviderModel2D(BuiltInDataManager builtInDataManager) {
		this.builtInDataManager = builtInDataManager;
	}

	/**
	 * Null for an id that is not in the catalog or has no 2D model.
	 */
	public Model2D get(String modelId) {
		return builtInDataManager.getModel2D(builtInDataManager.getCatalogItem(modelId));
	}
}
