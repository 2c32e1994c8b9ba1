package com.obrera.library.model.converter.json.to;

import com.obrera.library.model.item.ItemMaterial;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A material list as a JSON array. Null entries are left out; an entry whose position differs
 * from its index in the array keeps it in "position".
 */
@Singleton
public class FromMaterials {
	@Inject protected FromMaterial converter;

	@Inject
	public FromMaterials() {
	}

	public JSONArray convert(ItemMaterial[] materials) throws JSONException {
		final JSONArray array = new JSONArray();
		if (materials != null) {
			for (ItemMaterial material : materials) {
				if (material != null) array.put(converter.convert(material, array.length()));
			}
		}
		return array;
	}
}
