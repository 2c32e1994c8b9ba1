/*
 * Reads the material list first, then builds each part, resolving its "material" index into that
 * list, and wraps parts, materials and the given material sets into a Model2D. The static helpers
 * turn a missing key into a null array or a default colour.
 */
package com.obrera.library.model.converter.json.from;

import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.ItemMaterialSets;
import com.obrera.library.model.item.model2d.Model2D;
import com.obrera.library.model.item.model2d.Model2DPart;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.services.utility.Formatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import javax.inject.Inject;

/**
 * Reads an item's 2D model from the catalog: {"level", "overTheFloor", "doubleSided", "bounds",
 * "boundsClosed", "size2D", "materials": [material, ...], "parts": [{"type", "points", "closed",
 * "material" (index into materials), "stroke", "strokeWidth", "fill"}, ...]}. Colours are
 * "#RRGGBB" or "#AARRGGBB".
 */
public class ToModel2D {
	@Inject protected Formatter formatter;
	@Inject protected ToMaterials converter;
	@Inject protected BuiltInDataManager builtInDataManager;

	@Inject
	public ToModel2D() {
	}

	/**
	 * Returns null, not an empty array, when the key is missing or is not an array. So Model2D
	 * gets null for absent "points", "bounds", "boundsClosed" or "size2D".
	 */
	private static int[] getInts(JSONObject json, String key) throws JSONException {
		final JSONArray array = json.optJSONArray(key);
		if (array == null) return null;
		final int[] values = new int[array.length()];
		for (int i = 0; i < values.length; i++) {
			values[i] = array.getInt(i);
		}
		return values;
	}

	private static int color(JSONObject json, String key, int def) {
		// isNull is true both for a missing key and for JSON null, and either gives def. Any other
		// text goes to Color.parseColor, which throws IllegalArgumentException on a format it does
		// not know.
		return json.isNull(key) ? def : android.graphics.Color.parseColor(json.optString(key));
	}

	public Model2D convert(JSONObject json, ItemMaterialSets materialSets) throws JSONException {
		final ItemMaterial[] materials = converter.convert(json.optJSONArray("materials"));
		final JSONArray partsJson = json.optJSONArray("parts");
		final Model2DPart[] parts = new Model2DPart[partsJson == null ? 0 : partsJson.length()];

		for (int i = 0; i < parts.length; i++) {
			final JSONObject part = partsJson.getJSONObject(i);
			// A missing or null "material" gives -1. Any index outside the list, such as 3 with
			// two materials, yields a null part material instead of throwing.
			final int material = part.isNull("material") ? -1 : part.getInt("material");
			// Part defaults are a line type, open, an opaque black stroke (0xFF000000), stroke
			// width 1 and fill 0, which has zero alpha.
			parts[i] = new Model2DPart(
				part.optInt("type", Model2DPart.TYPE_LINE),
				getInts(part, "points"),
				part.optBoolean("closed", false),
				material >= 0 && material < materials.length ? materials[material] : null,
				color(part, "stroke", 0xFF000000),
				(float) part.optDouble("strokeWidth", 1),
				color(part, "fill", 0)
			);
		}
		return new Model2D(
			parts,
			json.optInt("level", 0),
			materials,
			materialSets,
			(float) json.optDouble("overTheFloor", 0),
			json.optBoolean("doubleSided", false),
			getInts(json, "bounds"),
			getInts(json, "boundsClosed"),
			getInts(json, "size2D")
		);
	}
}
