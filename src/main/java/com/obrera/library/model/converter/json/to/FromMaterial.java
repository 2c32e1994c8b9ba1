package com.obrera.library.model.converter.json.to;

import android.graphics.Color;

import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.services.utility.Formatter;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One material as JSON: "name", "position", "color" ("#RRGGBB" with "alpha" 0 to 1 when not
 * opaque), "colorTexture" (a tint, left out for none) and "texture" with its placement "scale" and
 * "rotate".
 */
@Singleton
public class FromMaterial {
	@Inject protected Formatter formatter;

	@Inject
	public FromMaterial() {
	}

	public JSONObject convert(ItemMaterial material, int position) throws JSONException {
		final JSONObject json = new JSONObject();
		json.put("name", material.name);
		if (material.position != position) json.put("position", material.position);
		if (material.color != null) {
			json.put("color", formatter.color(material.color));
			if (Color.alpha(material.color) != 255) json.put("alpha", Color.alpha(material.color) / 255.0);
		}
		if (material.colorTexture != null && material.colorTexture != -1) {
			json.put("colorTexture", formatter.color(material.colorTexture));
		}
		if (material.texture != null) {
			json.put("texture", material.texture.name);
			if (material.texture.scale != null) json.put("scale", (double) material.texture.scale);
			if (material.texture.rotate != null) json.put("rotate", (double) material.texture.rotate);
		}
		return json;
	}
}
