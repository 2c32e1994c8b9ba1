package com.obrera.library.model.converter.json.from;

import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.services.utility.Formatter;

import org.json.JSONArray;
import org.json.JSONException;

import javax.inject.Inject;

/**
 * Reads an array of materials; a material without "position" takes its index.
 */
public class ToMaterials {
	@Inject protected ToMaterial converter;
	@Inject protected Formatter formatter;

	@Inject
	public ToMaterials() {
	}

	public ItemMaterial[] convert(JSONArray json) throws JSONException {
		if (json == null) return new ItemMaterial[0];
		final ItemMaterial[] materials = new ItemMaterial[json.length()];
		for (int i = 0; i < materials.length; i++) {
			materials[i] = converter.convert(json.getJSONObject(i), i);
		}
		return materials;
	}
}
