/*
 * Models a room as a ground item whose children are walls, and adds a user title, a numeric type
 * with a looked-up type title, a title position, ceiling and inside/outside wall materials, floor
 * and ceiling hide flags, a height and a fallback wall thickness. Editor drawing uses one
 * DrawableRoom built in createDrawables. The title setters and setFloorHidden push each change
 * into that first drawable when drawables exist. Material getters return new ItemMaterial objects,
 * and setters build new ones that keep each slot's own name ("ceil", "indoor", "outdoor"), which
 * also serves as its key in the material map.
 */
package com.obrera.library.model.item;

import android.graphics.PointF;

import androidx.annotation.NonNull;

import com.obrera.library.math.Vector2;
import com.obrera.library.model.RoomTitle;
import com.obrera.library.model.item.builder.ItemCloner;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableEditor;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableGround;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableRoom;
import com.obrera.library.widget.editor.editor2d.drawable.DrawablesEditor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

public class ItemRoom extends ItemGround {

	public static final float DEFAULT_HEIGHT = 270.0F;
	public static final int DEFAULT_ROOM_TYPE = 0;

	private String title = null;
	private int type = DEFAULT_ROOM_TYPE;
	private String typeTitle = null;
	private PointF titlePosition = new PointF();

	/**
	 * These slot names stay fixed for the object's life, because setMaterials rebuilds each
	 * material under the name already stored here.
	 */
	private ItemMaterial materialCeiling = new ItemMaterial("ceil");
	private ItemMaterial materialWallInside = new ItemMaterial("indoor");
	private ItemMaterial materialWallOutside = new ItemMaterial("outdoor");

	private boolean floorHidden = false;
	private boolean ceilingHidden = false;

	/**
	 * Walls whose parent is this room report this value as their height.
	 */
	public float height = DEFAULT_HEIGHT;

	/**
	 * Used by getWallsThickness only when there are no walls or the walls differ in thickness.
	 */
	private float wallsThickness = 10.0F;

	public ItemRoom(String name, ItemWall[] walls, ItemFloor parent, ProviderUid uidProvider) {
		super(name, walls, parent, uidProvider);
		resetWalls();
	}

	/**
	 * Scalar fields and the title position are copied by value. Materials go through setMaterials,
	 * so the copy gets new ItemMaterial objects under its own slot names. The parent is set last.
	 */
	public ItemRoom(ItemRoom item, ItemFloor parent, ProviderUid uidProvider) {
		super(item, uidProvider);

		this.height = item.height;
		this.wallsThickness = item.wallsThickness;

		this.title = item.title;
		this.type = item.type;
		this.typeTitle = item.typeTitle;

		this.floorHidden = item.floorHidden;
		this.ceilingHidden = item.ceilingHidden;
		this.titlePosition.set(item.titlePosition);

		setMaterials(item.materialCeiling, item.materialWallInside, item.materialWallOutside);
		setParentItem(parent);
	}

	@Override
	protected DrawablesEditor createDrawables() {
		final ItemWall[] walls = this.walls;
		// With no walls the room has no drawables and nothing is drawn.
		if (walls != null && walls.length >= 1) {
			final DrawableRoom drawableRoom = new DrawableRoom(this);

			if (materialFloor != null) {
				drawableRoom.setMaterial(materialFloor);
			}

			drawableRoom.setFloorHidden(floorHidden);
			// The displayed title is the user title, else the type title, else an empty string.
			drawableRoom.setRoomTitle(getTitleForUser(), titlePosition);

			return DrawablesEditor.create(new DrawableEditor[]{drawableRoom});
		}
		return null;
	}

	/**
	 * Clones the child walls, reverses their order and swaps each wall's two end points, so the
	 * chain runs the other way. For example, A(p→q), B(q→r) becomes B(r→q), A(q→p).
	 */
	public ItemWall[] createInvertedWalls() {
		final ItemWall[] walls = ItemCloner.clone(ItemWall.class, getChildren(), null, null);
		ArrayUtils.reverse(walls);

		// Both points must be read into separate vectors before either one is overwritten, or the
		// swap would copy one point onto both ends.
		final Vector2 pointTemp = new Vector2();
		final Vector2 pointTemp2 = new Vector2();

		for (ItemWall wall : walls) {
			final ItemPoint[] points = wall.getPoints();

			points[0].getPoint(pointTemp, false);
			points[1].getPoint(pointTemp2, false);

			points[1].setPoint(pointTemp.x, pointTemp.y, false);
			points[0].setPoint(pointTemp2.x, pointTemp2.y, false);
		}
		return walls;
	}

	public boolean getCeilingHidden() {
		return ceilingHidden;
	}

	public boolean getFloorHidden() {
		return floorHidden;
	}

