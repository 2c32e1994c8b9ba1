/*
 * Sets an item's scale, and optionally its position, from vectors captured at construction, then
 * refreshes the 3D scene in update.
 */
package com.obrera.library.widget.editor.editaction;

import com.badlogic.gdx.math.Vector3;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemPr;
import com.obrera.library.model.item.ItemWindow;
import com.obrera.library.widget.editor.editor3d.model.Model3DLoaderTask;

public class ResizeAction extends EditAction {

	private final Vector3 size = new Vector3();
	private final Vector3 position;


	public ResizeAction(String uid, Vector3 size, Vector3 position) {
		super(uid);
		this.size.set(size);
		// A null position means only the scale changes.
		this.position = position == null ? null : new Vector3(position);
	}

	@Override
	public void execute(EditActionProvider provider) {
		Item item = provider.getItem(uid);
		if (item != null) {
			ItemLayout layout = item.getLayout(new ItemLayout());
			layout.setScale(size.x, size.y, size.z);
			if (position != null) {
				layout.setPosition(position.x, position.y, position.z);
			}
			item.setLayout(layout);
		} else {
			// A missing item is logged only when no project is loaded; otherwise it is ignored.
			if (provider.itemProject == null) {
				provider.helper.log("resize_empty_project", "uid: " + uid);
			}
		}
	}

	@Override
	public void update(EditActionProvider provider) {
		Item item = provider.getItem(uid);
		// onItemChanged runs here in update, and it gets the item even when the lookup returned
		// null.
		onItemChanged(provider, item);
		if (item != null && provider.scene3D != null) {
			// ItemPr items are rebuilt by queuing a model load. Other items get a layout change,
			// and windows also rebuild walls.
			if (item instanceof ItemPr) {
				Model3DLoaderTask.queue(provider.getItem(uid), provider, "item_resize_" + uid);
			} else {
				provider.scene3D.modifyLayout(item, true);
				if (item instanceof ItemWindow) {
					provider.scene3D.rebuildWalls(true, "item_resize_" + item.getUid());
				}
			}
		}
	}
}
