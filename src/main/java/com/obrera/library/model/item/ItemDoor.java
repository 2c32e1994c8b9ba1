/*
 * Door variant of the window item whose drawables are laid out shifted along the door's rotated
 * horizontal axis instead of at its raw position. The shift uses the model's half width less half
 * of a fixed wall thickness of 12, and its direction flips with horizontal mirroring. Offsets are
 * applied when drawables are first initialised and again on every later layout change.
 */
package com.obrera.library.model.item;

import androidx.annotation.NonNull;

import com.obrera.library.math.Vector2;
import com.obrera.library.math.Vector3;
import com.obrera.library.model.item.model2d.Model2D;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableEditor;
import com.obrera.library.widget.editor.editor2d.drawable.DrawablesEditor;

public class ItemDoor extends ItemWindow {

	private boolean initialized = false;

	public ItemDoor(ItemDoor door, ProviderUid uid) {
		super(door, uid);
	}

	public ItemDoor(String uid, String modelId, @NonNull Model2D model) {
		super(uid, modelId, model);
	}

	private static float getWallThicknessHalf(){
		return 12 / 2f;
	}

	private Vector2 getLayoutOffset(ItemLayout outLayout, Vector2 outOffset, boolean full) {
		if (model == null) {
			return outOffset.setZero();
		}
		// getLayout fills outLayout before its rotation is read. With full the scale factor is
		// zero, so the offset is zero; otherwise, for example, a half width of 40 gives length 34,
		// pointing toward -x when not flipped.
		return outOffset.set(getLayout(outLayout).isFlippedHorizontally() ? 1 : -1, 0).rotate(outLayout.getRotationY())
				.scl(
						full
								? 0 * getWallThicknessHalf()
								: model.size2DHalf[0] * 1 - getWallThicknessHalf()
				);
	}

	public ItemLayout getLayoutWithOffset(ItemLayout outDrawableLayout, boolean full) {
		Vector2 offset = getLayoutOffset(outDrawableLayout, new Vector2(), full);
		// Subtracting the offset moves the position the other way: position (100, 0) with offset
		// (-34, 0) becomes (134, 0).
		getLayout(outDrawableLayout).setPosition(outDrawableLayout.getPosition(new Vector2()).sub(offset));
		return outDrawableLayout;
	}

	/**
	 * One layout object is reused for every drawable, since each is refilled before use.
	 */
	private DrawablesEditor resetDrawableLayout(DrawablesEditor drawables){
		if (drawables != null) {
			ItemLayout outLayout = new ItemLayout();
			for (DrawableEditor drawable : drawables.list) {
				drawable.layout(getLayoutWithOffset(outLayout, false));
			}
		}
		return drawables;
	}

	@Override
	protected DrawablesEditor createDrawables() {
		return resetDrawableLayout(super.createDrawables());
	}

	@Override
	protected float[] createPolygonVertexes(Vector3 size) {

		// The rectangle's top edge always lands at the wall half thickness: for size.y 20, YYY is
		// -4, so y runs from -14 to 6.
		float WIDTH_HALF = size.x / 2;
		float HEIGHT_HALF = size.y / 2;
		float YYY = getWallThicknessHalf() * 1 - HEIGHT_HALF;

		float [] vertices = new float[8];

		vertices[0] = -WIDTH_HALF;
		vertices[1] = YYY - HEIGHT_HALF;

		vertices[2] = -WIDTH_HALF;
		vertices[3] = YYY + HEIGHT_HALF;

		vertices[4] = WIDTH_HALF;
		vertices[5] = YYY + HEIGHT_HALF;

		vertices[6] = WIDTH_HALF;
		vertices[7] = YYY - HEIGHT_HALF;

		return vertices;
	}

	@Override
	protected void initializeDrawable(DrawablesEditor drawables) {
		super.initializeDrawable(drawables);
		// Runs after the base pass, so the offset layout replaces the plain one set there.
		resetDrawableLayout(drawables);
		initialized = true;
	}

	@Override
	protected void onLayoutChanged(ItemLayout layoutParams) {
		super.onLayoutChanged(layoutParams);
		// Until initialisation has run, layout changes get only the base handling.
		if (initialized) {
			resetDrawableLayout(getDrawables());
		}
	}
}
