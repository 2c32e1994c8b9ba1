/*
 * Moves one or more items to stored positions and Y rotations, then refreshes whichever 2D or 3D
 * scene is present. Execute works in three steps that share one ItemLayout and two attach helpers.
 * First every item that is not an ItemNs is placed. Next the rooms touched by those moves reset
 * their walls. Only then are ItemNs items placed and re-attached to their floor.
 */
package com.obrera.library.widget.editor.editaction;

import com.badlogic.gdx.math.Vector3;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemPoint;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.model.item.ItemWindow;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.widget.editor.helper.HelperAttach;
import com.obrera.library.widget.editor.helper.HelperAttachWindow;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MoveAction extends EditAction {

	/**
	 * Indexed in parallel with list: entry i of positions and rotations belongs to list.get(i), so
	 * both arrays need at least list.size() entries.
	 */
	private final Vector3[] positions;
	private final float[] rotations;
	private final List<String> list = new ArrayList<>();


	public MoveAction(String uid, Vector3 position, float rotation) {
		super(uid);

		this.list.add(uid);
		this.positions = new Vector3[]{position};
		this.rotations = new float[]{rotation};
	}

	public MoveAction(List<String> uids, Vector3[] positions, float[] rotations) {
		// An empty uid list leaves the base uid null.
		super(uids.isEmpty() ? null : uids.get(0));

		this.list.addAll(uids);
		this.positions = positions;
		this.rotations = rotations;
	}


	private void executeResetWalls(EditActionProvider provider) {
		// Tracks rooms already reset so each room resets its walls once, e.g. moving two points of
		// the same room triggers a single resetWalls.
		List<ItemRoom> rooms = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {

			Item item = provider.getItem(list.get(i));
			ItemGround room = null;
			if (item instanceof ItemPoint) {
				room = ((ItemPoint) item).getParentGround();
			} else if (item instanceof ItemWall) {
				room = ((ItemWall) item).getParentGround();
			} else if (item instanceof ItemGround) {
				room = ((ItemGround) item);
			}

			if (room instanceof ItemRoom && !rooms.contains(room)) {
				room.resetWalls();
				rooms.add((ItemRoom) room);
			}
		}
	}

	@Override
	public void execute(EditActionProvider provider) {

		ItemLayout layout = new ItemLayout();
		HelperAttach attachHelper = new HelperAttach();
		HelperAttachWindow attachWindowHelper = new HelperAttachWindow();
		execute(layout, provider, attachHelper, attachWindowHelper, false);
		executeResetWalls(provider);
		execute(layout, provider, attachHelper, attachWindowHelper, true);
	}

	@Override
	public void update(EditActionProvider provider) {
		if (provider.scene3D != null) {

			boolean moveWall = false;
			boolean rebuildWalls = false;
			// Textures are modified only when exactly one item moved.
			boolean modifyTexture = list.size() == 1;
			for (String uid : list) {
				Item item = provider.getItem(uid);
				provider.scene3D.modifyLayout(item, modifyTexture);
				if (!moveWall) {
					moveWall = item instanceof ItemWindow;
				}
				if (!rebuildWalls) {
					rebuildWalls = item instanceof ItemPoint || item instanceof ItemGround;
				}
			}

			// A moved window alone calls rebuildWalls with false, and any point or ground makes it
			// true. The tag joins all uids, e.g. items_move_a:b.
			if (moveWall || rebuildWalls) {
				provider.scene3D.rebuildWalls(rebuildWalls, "items_move_" + StringUtils.join(list, ":"));
			}

			provider.scene3D.invalidateShadowMap();

		} else if (provider.scene2D != null) {

			for (String uid : list) {
				Item item = provider.getItem(uid);
				// A point is mapped to its wall's parent so that ground's walls are refreshed; a
				// point with no parent stays a point and is skipped below.
				if (item instanceof ItemPoint) {
					Item itemWall = item.getParentItem();
					if (itemWall != null) {
						item = itemWall.getParentItem();
					}
				}

				if (item instanceof ItemGround) {
					if (item instanceof ItemRoom) {
						((ItemRoom) item).setWalls(((ItemRoom) item).getChildren());
					} else {
						((ItemGround) item).resetWalls();
					}
				}
			}

			provider.scene2D
				.setProject(provider.itemProject, provider.helper.getRulers(), provider.helper.isReadOnly(), false)
				.subscribe(new RxSubscriberSafe());
		}
	}

	private void execute(ItemLayout layout, EditActionProvider provider, HelperAttach attachHelper, HelperAttachWindow attachWindowHelper, boolean resetNs) {
		for (int i = 0; i < list.size(); i++) {
			Item item = provider.getItem(list.get(i));
			execute(layout, provider, attachHelper, attachWindowHelper, resetNs, item, positions[i], rotations[i]);
		}
	}

	private void execute(ItemLayout layout, EditActionProvider provider, HelperAttach attachHelper, HelperAttachWindow attachWindowHelper, boolean resetNs, Item item, Vector3 position, float rotation) {

		// Skips nulls, skips non-ItemNs items in the resetNs pass, and skips ItemNs items in the
		// first pass, so each item is placed in exactly one of the two passes.
		if (item == null || resetNs && !(item instanceof ItemNs) || !resetNs && (item instanceof ItemNs)) {
			return;
		}

		// Points use only x and y of their position and ignore z and rotation.
		if (item instanceof ItemPoint) {
			((ItemPoint) item).setPoint(position.x, position.y, true);
			return;
		}

		// The same ItemLayout instance is handed to getLayout for every item in both passes.
		item.setLayout(item.getLayout(layout)
			.setPosition(position.x, position.y, position.z)
			.setRotationY(rotation)
		);

		if (item instanceof ItemNs) {

			ItemFloor itemFloor = provider.itemProject.getItemFloor(item);
			if (item instanceof ItemWindow) {
				attachWindowHelper.attach(itemFloor, (ItemWindow) item, null);
			} else {
				attachHelper.attach(itemFloor, (ItemNs) item);
			}
		}
	}
}
