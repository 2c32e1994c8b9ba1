/*
 * Ground item drawn as a single earth drawable over a grid of the given size. It keeps a private
 * material, hands out copies of it, and pushes changes to the drawable only when that drawable
 * already exists, while setting the preceding floor forces the drawable to be built.
 */
package com.obrera.library.model.item;

import com.obrera.library.math.Vector2;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableEarth;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableEditor;
import com.obrera.library.widget.editor.editor2d.drawable.DrawablesEditor;

public class ItemEarth extends ItemGrid {

	public static Vector2 DEFAULT_SIZE = new Vector2(8000, 8000);
	private ItemMaterial material = new ItemMaterial("__earth__", -1);

	public ItemEarth(float width, float height) {
		super(width, height);
	}

	@Override
	protected DrawablesEditor createDrawables() {
		// Always one drawable, which is why the setters below cast element 0.
		return DrawablesEditor.create(new DrawableEditor[]{new DrawableEarth(material, getSize())});
	}

	@Override
	public ItemMaterial getMaterial() {
		return new ItemMaterial(material);
	}

	public void setMaterial(ItemMaterial material){
		if (material != null){
			// The new material is built from the given one together with the current material's
			// name.
			this.material = new ItemMaterial(material, this.material.name);
			DrawablesEditor drw = getDrawables();
			if (drw != null){
				((DrawableEarth)drw.list[0]).setMaterial(this.material);
			}
		}
	}

	/**
	 * Returns this item so calls can be chained.
	 */
	public ItemEarth setFloorBefore(ItemFloor floorBefore) {
		DrawablesEditor drw = getDrawableInstances();
		if (drw != null){
			((DrawableEarth)drw.list[0]).setFloorBefore(floorBefore);
		}
		return this;
	}
}
