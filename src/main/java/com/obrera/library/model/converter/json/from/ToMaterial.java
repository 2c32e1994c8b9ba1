package com.obrera.library.model.converter.json.from;

import com.obrera.library.model.Texture;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.services.utility.Formatter;

import org.json.JSONException;
import org.json.JSONObject;

import javax.inject.Inject;

/**
 * Reads one material: {"name", "color": "#RRGGBB", "colorTexture": "#RRGGBB", "texture",
 * "scale", "rotate", "position"}. Every key may be missing.
 */
public class ToMaterial {
	private final Formatter formatter;

	@Inject
	public ToMaterial(Formatter formatter) {
		this.formatter = formatter;
	}

	private Integer color(JSONObject json, String key) throws JSONException {
		return json.isNull(key) ? null : formatter.color(json.getString(key), 1.0);
	}

	private static Float getFloat(JSONObject json, String key) throws JSONException {
		return json.isNull(key) ? null : (float) json.getDouble(key);
	}

	/**
	 * The position comes from the JSON, else the given one.
	 */
	public ItemMaterial convert(JSONObject json, int position) throws JSONException {
		Texture texture = null;
		if (!json.isNull("texture")) {
			texture = new Texture(new Texture(json.getString("texture")), getFloat(json, "scale"), getFloat(json, "rotate"));
		}
		final Integer colorTexture = color(json, "colorTexture");
		return new ItemMaterial(
			json.isNull("name") ? null : json.getString("name"),
			color(json, "color"),
			colorTexture == null ? -1 : colorTexture,
			texture,
			json.optInt("position", position)
		);
	}
}
