/*
 * Writes a whole project. It starts from a copy of externalData, so fields this code does not
 * handle survive, then sets className, "earth" and "items" over it. Each floor's children go
 * through FromItemAutodetect, one floor object per non-null floor.
 */
package com.obrera.library.model.converter.json.to;

import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.services.utility.Formatter;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The project document: the fields the project was read with (externalData), the earth's material
 * (the background) in "earth", and its floors in "items", each with "title" and its children in
 * "items".
 */
@Singleton
public class FromItemProject extends FromItem<ItemProject> {
	@Inject protected Formatter formatter;
	@Inject protected FromItemAutodetect converter;

	@Inject
	public FromItemProject() {
	}

	private JSONObject convertFloor(ItemFloor floor) throws JSONException {
		final JSONObject result = createResult(floor);
		addIfNotEmpty(result, "title", floor.title);
		final JSONArray items = new JSONArray();
		for (Item child : floor.getChildren()) {
			// Null children, and children the autodetector turns into null, are skipped. So
			// "items" can be shorter than the child list.
			final JSONObject json = child == null ? null : converter.convert(child);
			if (json != null) items.put(json);
		}
		return result.put("items", items);
	}

	@Override
	public JSONObject convert(ItemProject item) throws JSONException {
		// Parsing the string form gives a new object, so the puts below leave item.externalData
		// untouched.
		final JSONObject result = new JSONObject(item.externalData.toString());
		final JSONObject created = createResult(item);
		// Only className is taken from createResult. Its other fields are not written at the
		// project level.
		result.put("className", created.get("className"));
		if (item.getEarth() != null) {
			// The material writer is built here and handed the formatter by hand. Position 0 means
			// "position" is written only when the earth material's position is not 0.
			final FromMaterial material = new FromMaterial();
			material.formatter = formatter;
			result.put("earth", material.convert(item.getEarth().getMaterial(), 0));
		}
		final JSONArray floors = new JSONArray();
		for (ItemFloor floor : item.getFloorArray()) {
			// Null floors are skipped, so a floor's index in "items" can differ from its index in
			// the project.
			if (floor != null) floors.put(convertFloor(floor));
		}
		return result.put("items", floors);
	}
}
