/*
 * Keeps windows attached to walls while the walls move. start() records each window's offset along
 * its wall, and move() re-places every window from that offset and the wall's current direction.
 * stop() drops the records, so move() does nothing afterwards.
 */
package com.obrera.library.widget.editor.helper;

import com.obrera.library.math.LineSegment;
import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.model.item.ItemWindow;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HelperMoveAttachedWindows {

	private final ItemLayout layout = new ItemLayout();
	private final Vector2 vector = new Vector2();
	private final Vector2 vectorTemp = new Vector2();

	private AttachInfo[] list = new AttachInfo[0];


	public void move() {

		for (AttachInfo info : list) {

			info.move();
		}
	}


	public void start(Map<String, ItemWall> items, List<ItemWindow> windows) {

		final List<AttachInfo> pairsList = new LinkedList<>();

		for (ItemWindow window : windows) {

			// Each window's getAttachedTo value must be a key of items.
			pairsList.add(new AttachInfo(items.get(window.getAttachedTo()), window));
		}

		list = pairsList.toArray(new AttachInfo[0]);
	}


	public void stop() {

		list = new AttachInfo[0];
	}


	private class AttachInfo {

		final ItemWall itemWall;
		final ItemWindow itemWindow;
		final float offset;


		AttachInfo(ItemWall wall, ItemWindow window) {

			this.itemWall = wall;
			this.itemWindow = window;

			final Vector2 windowPosition = window.getLayout(layout).getPosition(vector);
			final Vector2 point = wall.getPoint(vectorTemp, true, true);

			windowPosition.sub(point);

			this.offset = LineSegment.Companion.project(windowPosition, wall.getVector(vectorTemp));
		}


		void move() {

			// The new position is the wall point plus the wall direction scaled by the offset,
			// capped at the wall length. vectorTemp.len() is read before getPoint overwrites
			// vectorTemp.
			itemWindow.setLayout(itemWindow.getLayout(layout)
							.setRotationY(itemWall.getVector(vectorTemp).angle() - 90)
							.setPosition(vector.set(vectorTemp)
										.nor()
										.scl(Math.min(vectorTemp.len(), offset))
										.add(itemWall.getPoint(vectorTemp, true, true))));
		}
	}
}
