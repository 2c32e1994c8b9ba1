package com.obrera.library.widget.editor.helper;

import com.badlogic.gdx.math.Intersector;
import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.walls.WallsInfoWall;

/**
 * Attaches an item (not a window, those go to walls through HelperAttachWindow) to the room it
 * stands in, so the item moves together with the room. The last room of the floor that holds the
 * item's position wins; outside every room the item is detached.
 */
public class HelperAttach {

	private final ItemLayout layout = new ItemLayout();
	private final Vector2 position = new Vector2();
	private final Vector2 roomPosition = new Vector2();

	public void attach(ItemFloor floor, ItemNs item) {
		if (floor == null || item == null) {
			return;
		}

		item.getLayout(layout).getPosition(position);

		String attachedTo = null;
		for (final Item child : floor.getChildren()) {
			if (child instanceof ItemRoom && contains((ItemRoom) child, position)) {
				attachedTo = child.getUid();
			}
		}
		item.setAttachedTo(attachedTo);
	}

	/**
	 * The room outline is in room coordinates, so the point is moved by the room position first.
	 */
	private boolean contains(ItemRoom room, Vector2 point) {
		final Vector2[] path = room.getWallsInfo().getPath(WallsInfoWall.Side.Bottom);
		if (path.length < 3) {
			return false;
		}
		room.getLayout(layout).getPosition(roomPosition);
		final float[] polygon = new float[path.length * 2];
		for (int i = 0; i < path.length; i++) {
			polygon[i * 2] = path[i].x;
			polygon[i * 2 + 1] = path[i].y;
		}
		return Intersector.isPointInPolygon(polygon, 0, polygon.length, point.x - roomPosition.x, point.y - roomPosition.y);
	}
}
