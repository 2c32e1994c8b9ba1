/*
 * Replaces all three rotation angles of one item's layout with the vector captured at
 * construction, then notifies the change and, in 3D, updates that item's layout.
 */
package com.obrera.library.widget.editor.editaction;

import com.badlogic.gdx.math.Vector3;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemLayout;

public class RotateAction extends EditAction {

	private final Vector3 rotation = new Vector3();

	public RotateAction(String uid, Vector3 rotation) {
		super(uid);
		this.rotation.set(rotation);
	}

	@Override
	public void execute(EditActionProvider provider) {
		Item item = provider.getItem(uid);
		if (item != null) {

			ItemLayout layout = item.getLayout(new ItemLayout())
				.setRotation(rotation.x, rotation.y, rotation.z);

			item.setLayout(layout);
		}
	}

	@Override
	public void update(EditActionProvider provider) {
		// onItemChanged and modifyLayout get the item even if the lookup returned null.
		Item item = provider.getItem(uid);
		onItemChanged(provider, item);
		if (provider.scene3D != null) {
			provider.scene3D.modifyLayout(item, true);
		}
	}

}
