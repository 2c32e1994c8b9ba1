/*
 * Turns a JSON object into an ItemUnknown that keeps the original JSON, with a layout built from
 * its position and yaw keys; each missing value defaults to 0.
 */
package com.obrera.library.model.converter.json.from;

import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemUnknown;
import com.obrera.library.model.item.ProviderUid;
import com.obrera.library.services.utility.JsonUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class ToItemUnknown extends ToItem<ItemUnknown> {
	@Inject
	public ToItemUnknown() {}

	@Override
	public ItemUnknown convert(JSONObject json, ProviderUid provider) throws JSONException {
		// A null input returns null instead of an item.
		if (json == null) return null;

		final ItemUnknown item = new ItemUnknown(getUid(json, provider), json);

		item.setLayout(new ItemLayout()
			.setRotation(0f, JsonUtils.getFloat(json, json.has("aY") ? "aY" : "a", 0f), 0f)
			.setPosition(JsonUtils.getFloat(json, "x", 0f), JsonUtils.getFloat(json, "y", 0f), JsonUtils.getFloat(json, "z", 0f))
		);

		return item;
	}
}
