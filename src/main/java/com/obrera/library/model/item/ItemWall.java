/*
 * A straight wall between two ItemPoint children, with a thickness, a hidden flag and
 * inside/outside materials named "indoor" and "outdoor". Its parent ground decides how it is
 * drawn: under an ItemRoom it gets room-wall and measurement drawables and the room's height, and
 * otherwise a plain wall drawable and zero height. Side materials fall back from the wall's own
 * material to the room's wall material, then to a default texture. setParentItem and
 * onLayoutChanged pass the parent and layout on to both points.
 */
package com.obrera.library.model.item;

import android.graphics.Color;

import com.obrera.library.math.Vector2;
import com.obrera.library.walls.Wall;
import com.obrera.library.walls.WallsInfoWall;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableEditor;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableWall;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableWallRoom;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableWallRoomMeasurements;
import com.obrera.library.widget.editor.editor2d.drawable.DrawablesEditor;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class ItemWall extends Item implements Wall {

	public static final String DEFAULT_TEXTURE_WALL = "wallp_1_1";
	public static final String DEFAULT_TEXTURE_WALL_OUTSIDE = "bricks_1";
	public static final float WALL_THICKNESS_DEFAULT = 10.0F;
	public static final ItemMaterial MATERIAL_CLOSE = new ItemMaterial(null, Color.rgb(200, 200, 200));

	public boolean hidden = false;
	public float thickness = WALL_THICKNESS_DEFAULT;
	private ItemMaterial materialInside = new ItemMaterial("indoor");
	private ItemMaterial materialOutside = new ItemMaterial("outdoor");
	private ItemPoint[] points;

	/**
	 * Clones both materials and builds new points from the source points with the uid provider.
	 * The parent is not set here.
	 */
	public ItemWall(ItemWall wall, ProviderUid uidProvider) {
		super(wall, uidProvider);

		materialInside = ItemMaterial.clone(wall.materialInside);
		materialOutside = ItemMaterial.clone(wall.materialOutside);
		hidden = wall.hidden;
		thickness = wall.thickness;
		points = new ItemPoint[]{
				new ItemPoint(wall.points[0], uidProvider),
				new ItemPoint(wall.points[1], uidProvider)
		};
	}

	/**
	 * The given points are stored as they are. setParentItem links them to this wall later.
	 */
	public ItemWall(String name, ItemPoint a, ItemPoint b) {
		super(name);
		points = new ItemPoint[]{a, b};
	}

	/**
	 * A null input gives the side's default texture. Otherwise the material is renamed to the
	 * side's name, so the public setMaterial stores it in the matching field.
	 */
	private void setMaterial(ItemMaterial material, boolean inside) {
		if (material == null) {
			material = createMaterialDefault(inside);
		} else {
			material = new ItemMaterial(material, getMaterialName(inside));
		}
		setMaterial(material);
	}

	@Override
	protected DrawablesEditor createDrawables() {
		// A wall whose parent is not a ground has no drawables.
		final ItemGround groundParent = getParentGround();
		if (groundParent == null) return null;
		final WallsInfoWall wallInfoWall = groundParent.getWallInfo(this);

		if (groundParent instanceof ItemRoom) {
			return DrawablesEditor.create(new DrawableEditor[]{
					new DrawableWallRoom(wallInfoWall),
					new DrawableWallRoomMeasurements(wallInfoWall)});
		} else {
			return DrawablesEditor.create(new DrawableEditor[]{new DrawableWall(wallInfoWall)});
		}
	}

	public ItemMaterial createMaterialDefault(boolean inside) {
		if (inside) {
			return new ItemMaterial(getMaterialName(true), DEFAULT_TEXTURE_WALL);
		} else {
			return new ItemMaterial(getMaterialName(false), DEFAULT_TEXTURE_WALL_OUTSIDE);
		}
	}

	@Override
	public Item[] getChildren() {
		// Returns the points array itself.
		return points;
	}

	@Override
	public float getHeight() {
		final ItemGround groundParent = getParentGround();
		if (groundParent instanceof ItemRoom) {
			return ((ItemRoom) groundParent).height;
		} else {
			return 0f;
		}
	}

	/**
	 * The distance between the end points, for example (0,0) and (3,4) give 5.
	 */
	public float getLength() {
		return points[0].getPoint().dst(points[1].getPoint());
	}

	public Map<String, ItemMaterial> getMaterialMap() {
		final ItemMaterial[] materials = getMaterials();
		final Map<String, ItemMaterial> map = new HashMap<>();
		// Outside a room getMaterials returns null, so the map stays empty.
		if (materials != null) {
			map.put("indoor", materials[0]);
			map.put("outdoor", materials[1]);
		}
		return map;
	}

	public ItemMaterial getMaterialSide(boolean inside) {
		ItemMaterial material;
		if (inside) {
			material = materialInside;
		} else {
			material = materialOutside;
		}
		// Fallback order: the wall's own side material, then the parent room's wall material, then
		// a default texture.
		if (material == null || material.getIsEmpty()) {
			final ItemGround itemParent = (ItemGround) getParentItem();
			if (itemParent instanceof ItemRoom) {
				material = ((ItemRoom) itemParent).getMaterialWall(inside);
			}
			if (material == null || material.getIsEmpty()) {
				material = createMaterialDefault(inside);
			}
		}
		return material;
	}

	@Override
	public ItemMaterial[] getMaterials() {
		// Only walls inside a room report materials. The result holds new objects built from the
		// stored ones.
		if (getParentItem() instanceof ItemRoom) {
			return new ItemMaterial[]{new ItemMaterial(materialInside), new ItemMaterial(materialOutside)};
		} else {
			return null;
		}
	}

	@Override
	public
	@NotNull
	Vector2 getOrigin(@NotNull Vector2 out) {
		// The origin is the parent's layout position, so a parent must be set.
		return getParentItem().getLayoutPosition(out);

	}

	public ItemGround getParentGround() {
		final Item parentItem = getParentItem();
		if (parentItem instanceof ItemGround) {
			return (ItemGround) parentItem;
		}
		return null;
	}

	@Override
	public @NotNull Vector2 getPoint(@NotNull Vector2 out, boolean relative, boolean first) {
		return points[first ? 0 : 1].getPoint(out, relative);
	}

	public ItemPoint[] getPoints() {
		return points;
	}

	@Override
	public float getWidth() {
		return thickness;
	}

	@Override
	public int getMinimumWidth() {
		return 5;
	}

	@Override
	public boolean isHidden() {
		return hidden;
	}

	@Override
	public boolean isZero() {
		// A wall is zero when both points are equal.
		return points[0].getPoint().equals(points[1].getPoint());
	}

	@Override
	protected void onLayoutChanged(ItemLayout layout) {
		super.onLayoutChanged(layout);
		if (points != null) {
			// Points share the wall's layout.
			for (ItemPoint point : points) {
				point.setLayout(layout);
			}
		}
	}

	public void setMaterial(ItemMaterial material) {
		// The material is routed by its name. Names other than "indoor" and "outdoor" are ignored.
		if ("indoor".equals(material.name)) {
			this.materialInside = new ItemMaterial(material, materialInside.name);
		} else if ("outdoor".equals(material.name)) {
			this.materialOutside = new ItemMaterial(material, materialOutside.name);
		}
	}

	public void setMaterials(ItemMaterial[] materials) {
		if (materials != null) {
			setMaterial(materials[0], true);
			setMaterial(materials[1], false);
		}
	}

	public void setMaterials(Map<String, ItemMaterial> materialMap) {
		// A missing key passes null, which resets that side to its default texture.
		setMaterial(materialMap.containsKey("indoor") ? materialMap.get("indoor") : null, true);
		setMaterial(materialMap.containsKey("outdoor") ? materialMap.get("outdoor") : null, false);
	}

	@Override
	public void setParentItem(Item parent) {
		super.setParentItem(parent);
		// The points are parented to this wall only when both exist.
		if (points[0] != null && points[1] != null) {
			points[0].setParentItem(this);
			points[1].setParentItem(this);
		}
	}

	public Vector2 getVector(Vector2 out) {
		// end point minus start point, both relative
		final float x = getPoint(out, true, true).x;
		final float y = out.y;
		return getPoint(out, true, false).sub(x, y);
	}

	/**
	 * Pushes new wall geometry into each drawable, treating each one as a DrawableWall.
	 */
	void updateInfo(WallsInfoWall wallInfo) {
		final DrawablesEditor drawables = getDrawables();
		if (drawables != null) {
			for (DrawableEditor drawable : drawables.list) {
				((DrawableWall) drawable).reset(wallInfo);
			}
		}
	}

	private String getMaterialName(boolean inside) {
		return inside ? "indoor" : "outdoor";
	}
}
