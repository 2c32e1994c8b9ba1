/*
 * Replaces the material set of one ItemNs item: execute sets the set stored at construction, and
 * update queues a 3D model reload when a 3D scene exists.
 */
package com.obrera.library.widget.editor.editaction;

import com.obrera.library.model.item.ItemMaterialSet;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.widget.editor.editor3d.model.Model3DLoaderTask;

public class MaterialSetAction extends EditAction {

	private final ItemMaterialSet materialSet;

	public MaterialSetAction(ItemNs item, ItemMaterialSet materialSet) {
		super(item.getUid());
		// A null set stays null and is passed to setMaterialSet.
		this.materialSet = materialSet == null ? null : new ItemMaterialSet(materialSet);
	}


	@Override
	public void execute(EditActionProvider provider) {
		ItemNs itemNs = ((ItemNs) provider.getItem(uid));
		onItemChanged(provider, itemNs);
		itemNs.setMaterialSet(materialSet);
	}

	@Override
	public void update(EditActionProvider provider) {
		if (provider.scene3D != null) {
			Model3DLoaderTask.queue(provider.getItem(uid), provider, null);
		}
	}
}
