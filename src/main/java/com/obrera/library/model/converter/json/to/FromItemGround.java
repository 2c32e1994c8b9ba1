/*
 * Writes a ground and the walls it holds. convert writes the common fields from createResult, the
 * layout through FromItemNs.putLayout, the materials from the overridable getMaterials, and each
 * child wall through convertWall. A subclass changes which materials are written by overriding
 * getMaterials, as FromItemRoom does.
 */
package com.obrera.library.model.converter.json.to;

import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.ItemPoint;
import com.obrera.library.model.item.ItemWall;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A ground: layout, its floor material and its walls in "items". A wall keeps "thickness",
 * "hidden", its side materials and its two points (relative to the ground's position) in "items".
 */
@Singleton
public class FromItemGround extends FromItem<ItemGround> {
	@Inject protected FromMaterials converterMaterials;

	@Inject
	public FromItemGround() {
	}

	/**
	 * Only the floor material here. The entry may be null, and FromMaterials skips null entries.
	 */
	protected ItemMaterial[] getMaterials(ItemGround item) {
		return new ItemMaterial[]{item.getMaterialFloor()};
	}

	private JSONObject convertWall(ItemWall wall) throws JSONException {
		final JSONObject result = createResult(wall);
		// toValidDouble is given ItemWall.WALL_THICKNESS_DEFAULT as the value to fall back on.
		result.put("thickness", toValidDouble(wall.thickness, ItemWall.WALL_THICKNESS_DEFAULT));
		// Written only when true, so a visible wall has no "hidden" key.
		if (wall.hidden) result.put("hidden", true);
		addIfNotEmpty(result, "materials", converterMaterials.convert(wall.getMaterials()));
		final JSONArray points = new JSONArray();
		// Each point keeps its own createResult fields plus x and y, with 0 as the fallback for
		// each coordinate.
		for (ItemPoint point : wall.getPoints()) {
			points.put(createResult(point)
					.put("x", toValidDouble(point.getPoint().x, 0))
					.put("y", toValidDouble(point.getPoint().y, 0)));
		}
		return result.put("items", points);
	}

	@Override
	public JSONObject convert(ItemGround item) throws JSONException {
		final JSONObject result = createResult(item);
		FromItemNs.putLayout(result, item.getLayout(new ItemLayout()));
		addIfNotEmpty(result, "materials", converterMaterials.convert(getMaterials(item)));
		final JSONArray walls = new JSONArray();
		// A ground with null children still gets an empty "items" array.
		if (item.getChildren() != null) {
			for (ItemWall wall : item.getChildren()) walls.put(convertWall(wall));
		}
		return result.put("items", walls);
	}
}
