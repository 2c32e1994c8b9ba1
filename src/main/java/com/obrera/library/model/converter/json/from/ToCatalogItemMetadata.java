/*
 * Builds CatalogItemMetadata from catalog JSON, turning each material set into an ItemMaterialSet
 * whose materials a ToMaterials reads. That ToMaterials is created here, not injected, and the
 * constructor gives it a ToMaterial and the Formatter before convert can use it.
 */
package com.obrera.library.model.converter.json.from;

import com.obrera.library.model.item.ItemMaterialSet;
import com.obrera.library.model.item.ItemMaterialSets;
import com.obrera.library.model.item.catalog.CatalogItemMetadata;
import com.obrera.library.services.utility.Formatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import javax.inject.Inject;

/**
 * Reads an item's catalog metadata: {"title", "category", "materialSets": [{"sku", "title",
 * "info", "url", "urlImage", "materials": [material, ...]}, ...]}.
 */
public class ToCatalogItemMetadata {
	private final ToMaterials converterMaterials = new ToMaterials();

	@Inject
	public ToCatalogItemMetadata(Formatter formatter) {
		converterMaterials.converter = new ToMaterial(formatter);
		converterMaterials.formatter = formatter;
	}

	private static String getString(JSONObject json, String key) throws JSONException {
		// isNull is true for a missing key as well as for a JSON null, so either gives null
		// instead of throwing.
		return json.isNull(key) ? null : json.getString(key);
	}

	public CatalogItemMetadata convert(JSONObject json) throws JSONException {
		ItemMaterialSets materialSets = null;
		// Without a "materialSets" array the metadata gets null material sets, not an empty
		// ItemMaterialSets.
		final JSONArray sets = json.optJSONArray("materialSets");
		if (sets != null) {
			final ItemMaterialSet[] list = new ItemMaterialSet[sets.length()];
			for (int i = 0; i < list.length; i++) {
				final JSONObject set = sets.getJSONObject(i);
				// The constructor takes sku, url, urlImage, info and title in that order, which
				// differs from the JSON's order; a set without "materials" passes a null array to
				// converterMaterials.
				list[i] = new ItemMaterialSet(getString(set, "sku"), getString(set, "url"), getString(set, "urlImage"),
					getString(set, "info"), getString(set, "title"), converterMaterials.convert(set.optJSONArray("materials")));
			}
			materialSets = new ItemMaterialSets(list);
		}
		return new CatalogItemMetadata(getString(json, "title"), getString(json, "category"), materialSets);
	}
}
