package com.obrera.library.model.item;

import androidx.annotation.NonNull;

import com.obrera.library.model.item.model2d.Model2D;

/**
 * A lamp; it is switched on and off like an ItemOpenClose is opened and closed.
 */
public class ItemLight extends ItemOpenClose {

	public ItemLight(String uid, String modelId, @NonNull Model2D model) {
		super(uid, modelId, model);
	}

	public ItemLight(ItemLight item, ProviderUid providerUid) {
		super(item, providerUid);
	}
}
