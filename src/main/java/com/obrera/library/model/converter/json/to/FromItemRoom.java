package com.obrera.library.model.converter.json.to;

import android.graphics.PointF;

import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.ItemRoom;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.lang3.ArrayUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A room: what a ground writes, with all four materials (floor, ceiling, inside and outside wall),
 * "height", "type", "title" and its position, the default "wallsThickness" and the hidden floor or
 * ceiling.
 */
@Singleton
public class FromItemRoom extends FromItemGround {
	@Inject protected FromMaterials converterMaterials;

	@Inject
	public FromItemRoom() {
	}

	@Override
	protected ItemMaterial[] getMaterials(ItemGround item) {
		return ArrayUtils.addAll(super.getMaterials(item), item.getMaterials());
	}

	public JSONObject convert(ItemRoom item) throws JSONException {
		final JSONObject result = super.convert(item);
		final PointF titlePosition = item.getTitlePosition(new PointF());
		result.put("height", toValidDouble(item.height, ItemRoom.DEFAULT_HEIGHT));
		result.put("type", item.getType());
		addIfNotEmpty(result, "title", item.getTitle());
		result.put("titleX", toValidDouble(titlePosition.x, 0)).put("titleY", toValidDouble(titlePosition.y, 0));
		result.put("wallsThickness", toValidDouble(item.getWallsThicknessRaw(), 10));
		if (item.getFloorHidden()) result.put("floorHidden", true);
		if (item.getCeilingHidden()) result.put("ceilingHidden", true);
		return result;
	}
}
