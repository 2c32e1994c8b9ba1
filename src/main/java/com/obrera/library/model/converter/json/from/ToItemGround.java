/*
 * Turns ground JSON into an ItemGround. convertWalls reads "items" as walls, each from its first
 * two point objects plus an optional thickness, hidden flag and materials. Then the layout comes
 * from ToItemNs.getLayout and the "floor" entry of the material map becomes the floor material.
 */
package com.obrera.library.model.converter.json.from;

import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.ItemPoint;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.model.item.ProviderUid;
import com.obrera.library.services.utility.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a ground written by FromItemGround: its walls with their points, then its layout and
 * floor material.
 */
@Singleton
public class ToItemGround extends ToItem<ItemGround> {
	@Inject protected ToMaterial converterMaterial;
	@Inject protected ToMaterials converterMaterials;

	@Inject
	public ToItemGround() {
	}

	/**
	 * Materials by name, as the items' setMaterials take them.
	 */
	protected Map<String, ItemMaterial> getMaterialMap(JSONObject json) throws JSONException {
		final Map<String, ItemMaterial> map = new HashMap<>();
		// Without "materials" the map is empty, so callers can look names up without a null check.
		if (json.has("materials")) {
			for (ItemMaterial material : converterMaterials.convert(json.getJSONArray("materials"))) {
				// A repeated material name keeps the last one in the array.
				map.put(material.name, material);
			}
		}
		return map;
	}

	private ItemWall convertWall(JSONObject json, ProviderUid providerUid) throws JSONException {
		// Only entries 0 and 1 are read, as the wall's two ends; with fewer than two,
		// getJSONObject throws JSONException.
		final JSONArray points = json.getJSONArray("items");
		final ItemPoint[] itemPoints = new ItemPoint[2];
		for (int i = 0; i < 2; i++) {
			final JSONObject point = points.getJSONObject(i);
			itemPoints[i] = new ItemPoint(getUid(point, providerUid), JsonUtils.getFloat(point, "x", 0f), JsonUtils.getFloat(point, "y", 0f));
		}
		final ItemWall wall = new ItemWall(getUid(json, providerUid), itemPoints[0], itemPoints[1]);
		wall.thickness = JsonUtils.getFloat(json, "thickness", ItemWall.WALL_THICKNESS_DEFAULT);
		wall.hidden = JsonUtils.getBoolean(json, "hidden");
		if (json.has("materials")) wall.setMaterials(getMaterialMap(json));
		return wall;
	}

	protected ItemWall[] convertWalls(JSONObject json, ProviderUid providerUid) throws JSONException {
		final JSONArray walls = json.optJSONArray("items");
		// A ground without "items" gets a zero-length array, so the loop never touches the null
		// walls.
		final ItemWall[] result = new ItemWall[walls == null ? 0 : walls.length()];
		for (int i = 0; i < result.length; i++) {
			result[i] = convertWall(walls.getJSONObject(i), providerUid);
		}
		return result;
	}

	@Override
	public ItemGround convert(JSONObject json, ProviderUid providerUid) throws JSONException {
		final ItemGround item = new ItemGround(getUid(json, providerUid), convertWalls(json, providerUid), null, providerUid);
		item.setLayout(ToItemNs.getLayout(json));
		// When there is no "floor" material, get gives null and setMaterialFloor is skipped.
		final ItemMaterial floor = getMaterialMap(json).get("floor");
		if (floor != null) item.setMaterialFloor(floor);
		return item;
	}
}
