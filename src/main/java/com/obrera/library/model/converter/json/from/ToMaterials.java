/*
 * Maps a JSON array of materials to an array of the same length. Each element's index is passed as
 * its default position, so positions that FromMaterials left out come back.
 */
package com.obrera.library.model.converter.json.from;

import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.services.utility.Formatter;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Reads a material list written by FromMaterials; a null array gives an empty list.
 */
@Singleton
public class ToMaterials {
	@Inject protected ToMaterial converter;
	@Inject protected Formatter formatter;

	@Inject
	public ToMaterials() {
	}

	public ItemMaterial[] convert(JSONArray array) throws JSONException {
		// A null array gives length 0, and the loop never runs.
		final ItemMaterial[] materials = new ItemMaterial[array == null ? 0 : array.length()];
		for (int i = 0; i < materials.length; i++) {
			materials[i] = converter.convert(array.getJSONObject(i), i);
		}
		return materials;
	}
}
