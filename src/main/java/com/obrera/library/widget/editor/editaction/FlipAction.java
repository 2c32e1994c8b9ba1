/*
 * On execute, sets the flip of the item named by uid in its layout. On update, it reports the
 * change and, when a 3D scene is present, re-applies the item's layout there and invalidates the
 * shadow map.
 */
package com.obrera.library.widget.editor.editaction;

import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemLayout;

/**
 * Sets the flip of an item's layout. The undo is a FlipAction with the previous flip.
 */
public class FlipAction extends EditAction {

	private final ItemLayout.Flip flip;

	public FlipAction(String uid, ItemLayout.Flip flip) {
		super(uid);
		this.flip = flip;
	}

	@Override
	public void execute(EditActionProvider provider) {
		final Item item = provider.getItem(uid);
		// A uid that no longer finds an item leaves everything unchanged.
		if (item != null) {
			item.setLayout(item.getLayout(new ItemLayout()).setFlip(flip));
		}
	}

	@Override
	public void update(EditActionProvider provider) {
		final Item item = provider.getItem(uid);
		// Called even when the item is null; only the 3D steps need an item.
		onItemChanged(provider, item);
		if (item != null && provider.scene3D != null) {
			provider.scene3D.modifyLayout(item, true);
			provider.scene3D.invalidateShadowMap();
		}
	}
}
