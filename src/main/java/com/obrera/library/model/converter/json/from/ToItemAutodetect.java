package com.obrera.library.model.converter.json.from;

import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ProviderUid;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a floor's child with the converter its "className" names. Other classes, and catalog
 * items whose model the catalog lacks, are kept as ItemUnknown with their JSON.
 */
@Singleton
public class ToItemAutodetect extends ToItem<Item> {
	private final ToItemPr pr;
	private final ToItemGround ground;
	private final ToItemRoom room;
	private final ToItemNs model;
	private final ToItemUnknown unknown;

	@Inject
	public ToItemAutodetect(ToItemPr pr, ToItemGround ground, ToItemRoom room, ToItemNs model, ToItemUnknown unknown) {
		this.pr = pr;
		this.ground = ground;
		this.room = room;
		this.model = model;
		this.unknown = unknown;
	}

	@Override
	public Item convert(JSONObject json, ProviderUid providerUid) throws JSONException {
		return convert(json, providerUid, null);
	}

	/**
	 * With a providerModel, the models of catalog items are taken from it.
	 */
	public Item convert(JSONObject json, ProviderUid providerUid, ProviderModel2D providerModel) throws JSONException {
		Item item = null;
		switch (json.optString("className")) {
			case "Pr":
				item = pr.convert(json, providerUid);
				break;
			case "Ground":
				item = ground.convert(json, providerUid);
				break;
			case "Room":
				item = room.convert(json, providerUid);
				break;
			case "Ns":
			case "Door":
			case "Window":
				item = providerModel == null ? model.convert(json, providerUid) : model.convert(json, providerUid, providerModel);
				break;
		}
		return item != null ? item : unknown.convert(json, providerUid);
	}
}
