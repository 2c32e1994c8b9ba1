/*
 * Copies every top-level key except "items" into a new JSONObject, then fills floor slots from
 * "items" by index. Every floor's children go through ToItemAutodetect with one shared
 * ProviderModel2D. The earth is set once the floors are in place, and the uid check runs last.
 */
package com.obrera.library.model.converter.json.from;

import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemEarth;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.item.ProviderUid;
import com.obrera.library.services.utility.Formatter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the project document FromItemProject writes: up to FLOOR_LIMIT floors from "items"; the
 * other fields are kept as the project's externalData. The project gets the default earth, with
 * the material in "earth" when there is one, and repeated uids are replaced.
 */
@Singleton
public class ToItemProject extends ToItem<ItemProject> {
	@Inject protected ToItemAutodetect converter;
	@Inject protected Formatter formatter;
	@Inject protected Provider<ProviderModel2D> providerModel;

	@Inject
	public ToItemProject() {
	}

	@Override
	public ItemProject convert(JSONObject json, ProviderUid providerUid) throws JSONException {
		final List<String> names = new ArrayList<>();
		for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
			final String key = keys.next();
			if (!"items".equals(key)) names.add(key);
		}
		// This JSONObject constructor copies only the listed keys, so the floors are the one field
		// left out of externalData.
		final ItemProject project = new ItemProject(new JSONObject(json, names.toArray(new String[0])));
		// One ProviderModel2D serves all floors, so an id that appears many times is looked up in
		// the catalog once.
		final ProviderModel2D models = providerModel.get();
		final JSONArray floors = json.optJSONArray("items");

		// Floors at index FLOOR_LIMIT and above are dropped without error, and a missing "items"
		// array leaves every floor slot unfilled.
		for (int f = 0; floors != null && f < floors.length() && f < ItemProject.FLOOR_LIMIT; f++) {
			final JSONObject jsonFloor = floors.getJSONObject(f);
			final ItemFloor floor = new ItemFloor(getUid(jsonFloor, providerUid));
			floor.title = jsonFloor.optString("title", null);

			final List<Item> items = new ArrayList<>();
			final JSONArray children = jsonFloor.optJSONArray("items");
			for (int i = 0; children != null && i < children.length(); i++) {
				// Children are read in order, and each is linked to its floor before the list is
				// handed to setItems.
				final Item item = converter.convert(children.getJSONObject(i), providerUid, models);
				item.setParentItem(floor);
				items.add(item);
			}
			floor.setItems(items);
			// The floor's index in the JSON becomes its slot in the project.
			project.setFloor(floor, f);
		}

		project.setEarth(new ItemEarth(ItemEarth.DEFAULT_SIZE.x, ItemEarth.DEFAULT_SIZE.y));
		// The earth material is read with index 0 by a ToMaterial built here from the injected
		// formatter.
		if (json.has("earth")) project.getEarth().setMaterial(new ToMaterial(formatter).convert(json.getJSONObject("earth"), 0));
		// This runs after every floor and item exists, so it sees all uids at once.
		project.fixDuplicateUids();
		return project;
	}
}
