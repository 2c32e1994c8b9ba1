/*
 * Shows or hides one wall by setting its hidden flag. In update it resets the parent room's walls
 * and, in 3D, rebuilds them, clearing the selection when the wall was hidden.
 */
package com.obrera.library.widget.editor.editaction;

import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.item.ItemWall;

public class WallVisibilityAction extends EditAction {

	private final boolean visible;

	public WallVisibilityAction(String uid, boolean visible) {
		super(uid);
		this.visible = visible;
	}


	@Override
	public void execute(EditActionProvider provider) {
		// A null lookup is skipped, but a uid naming a non-wall item fails at this cast.
		ItemWall itemWall = ((ItemWall) provider.getItem(uid));
		if (itemWall != null) {
			itemWall.hidden = !visible;
		}
	}

	@Override
	public void update(EditActionProvider provider) {
		ItemWall itemWall = ((ItemWall) provider.getItem(uid));
		if (itemWall != null) {
			Item parent = itemWall.getParentItem();
			if (parent instanceof ItemRoom) {
				((ItemRoom) parent).resetWalls();
				if (provider.scene3D != null) {
					provider.scene3D.rebuildWalls(true, "item_wall_visibility_" + uid);
					if (!visible) {
						provider.scene3D.clearSelect();
					}
				}
			}
		}
	}
}
