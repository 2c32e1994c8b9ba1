package com.obrera.library.model.converter.json.from;

import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.ItemMaterialSet;
import com.obrera.library.model.item.ItemMaterialSets;
import com.obrera.library.model.item.model2d.Model2D;
import com.obrera.library.model.item.model2d.Model2DPart;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.services.utility.JsonUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a catalog item's 2D model: "level", "overTheFloor", "doubleSided", "bounds" (and
 * "boundsClosed", "size2D" when given), "materials" and the drawn "parts", each with "type",
 * "points", "closed", "material" (an index into the materials, or null), "stroke",
 * "strokeWidth" and "fill". The materials of the given sets are matched to the model's slots by
 * name.
 */
@Singleton
public class ToModel2D {
	@Inject protected BuiltInDataManager builtInDataManager;
	@Inject protected ToMaterials converter;
	@Inject protected Formatter formatter;

	@Inject
	public ToModel2D() {
	}

	private static int[] toIntArray(JSONArray array) throws JSONException {
		if (array == null) return null;
		final int[] values = new int[array.length()];
		for (int i = 0; i < values.length; i++) values[i] = (int) Math.round(array.getDouble(i));
		return values;
	}

	private int color(JSONObject json, String field, int def) throws JSONException {
		final Integer color = json.has(field) ? formatter.color(json.getString(field), 1.0) : null;
		return color == null ? def : color;
	}

	private ItemMaterialSets convertSets(ItemMaterialSets sets, ItemMaterial[] materials) {
		if (sets == null || sets.get() == null) return sets;
		final ItemMaterialSet[] list = new ItemMaterialSet[sets.get().length];
		for (int s = 0; s < list.length; s++) {
			final ItemMaterialSet set = sets.get()[s];
			final ItemMaterial[] setMaterials = set.materials == null ? null : new ItemMaterial[set.materials.length];
			for (int m = 0; setMaterials != null && m < setMaterials.length; m++) {
				ItemMaterial material = set.materials[m];
				for (ItemMaterial slot : materials) {
					if (material != null && material.name != null && material.name.equals(slot.name)) {
						material = new ItemMaterial(material.name, material.color, material.colorTexture, material.texture, slot.position);
						break;
					}
				}
				setMaterials[m] = material;
			}
			list[s] = new ItemMaterialSet(set.sku, set.url, set.getUrlImage(null), set.info, set.title, setMaterials);
		}
		return new ItemMaterialSets(list);
	}

	public Model2D convert(JSONObject json, ItemMaterialSets materialSets) throws JSONException {
		final ItemMaterial[] materials = converter.convert(json.optJSONArray("materials"));
		final JSONArray jsonParts = json.optJSONArray("parts");
		final Model2DPart[] parts = new Model2DPart[jsonParts == null ? 0 : jsonParts.length()];

		for (int i = 0; i < parts.length; i++) {
			final JSONObject part = jsonParts.getJSONObject(i);
			final int material = JsonUtils.getInt(part, "material", -1);
			parts[i] = new Model2DPart(
					part.getInt("type"),
					toIntArray(part.optJSONArray("points")),
					JsonUtils.getBoolean(part, "closed"),
					material >= 0 && material < materials.length ? materials[material] : null,
					color(part, "stroke", 0xFF000000),
					JsonUtils.getFloat(part, "strokeWidth", 1f),
					color(part, "fill", 0xFFFFFFFF));
		}

		return new Model2D(
				parts,
				json.optInt("level", 0),
				materials,
				convertSets(materialSets, materials),
				JsonUtils.getFloat(json, "overTheFloor", 0f),
				JsonUtils.getBoolean(json, "doubleSided"),
				toIntArray(json.getJSONArray("bounds")),
				toIntArray(json.optJSONArray("boundsClosed")),
				toIntArray(json.optJSONArray("size2D")));
	}
}
