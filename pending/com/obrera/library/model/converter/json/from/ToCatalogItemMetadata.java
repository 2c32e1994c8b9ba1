package com.obrera.library.model.converter.json.from;

import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.ItemMaterialSet;
import com.obrera.library.model.item.ItemMaterialSets;
import com.obrera.library.model.item.catalog.CatalogItemMetadata;
import com.obrera.library.services.utility.Formatter;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a catalog item's metadata: "title", "category" and "materialSets", each with "sku",
 * "title", "info", "url", "urlImage" and its "materials".
 */
@Singleton
public class ToCatalogItemMetadata {
	private final ToMaterial converterMaterial;

	@Inject
	public ToCatalogItemMetadata(Formatter formatter) {
		this.converterMaterial = new ToMaterial(formatter);
	}

	private ItemMaterialSet convertSet(JSONObject json) throws JSONException {
		final JSONArray jsonMaterials = json.optJSONArray("materials");
		final ItemMaterial[] materials = new ItemMaterial[jsonMaterials == null ? 0 : jsonMaterials.length()];
		for (int i = 0; i < materials.length; i++) materials[i] = converterMaterial.convert(jsonMaterials.getJSONObject(i), i);
		return new ItemMaterialSet(json.optString("sku", null), json.optString("url", null), json.optString("urlImage", null),
				json.optString("info", null), json.optString("title", null), materials);
	}

	public CatalogItemMetadata convert(JSONObject json) throws JSONException {
		final JSONArray jsonSets = json.optJSONArray("materialSets");
		ItemMaterialSets sets = null;
		if (jsonSets != null) {
			final ItemMaterialSet[] list = new ItemMaterialSet[jsonSets.length()];
			for (int i = 0; i < list.length; i++) list[i] = convertSet(jsonSets.getJSONObject(i));
			sets = new ItemMaterialSets(list);
		}
		return new CatalogItemMetadata(json.optString("title", null), json.optString("category", null), sets);
	}
}
