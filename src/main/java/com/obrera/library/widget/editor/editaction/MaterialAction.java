/*
 * Applies one material to one item, choosing where it goes by the item's type and, for rooms, by
 * the material's name, and queues a 3D model reload in update. For a room, the constructor can
 * record one material per wall, and execute then sets those recorded materials on the walls
 * instead of spreading the room's new material.
 */
package com.obrera.library.widget.editor.editaction;

import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemPr;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.widget.editor.editor3d.model.Model3DLoaderTask;

import java.util.HashMap;
import java.util.Map;

public class MaterialAction extends EditAction {

	private final BuiltInDataManager builtInDataManager;
	/**
	 * Keyed by wall uid. It is filled only for a room with outdoorApplyToEntireLayout and a
	 * material named indoor or outdoor; otherwise it stays empty, and execute then gives every
	 * wall the room material.
	 */
	private final Map<String, ItemMaterial> wallsMaterials = new HashMap<>();
	public final ItemMaterial material;

	public MaterialAction(Item item, ItemMaterial material, boolean outdoorApplyToEntireLayout, BuiltInDataManager builtInDataManager) {
		super(item.getUid());

		this.builtInDataManager = builtInDataManager;
		this.material = new ItemMaterial(material);

		// Both fields are assigned before this check, so the early return below only skips
		// recording wall materials, e.g. for a material named ceil.
		if (outdoorApplyToEntireLayout && item instanceof ItemRoom) {
			int position;
			// Wall slots are 0 indoor and 1 outdoor, one lower than the room slots in execute,
			// where ceil takes 0.
			if ("indoor".equals(material.name)) {
				position = 0;
			} else if ("outdoor".equals(material.name)) {
				position = 1;
			} else {
				return;
			}

			for (ItemWall wall : ((ItemRoom) item).getChildren()) {
				wallsMaterials.put(wall.getUid(), new ItemMaterial(wall.getMaterials()[position]));
			}
		}
	}


	@Override
	public void execute(EditActionProvider provider) {
		Item item = provider.getItem(uid);
		onItemChanged(provider, item);
		if (item instanceof ItemPr) {
			((ItemPr) item).setMaterial(material);
		} else if (item instanceof ItemWall) {
			((ItemWall) item).setMaterial(material);
		} else if (item instanceof ItemNs) {
			ItemNs itemNs = (ItemNs) item;
			ItemMaterial[] itemMaterials = itemNs.getMaterials();
			// The array is changed in place and passed back; a null array or a position past its
			// end leaves the item untouched.
			if (itemMaterials != null && material.position < itemMaterials.length) {
				itemMaterials[material.position] = material;
				itemNs.setMaterials(itemMaterials, builtInDataManager);
			}
		} else if (item instanceof ItemGround) {
			// ItemRoom is tested inside the ItemGround branch, so a floor material goes to
			// setMaterialFloor for any ground, rooms included.
			if ("floor".equals(material.name)) {
				((ItemGround) item).setMaterialFloor(material);
			} else if (item instanceof ItemRoom) {
				Integer position = null;

				switch (material.name) {
					case "ceil":    position = 0; break;
					case "indoor":  position = 1; break;
					case "outdoor": position = 2; break;
				}

				if (position != null) {
					ItemRoom itemRoom = (ItemRoom) item;
					ItemMaterial[] itemMaterials = itemRoom.getMaterials();
					itemMaterials[position] = material;
					itemRoom.setMaterials(itemMaterials[0], itemMaterials[1], itemMaterials[2]);
					// Only indoor (1) and outdoor (2) reach the walls; a ceiling change stops at
					// the room.
					if (position > 0) {
						if (wallsMaterials.isEmpty()) {
							for (ItemWall itemWall : itemRoom.getChildren()) {
								itemWall.setMaterial(itemMaterials[position]);
							}
						} else {
							for (String key : wallsMaterials.keySet()) {
								((ItemWall) provider.getItem(key)).setMaterial(wallsMaterials.get(key));
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void update(EditActionProvider provider) {
		if (provider.scene3D != null) {
			Model3DLoaderTask.queue(provider.getItem(uid), provider, "item_material_" + uid);
		}
	}
}
