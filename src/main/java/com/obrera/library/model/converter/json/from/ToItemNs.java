/*
 * Builds a catalog item from JSON. ProviderModel2D turns "id" into a catalog item and a 2D model,
 * and the class comes from "className", with "Ns" replaced by the catalog's class name when it has
 * one. Then the layout, attachment, closed flag, stored "art" and materials are applied. The
 * two-argument convert creates a new ProviderModel2D on each call, so cached lookups are shared
 * only by callers that pass one in.
 */
package com.obrera.library.model.converter.json.from;

import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.item.ItemDoor;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemLight;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemOpenClose;
import com.obrera.library.model.item.ItemWindow;
import com.obrera.library.model.item.ProviderUid;
import com.obrera.library.model.item.catalog.CatalogItem;
import com.obrera.library.model.item.model2d.Model2D;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.services.utility.JsonUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a catalog item written by FromItemNs. Its model comes from the catalog by "id"; an item
 * whose model the catalog lacks gives null.
 */
@Singleton
public class ToItemNs extends ToItem<ItemNs> {
	@Inject protected ToMaterials converterMaterials;
	@Inject protected BuiltInDataManager builtInDataManager;
	@Inject protected ApplicationConfiguration configuration;

	@Inject
	public ToItemNs() {
	}

	/**
	 * Reads the layout FromItemNs.putLayout writes; "aY" is read as the Y rotation too.
	 */
	static ItemLayout getLayout(JSONObject json) throws JSONException {
		// Missing positions and rotations default to 0 and missing scales to 1. "a" is used only
		// when "aY" is absent: {"a": 90} gives a Y rotation of 90, and {"aY": 45, "a": 90} gives
		// 45.
		final ItemLayout layout = new ItemLayout()
				.setPosition(JsonUtils.getFloat(json, "x", 0f), JsonUtils.getFloat(json, "y", 0f), JsonUtils.getFloat(json, "z", 0f))
				.setRotation(JsonUtils.getFloat(json, "aX", 0f), JsonUtils.getFloat(json, json.has("aY") ? "aY" : "a", 0f), JsonUtils.getFloat(json, "aZ", 0f))
				.setScale(JsonUtils.getFloat(json, "sX", 1f), JsonUtils.getFloat(json, "sY", 1f), JsonUtils.getFloat(json, "sZ", 1f));
		// valueOf throws IllegalArgumentException for a name that is not a Flip constant.
		if (json.has("flip")) layout.setFlip(ItemLayout.Flip.valueOf(json.getString("flip")));
		return layout;
	}

	@Override
	public ItemNs convert(JSONObject json, ProviderUid providerUid) throws JSONException {
		return convert(json, providerUid, new ProviderModel2D(builtInDataManager));
	}

	public ItemNs convert(JSONObject json, ProviderUid providerUid, ProviderModel2D providerModel) throws JSONException {
		// getString throws JSONException when "id" is missing.
		final String modelId = json.getString("id");
		final CatalogItem catalogItem = providerModel.getCatalogItem(modelId);
		final Model2D model = providerModel.getModel(modelId);
		// Returning null lets ToItemAutodetect fall back to ItemUnknown, which keeps the JSON.
		if (model == null) return null;

		// "Ns" is also the default when "className" is absent, so such items take the catalog's
		// class too.
		String className = json.optString("className", "Ns");
		if ("Ns".equals(className)) {
			// catalogItem is not null here, because getModel gives null for ids that are not in
			// the catalog.
			final String classNameCatalog = builtInDataManager.getItemClassName(catalogItem);
			if (classNameCatalog != null) className = classNameCatalog;
		}

		final String uid = getUid(json, providerUid);
		final ItemNs item;
		// Any other name, including an "Ns" that the catalog did not override, becomes a plain
		// ItemNs.
		switch (className) {
			case "Door":
				item = new ItemDoor(uid, modelId, model);
				break;
			case "Window":
				item = new ItemWindow(uid, modelId, model);
				break;
			case "OpenClose":
				item = new ItemOpenClose(uid, modelId, model);
				break;
			case "Light":
				item = new ItemLight(uid, modelId, model);
				break;
			default:
				item = new ItemNs(uid, modelId, model);
		}

		item.setLayout(getLayout(json));
		// When the key is absent, the null fallback leaves the item unattached.
		item.setAttachedTo(json.optString("attachedTo", null));
		item.setClosed(JsonUtils.getBoolean(json, "closed"));
		// Only the "art" value is stored, wrapped in a new object under the same key.
		if (json.has("art")) item.setStored(new JSONObject().put("art", json.get("art")));
		if (json.has("materials")) item.setMaterials(converterMaterials.convert(json.getJSONArray("materials")), builtInDataManager);
		return item;
	}
}
