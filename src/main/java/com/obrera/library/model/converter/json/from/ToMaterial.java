/*
 * Turns one material object into an ItemMaterial, finding the texture by name through the
 * TextureManager singleton and parsing colours with the injected Formatter.
 */
package com.obrera.library.model.converter.json.from;

import com.obrera.library.model.Texture;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.manager.TextureManager;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.services.utility.JsonUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the material JSON that FromMaterial writes. Without "position" the material takes the
 * given one (its index in the list).
 */
@Singleton
public class ToMaterial {
	private final Formatter formatter;

	@Inject
	public ToMaterial(Formatter formatter) {
		this.formatter = formatter;
	}

	/**
	 * Gives null for a missing field, so the caller can tell "no colour" apart from a parsed
	 * colour.
	 */
	private Integer color(JSONObject json, String field, double alpha) throws JSONException {
		return json.has(field) ? formatter.color(json.getString(field), alpha) : null;
	}

	public ItemMaterial convert(JSONObject json, int position) throws JSONException {
		Texture texture = null;
		if (json.has("texture")) {
			texture = TextureManager.getInstance().get(json.getString("texture"));
			// The catalog texture is wrapped with a new placement only when "scale" or "rotate" is
			// given. Whichever of the two is missing is passed as null.
			if (json.has("scale") || json.has("rotate")) {
				texture = new Texture(texture, JsonUtils.getFloat(json, "scale", (Float) null), JsonUtils.getFloat(json, "rotate", (Float) null));
			}
		}
		// The tint is parsed with alpha 1. A missing tint becomes -1, the value FromMaterial
		// leaves out as none. The main colour instead takes "alpha", default 1.0.
		final Integer colorTexture = color(json, "colorTexture", 1);
		return new ItemMaterial(
				json.optString("name", null),
				color(json, "color", JsonUtils.getDouble(json, "alpha", 1.0)),
				colorTexture == null ? -1 : colorTexture,
				texture,
				JsonUtils.getInt(json, "position", position));
	}
}
