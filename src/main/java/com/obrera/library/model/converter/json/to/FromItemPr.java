/*
 * Writes a primitive: the layout through FromItemNs.putLayout, which catalog items and grounds
 * share, the type enum, the texture mapping as it stands, and the face materials through
 * FromMaterials, which skips null entries.
 */
package com.obrera.library.model.converter.json.to;

import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemPr;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A primitive: layout, "type", "textureMapping" and its face materials.
 */
@Singleton
public class FromItemPr extends FromItem<ItemPr> {
	private final FromMaterials converterMaterials;

	@Inject
	public FromItemPr(FromMaterials converterMaterials) {
		this.converterMaterials = converterMaterials;
	}

	@Override
	public JSONObject convert(ItemPr item) throws JSONException {
		final JSONObject result = createResult(item);
		FromItemNs.putLayout(result, item.getLayout(new ItemLayout()));
		// The type is stored by its enum constant name, so renaming a constant changes what is
		// saved.
		result.put("type", item.type.name());
		result.put("textureMapping", item.textureMapping);
		addIfNotEmpty(result, "materials", converterMaterials.convert(item.getMaterials()));
		return result;
	}
}