	/**
	 * Scans the parent's children, which requires a non-null parent. A window is included when it
	 * is attached to the uid of one of this room's walls. Any other ItemNs is included when it is
	 * attached to the room's own uid.
	 */
	public ItemNs[] getItemsMovedTogether() {
		final Item[] items = getParentItem().getChildren();
		final List<ItemNs> itemList = new ArrayList<>();
		for (Item item : items) {
			if (item instanceof ItemNs) {
				final ItemNs itemNs = (ItemNs) item;
				final String attachedTo = itemNs.getAttachedTo();
				if (attachedTo != null) {
					if (itemNs instanceof ItemWindow) {
						for (ItemWall wall : getChildren()) {
							if (attachedTo.equals(wall.getUid())) {
								itemList.add(itemNs);
								// Stops at the first matching wall, so each window is added at
								// most once.
								break;
							}
						}
					} else if (attachedTo.equals(getUid())) {
						itemList.add(itemNs);
					}
				}
			}
		}
		return itemList.toArray(new ItemNs[0]);
	}

	private String getTitleForUser() {
		String title = this.title;
		if (title == null) title = typeTitle;
		return title == null ? "" : title;
	}

	@Override
	public Map<String, ItemMaterial> getMaterialMap() {
		// Adds the three room slots to the map from the superclass, using getMaterials' order:
		// ceiling, inside, outside.
		final Map<String, ItemMaterial> materialMap = super.getMaterialMap();
		final ItemMaterial[] materials = getMaterials();
		materialMap.put("ceil", materials[0]);
		materialMap.put("indoor", materials[1]);
		materialMap.put("outdoor", materials[2]);
		return materialMap;
	}

	public ItemMaterial getMaterialWall(boolean inside) {
		// Builds a new ItemMaterial from the stored one. Walls fall back to this when their own
		// side material is empty.
		return new ItemMaterial(inside ? materialWallInside : materialWallOutside);
	}

	@NonNull
	@Override
	public ItemMaterial[] getMaterials() {
		return new ItemMaterial[]{
				new ItemMaterial(materialCeiling),
				getMaterialWall(true),
				getMaterialWall(false)
		};
	}

	public String getTitle() {
		return title;
	}

	public PointF getTitlePosition(PointF pointF) {
		pointF.set(titlePosition);
		return pointF;
	}

	public int getType() {
		return type;
	}

	/**
	 * Returns the common wall thickness when every wall matches. For example, walls of 10, 10, 10
	 * give 10, while walls of 10 and 12 give the stored wallsThickness.
	 */
	public float getWallsThickness() {
		final ItemWall[] walls = this.walls;
		if (walls != null && walls.length > 0) {
			boolean equal = true;
			for (ItemWall wall : walls) {
				if (wall.thickness != walls[0].thickness) {
					equal = false;
					break;
				}
			}
			if (equal) {
				return walls[0].thickness;
			}
		}
		return getWallsThicknessRaw();
	}

	public float getWallsThicknessRaw() {
		return wallsThickness;
	}

	/**
	 * Expects the first drawable to be the DrawableRoom that createDrawables puts there.
	 */
	public void resetTitle() {
		final DrawablesEditor drawables = getDrawables();
		if (drawables != null) {
			((DrawableRoom) drawables.list[0]).setRoomTitle(getTitleForUser(), titlePosition);
		}
	}

	public void setCeilingHidden(boolean ceilingHidden) {
		this.ceilingHidden = ceilingHidden;
	}

	/**
	 * Stores the flag and, if the room has already been drawn, passes it to the first drawable.
	 */
	public void setFloorHidden(boolean hidden) {
		floorHidden = hidden;

		final DrawablesEditor drawables = getDrawables();
		if (drawables != null) {
			((DrawableGround) drawables.list[0]).setFloorHidden(hidden);
		}
	}

	/**
	 * Reads the keys "floor", "ceil", "indoor" and "outdoor". The floor material goes to the
	 * superclass setter.
	 */
	public void setMaterials(Map<String, ItemMaterial> materialMap) {
		setMaterialFloor(materialMap.get("floor"));
		setMaterials(
				materialMap.get("ceil"),
				materialMap.get("indoor"),
				materialMap.get("outdoor"));
	}

	/**
	 * Each new material takes the slot's current name, so a name carried by the input never
	 * changes which key the slot uses.
	 */
	public void setMaterials(ItemMaterial ceiling, ItemMaterial wallInside, ItemMaterial wallOutside) {
		materialCeiling = new ItemMaterial(ceiling, materialCeiling.name);
		materialWallInside = new ItemMaterial(wallInside, materialWallInside.name);
		materialWallOutside = new ItemMaterial(wallOutside, materialWallOutside.name);
	}

	public void setTitle(String title) {
		// Blank or whitespace-only titles are stored as null, so the display falls back to the
		// type title.
		if (title == null || title.trim().isEmpty()) {
			title = null;
		}

		this.title = title;
		resetTitle();
	}

	public void setTitlePosition(Vector2 position) {
		titlePosition.set(position.x, position.y);
		resetTitle();
	}

	public void setTitlePosition(PointF pointF) {
		titlePosition.set(pointF);
		resetTitle();
	}

	/**
	 * The type is stored even when the lookup returns null. In that case the type title is
	 * cleared.
	 */
	public void setType(int type, BuiltInDataManager builtInDataManager) {
		final RoomTitle roomType = builtInDataManager.getRoomTitle(type);
		this.type = type;
		this.typeTitle = roomType == null ? null : roomType.getTitle();
		resetTitle();
	}

	public void setWallsThickness(float wallsThickness) {
		this.wallsThickness = wallsThickness;
	}
}
