/*
 * Builds an ItemRoom from JSON in a fixed order: uid and walls through ToItemGround's helpers,
 * then the layout, then materials laid over the defaults the new room already holds, then the
 * scalar fields. The injected converters supply getMaterialMap, and the catalog manager is needed
 * only by setType.
 */
package com.obrera.library.model.converter.json.from;

import android.graphics.PointF;

import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.item.ProviderUid;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.services.utility.JsonUtils;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a room written by FromItemRoom. Materials it lacks keep the room's defaults; the room
 * type also sets the type's title from the catalog.
 */
@Singleton
public class ToItemRoom extends ToItemGround {
	@Inject protected BuiltInDataManager builtInDataManager;
	@Inject protected ToMaterial converterMaterial;
	@Inject protected ToMaterials converterMaterials;

	@Inject
	public ToItemRoom() {
	}

	@Override
	public ItemRoom convert(JSONObject json, ProviderUid providerUid) throws JSONException {
		// The third constructor argument is null. getUid and convertWalls come from ToItemGround.
		final ItemRoom item = new ItemRoom(getUid(json, providerUid), convertWalls(json, providerUid), null, providerUid);
		item.setLayout(ToItemNs.getLayout(json));

		final Map<String, ItemMaterial> materials = getMaterialMap(json);
		// This is read before any material setter runs, so the three slots still hold the room's
		// own defaults. A key missing from the JSON keeps its slot: JSON with only "indoor" keeps
		// current[0] for ceil and current[2] for outdoor.
		final ItemMaterial[] current = item.getMaterials();
		// The floor is outside the three-slot setter and changes only when "floor" is present.
		if (materials.containsKey("floor")) item.setMaterialFloor(materials.get("floor"));
		item.setMaterials(
				materials.containsKey("ceil") ? materials.get("ceil") : current[0],
				materials.containsKey("indoor") ? materials.get("indoor") : current[1],
				materials.containsKey("outdoor") ? materials.get("outdoor") : current[2]);

		// A missing "height" falls back to ItemRoom.DEFAULT_HEIGHT.
		item.height = JsonUtils.getFloat(json, "height", ItemRoom.DEFAULT_HEIGHT);
		// setType runs only when "type" is present, so a room without it keeps its constructed
		// type.
		if (json.has("type")) item.setType(json.getInt("type"), builtInDataManager);
		item.setTitle(json.optString("title", null));
		// A missing "titleX" or "titleY" reads as 0.
		item.setTitlePosition(new PointF(JsonUtils.getFloat(json, "titleX", 0f), JsonUtils.getFloat(json, "titleY", 0f)));
		// Without "wallsThickness", the room's current raw thickness is passed back, leaving it
		// unchanged.
		item.setWallsThickness(JsonUtils.getFloat(json, "wallsThickness", item.getWallsThicknessRaw()));
		item.setFloorHidden(JsonUtils.getBoolean(json, "floorHidden"));
		item.setCeilingHidden(JsonUtils.getBoolean(json, "ceilingHidden"));
		return item;
	}
}
