/*
 * Sets wall thickness either for a wall and its parent ground or for a room and all its walls,
 * storing one clamped value per uid. Execute writes each value. Update resets the walls of each
 * affected room once and rebuilds the 3D walls.
 */
package com.obrera.library.widget.editor.editaction;

import com.badlogic.gdx.math.MathUtils;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.item.ItemWall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WallThicknessAction extends EditAction {

	private final Map<String, Long> thicknesses = new HashMap<>();

	public WallThicknessAction(ItemWall item, long thicknessWall, long thicknessGround) {
		super(item.getUid());
		addItem(item, thicknessWall);
		addItem(item.getParentGround(), thicknessGround);
	}

	public WallThicknessAction(ItemRoom room, Long thickness) {
		super(room.getUid());
		// A null thickness keeps the current values, truncated by the long cast, e.g. 12.7 becomes
		// 12.
		addItem(room, thickness == null ? (long) room.getWallsThickness() : thickness);
		for (ItemWall wall : room.getChildren()) {
			addItem(wall, thickness == null ? (long) wall.thickness : thickness);
		}
	}

	private void addItem(Item item, long thickness) {
		// Clamped to 5..1000, e.g. 2 becomes 5 and 1500 becomes 1000; a repeated uid overwrites
		// the earlier value.
		thicknesses.put(item.getUid(), MathUtils.clamp(thickness, 5L, 1000L));
	}


	@Override
	public void execute(EditActionProvider provider) {
		for (String uid : thicknesses.keySet()) {
			float thickness = thicknesses.get(uid);
			Item item = provider.getItem(uid);

			if (item instanceof ItemWall) {
				((ItemWall) item).thickness = thickness;
			} else if (item instanceof ItemRoom) {
				((ItemRoom) item).setWallsThickness(thickness);
			}
		}
	}

	@Override
	public void update(EditActionProvider provider) {
		List<ItemRoom> rooms = new ArrayList<>();
		for (String uid : thicknesses.keySet()) {

			Item item = provider.getItem(uid);
			if (item instanceof ItemWall) {
				// A wall stands for its parent room, and the rooms list keeps each room from being
				// reset twice.
				item = item.getParentItem();
			}

			if (item instanceof ItemRoom && !rooms.contains(item)) {
				rooms.add((ItemRoom) item);
				((ItemRoom) item).resetWalls();
			}
		}
		if (provider.scene3D != null) {
			provider.scene3D.rebuildWalls(true, "item_wall_thickness_" + uid);
		}
	}
}
