package com.obrera.library.widget.editor.editaction;

import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemWindow;
import com.obrera.library.services.rx.RxSubscriberSafe;

/**
 * Removes an item from its floor. The undo is an AddAction holding a copy of the item.
 */
public class RemoveAction extends EditAction {

	private Item removed = null;
	private boolean forceReload3DEditor = false;

	public RemoveAction(String uid) {
		super(uid);
	}

	@Override
	public void execute(EditActionProvider provider) {
		removed = null;

		final Item item = provider.getItem(uid);
		final ItemFloor floor = item == null ? null : provider.itemProject.getItemFloor(item);
		if (floor == null) {
			return;
		}

		// A changed floor height needs a full 3D reload, as in AddAction.
		final float height = floor.getHeight();
		floor.removeItem(item);
		removed = item;
		forceReload3DEditor = height != floor.getHeight();
	}

	@Override
	public void update(EditActionProvider provider) {
		final Item item = removed;
		if (item == null) {
			return;
		}

		onItemChanged(provider, item);

		if (provider.scene2D != null) {
			provider.scene2D.remove(item);
		}

		if (provider.scene3D != null) {
			if (forceReload3DEditor) {
				provider.helper.reloadEditor().subscribe(new RxSubscriberSafe());
			} else {
				provider.scene3D.remove(new Item[] {item}, provider.scene3D.getSceneSetIteration());
				// Windows and grounds cut the walls, so the walls are rebuilt without them.
				if (item instanceof ItemWindow || item instanceof ItemGround) {
					provider.scene3D.rebuildWalls(item instanceof ItemGround, "item_remove_" + uid);
				}
				provider.scene3D.invalidateShadowMap();
			}
		}
	}
}
