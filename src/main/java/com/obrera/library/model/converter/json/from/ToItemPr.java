/*
 * Builds an ItemPr from its uid, the layout reader shared with ToItemNs, an optional type and its
 * materials, which the injected ToMaterials reads.
 */
package com.obrera.library.model.converter.json.from;

import com.obrera.library.model.item.ItemPr;
import com.obrera.library.model.item.ProviderUid;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a primitive written by FromItemPr.
 */
@Singleton
public class ToItemPr extends ToItem<ItemPr> {
	private final ToMaterials converterMaterials;

	@Inject
	public ToItemPr(ToMaterials converterMaterials) {
		this.converterMaterials = converterMaterials;
	}

	@Override
	public ItemPr convert(JSONObject json, ProviderUid providerUid) throws JSONException {
		final ItemPr item = new ItemPr(getUid(json, providerUid));
		item.setLayout(ToItemNs.getLayout(json));
		// valueOf throws IllegalArgumentException for an unknown type name; without the key the
		// item keeps its own type.
		if (json.has("type")) item.type = ItemPr.Type.valueOf(json.getString("type"));
		// The current value is the fallback, so a missing key leaves the constructor's
		// textureMapping.
		item.textureMapping = json.optInt("textureMapping", item.textureMapping);
		if (json.has("materials")) item.setMaterials(converterMaterials.convert(json.getJSONArray("materials")));
		return item;
	}
}
