/*
 * Sends an Item to the JSON writer for its runtime type and returns that writer's object. The five
 * writers are injected once and held in final fields. The instanceof tests run in a fixed order,
 * and the first match wins.
 */
package com.obrera.library.model.converter.json.to;

import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemPr;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.item.ItemUnknown;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes a floor's child with the converter of its class; items of other classes (rulers) give
 * null and are not saved.
 */
@Singleton
public class FromItemAutodetect extends FromItem<Item> {
	private final FromItemPr pr;
	private final FromItemNs model;
	private final FromItemGround ground;
	private final FromItemRoom room;
	private final FromItemUnknown unknown;

	@Inject
	public FromItemAutodetect(FromItemPr pr, FromItemNs model, FromItemGround ground, FromItemRoom room, FromItemUnknown unknown) {
		this.pr = pr;
		this.model = model;
		this.ground = ground;
		this.room = room;
		this.unknown = unknown;
	}

	@Override
	public JSONObject convert(Item item) throws JSONException {
		// This test must come first. ItemRoom is an ItemGround (FromItemRoom hands it to
		// FromItemGround.convert), so testing ground first would write rooms without height, type
		// or title.
		if (item instanceof ItemRoom) return room.convert((ItemRoom) item);
		if (item instanceof ItemGround) return ground.convert((ItemGround) item);
		if (item instanceof ItemNs) return model.convert((ItemNs) item);
		if (item instanceof ItemPr) return pr.convert((ItemPr) item);
		if (item instanceof ItemUnknown) return unknown.convert((ItemUnknown) item);
		// Any other class ends here. FromItemProject drops null results, so such items are missing
		// from the saved floor.
		return null;
	}
}
