package com.obrera.library.model.converter.json.to;

import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A catalog item: model "id", layout, "attachedTo", "closed", the chosen material set ("art") and
 * only the materials the user can edit; the others come from the model when it is read.
 */
@Singleton
public class FromItemNs extends FromItem<ItemNs> {
	@Inject protected FromMaterials converter;
	@Inject protected BuiltInDataManager builtInDataManager;

	@Inject
	public FromItemNs() {
	}

	/**
	 * Position "x", "y", "z" and rotation "a" always; other rotations, scale and flip only when
	 * they are not the default.
	 */
	static void putLayout(JSONObject json, ItemLayout layout) throws JSONException {
		json.put("x", toValidDouble(layout.getPositionX(), 0));
		json.put("y", toValidDouble(layout.getPositionY(), 0));
		json.put("z", toValidDouble(layout.getPositionZ(), 0));
		final com.badlogic.gdx.math.Vector3 rotation = layout.getRotation(new com.badlogic.gdx.math.Vector3());
		json.put("a", toValidDouble(rotation.y, 0));
		if (rotation.x != 0) json.put("aX", toValidDouble(rotation.x, 0));
		if (rotation.z != 0) json.put("aZ", toValidDouble(rotation.z, 0));
		if (layout.getScaleX() != 1 || layout.getScaleY() != 1 || layout.getScaleZ() != 1) {
			json.put("sX", toValidDouble(layout.getScaleX(), 1));
			json.put("sY", toValidDouble(layout.getScaleY(), 1));
			json.put("sZ", toValidDouble(layout.getScaleZ(), 1));
		}
		if (layout.getFlip() != ItemLayout.Flip.None) json.put("flip", layout.getFlip().name());
	}

	@Override
	public JSONObject convert(ItemNs item) throws JSONException {
		final JSONObject result = createResult(item);
		result.put("id", item.getModelId());
		putLayout(result, item.getLayout(new ItemLayout()));
		addIfNotEmpty(result, "attachedTo", item.getAttachedTo());
		if (item.getClosed()) result.put("closed", true);
		if (item.getStored() != null && item.getStored().has("art")) result.put("art", item.getStored().get("art"));
		addIfNotEmpty(result, "materials", converter.convert(item.getMaterialsEditable(builtInDataManager)));
		return result;
	}
}
