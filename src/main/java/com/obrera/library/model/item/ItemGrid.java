/*
 * Flat grid item of a fixed width and height, drawn as a grid drawable and reporting one shared
 * static grid material. It has no uid, and copying it carries over only the size.
 */
package com.obrera.library.model.item;

import android.graphics.PointF;

import com.obrera.library.math.Vector2;
import com.obrera.library.model.manager.TextureManager;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableEditor;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableGrid;
import com.obrera.library.widget.editor.editor2d.drawable.DrawablesEditor;

public class ItemGrid extends Item {

	private static final ItemMaterial MATERIAL = new ItemMaterial("__grid__", TextureManager.TEXTURE_GRID_3D);
	private final Vector2 size;

	public ItemGrid(ItemGrid prototype) {
		// Goes through the size-only constructor, so the prototype's layout is not copied.
		this(prototype.getSize());
	}

	ItemGrid(float width, float height) {
		super(null);
		size = new Vector2(width, height);
	}

	private ItemGrid(PointF size) {
		this(size.x, size.y);
	}

	@Override
	protected DrawablesEditor createDrawables() {
		return DrawablesEditor.create(new DrawableEditor[]{new DrawableGrid()});
	}

	@Override
	public ItemMaterial[] getMaterials() {
		return new ItemMaterial[]{getMaterial()};
	}

	public ItemMaterial getMaterial() {
		// Returns the shared static instance, not a copy.
		return MATERIAL;
	}

	/**
	 * Copies the size into the caller's vector instead of exposing the internal one.
	 */
	public Vector2 getSize(Vector2 reuse){
		reuse.set(size);
		return reuse;
	}

	public PointF getSize() {
		return new PointF(size.x, size.y);
	}
}
