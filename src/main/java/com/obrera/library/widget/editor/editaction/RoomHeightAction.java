/*
 * Changes one room's height: execute sets the height, then resets the parent floor's height, then
 * resets the room's walls, so the last two steps see the new value. Update reloads the whole
 * editor when a 3D scene exists.
 */
package com.obrera.library.widget.editor.editaction;

import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.services.rx.RxSubscriberSafe;

public class RoomHeightAction extends EditAction {
	private final float height;

	public RoomHeightAction(String uid, float height) {
		super(uid);
		this.height = height;
	}

	@Override
	public void execute(EditActionProvider provider) {

		Item item = provider.getItem(uid);
		if (item != null) {
			// A uid naming a non-room throws; a missing item does nothing.
			if (!(item instanceof ItemRoom)) {
				throw new RuntimeException("Expected ItemRoom but got " + item.getClass().getName() + " with uid " + uid);
			}
			ItemRoom itemRoom = (ItemRoom) item;
			itemRoom.height = height;
			((ItemFloor) itemRoom.getParentItem()).resetHeight();
			itemRoom.resetWalls();
		}
	}

	@Override
	public void update(EditActionProvider provider) {
		if (provider.scene3D != null) {
			provider.helper
				.reloadEditor()
				.subscribe(new RxSubscriberSafe());
		}
	}
}
