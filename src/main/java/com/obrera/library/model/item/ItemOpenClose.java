package com.obrera.library.model.item;

import androidx.annotation.NonNull;

import com.obrera.library.model.item.model2d.Model2D;

/**
 * A catalog item that can be opened and closed in the 3D editor. It is saved as a plain Ns
 * item.
 */
public class ItemOpenClose extends ItemNs {

	public ItemOpenClose(String uid, String modelId, @NonNull Model2D model) {
		super(uid, modelId, model);
	}

	public ItemOpenClose(ItemOpenClose item, ProviderUid providerUid) {
		super(item, providerUid);
	}
}
