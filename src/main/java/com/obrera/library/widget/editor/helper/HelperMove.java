/*
 * Records which editor items move together when a drag begins and turns the drag into a pair of
 * MoveAction objects when it ends. start() fills the shared list and snapshots each item's
 * position and Y rotation. end() reads the same items again index by index, relying on list and
 * positions keeping the order start() gave them. It returns null when nothing moved or nothing was
 * recorded.
 */
package com.obrera.library.widget.editor.helper;

import android.util.Pair;

import com.badlogic.gdx.math.Vector3;
import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemPoint;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.item.ItemRuler;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.model.item.ItemWindow;
import com.obrera.library.model.item.helper.PointsHelper;
import com.obrera.library.widget.editor.editaction.EditAction;
import com.obrera.library.widget.editor.editaction.MoveAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class HelperMove {

	/**
	 * Scratch objects reused by every call, so calls on one instance must not overlap.
	 */
	private final ItemLayout layout = new ItemLayout();
	private final List<Item> list = new ArrayList<>();
	private final PointsHelper helper = new PointsHelper();
	private final Vector2 vector = new Vector2();

	private Vector3[] positions = null;
	private float[] rotations = null;


	/**
	 * Points take x and y from getPoint instead of the layout and keep the layout's z.
	 */
	private Vector3 getPosition(Item item, Vector3 result) {

		item.getLayout(layout).getPosition(result);

		if (item instanceof ItemPoint) {

			result.x = ((ItemPoint)item).getPoint(vector, true).x;
			result.y = vector.y;
		}

		return result;
	}


	private Vector3[] getPositions(List<Item> itemsMovedTogether) {

		final Vector3[] result = new Vector3[itemsMovedTogether.size()];

		for (int index = 0; index < itemsMovedTogether.size(); index++) {

			final Item item = itemsMovedTogether.get(index);

			result[index] = getPosition(item, new Vector3());
		}

		return result;
	}


	private float[] getRotations(List<Item> itemsMovedTogether) {

		final float[] result = new float[itemsMovedTogether.size()];

		for (int index = 0; index < itemsMovedTogether.size(); index++) {

			final Item item = itemsMovedTogether.get(index);
			final ItemLayout layout = item.getLayout(this.layout);

			result[index] = layout.getRotationY();
		}

		return result;
	}


	public Pair<? extends EditAction, ? extends EditAction> end() {

		if (list.isEmpty()) {

			return null;
		}

		final Item item = list.get(0);
		// Ruler drags never produce an action.
		final boolean isRuler = item instanceof ItemRuler || (item instanceof ItemPoint && item.getParentItem() instanceof ItemRuler);

		if (isRuler) {

			return null;
		}

		final Vector3[] positions = getPositions(list);
		boolean isMoved = false;

		for (int index = 0; index < positions.length; index++) {

			// Vector3.equals compares exactly, so any change counts as a move.
			if (!positions[index].equals(this.positions[index])) {

				isMoved = true;
				break;
			}
		}

		if (!isMoved) {

			return null;
		}

		final List<String> uids = new LinkedList<>();

		for (Item one : list) {

			uids.add(one.getUid());
		}

		// The first action holds the current state and the second holds the snapshot. Both use the
		// uid order of list.
		return new Pair<>(new MoveAction(uids, positions, getRotations(list)), new MoveAction(uids, this.positions, this.rotations));
	}

	public void start(Item item) {

		list.clear();

		if (item == null) {

			return;
		}

		if (item instanceof ItemPoint || item instanceof ItemWall) {

			// For a ruler or a ruler's point, the ruler's children move, followed by the item
			// itself.
			final boolean ruler = item instanceof ItemRuler || (item instanceof ItemPoint && item.getParentItem() instanceof ItemRuler);

			if (ruler) {

				final ItemRuler ruler1 = (ItemRuler) (item instanceof ItemRuler ? item : item.getParentItem());
				final Item[] children = ruler1.getChildren();

				if (children != null) {
					Collections.addAll(list, children);
				}

				list.add(item);

			} else {

				final ArrayList<ItemPoint> points = new ArrayList<>();
				final ArrayList<ItemWindow> winArrayList = new ArrayList<>();

				// A wall is its own parent here, and a point's ground is its parent's parent. Only
				// a room ground pulls in windows.
				final Item parent = item instanceof ItemWall ? item : item.getParentItem();
				final ItemGround ground = parent == null ? null : (ItemGround) parent.getParentItem();

				// points starts empty, is passed to getRelated, and is then read by the window and
				// ground lookups.
				list.addAll(helper.getRelated(item, helper.getPointsOnSameFloor(item, ground instanceof ItemRoom), points));

				if (ground instanceof ItemRoom) {

					list.addAll(helper.getWindowsRelatedToPoints(points, winArrayList));
				}

				helper.getGroundsRelatedToPoints(points, list);
			}

		} else {

			if (item instanceof ItemRoom) {

				Collections.addAll(list, ((ItemRoom) item).getItemsMovedTogether());
			}

			list.add(item);
		}

		// With an empty list the old snapshot stays, but end() returns null before reading it.
		if (list.isEmpty()) {

			return;
		}

		this.rotations = getRotations(list);
		this.positions = getPositions(list);
	}
}
