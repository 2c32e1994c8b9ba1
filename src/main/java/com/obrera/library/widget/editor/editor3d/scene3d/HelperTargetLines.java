/*
 * Builds, holds and disposes the line model shown while an item is moved. start throws away any
 * earlier lines and reads the item's plan position and the earth's size. It then builds one
 * GL_LINES mesh with two lines through that point, spanning the earth from its 0 edge to its far
 * edge. getModelInstance returns the lines until dispose, or the next start, clears them.
 */
package com.obrera.library.widget.editor.editor3d.scene3d;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.utils.MeshPartBuilder;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemEarth;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.math.Vector2;
import com.obrera.library.widget.editor.Editor;
import com.obrera.library.widget.editor.editor3d.model.Model3D;
import com.obrera.library.widget.editor.editor3d.model.Model3DInstance;

/**
 * While an item is moved, two lines across the whole earth mark where it stood when the move
 * began: one along X and one along Z through its position, at its height.
 */
public class HelperTargetLines {

	private Model3DInstance instance = null;

	public void start(Application application, Item item, ItemEarth earth) {
		// Clears any earlier lines first, so a second start replaces them. A null item or earth
		// leaves no lines at all.
		dispose();
		if (item == null || earth == null) {
			return;
		}
		// Plan coordinates have x and y across the ground and z as height. The lines below map
		// plan x to 3D X, plan z to 3D Y and plan y to 3D Z before scaling.
		final Vector3 position = item.getLayout(new ItemLayout()).getPosition(new Vector3());
		final Vector2 size = earth.getSize(new Vector2());
		final ModelBuilder builder = new ModelBuilder(application);
		builder.begin();
		// The Color int is RGBA: the colour value is shifted up one byte and 0xFF sets a fully
		// opaque alpha.
		final MeshPartBuilder lines = builder.part("target_lines", GL20.GL_LINES, Usage.Position, new Material(ColorAttribute.createDiffuse(new Color(Editor.COLOR_SELECTED_OPAQUE << 8 | 0xFF))));
		// For an item at plan (2, 3, 0.5) on a 10 by 8 earth, this line runs from (0, 0.5, 3) to
		// (10, 0.5, 3) before to3DScale. The next line runs from (2, 0.5, 0) to (2, 0.5, 8).
		lines.line(ItemLayout.to3DScale(new Vector3(0, position.z, position.y)), ItemLayout.to3DScale(new Vector3(size.x, position.z, position.y)));
		lines.line(ItemLayout.to3DScale(new Vector3(position.x, position.z, 0)), ItemLayout.to3DScale(new Vector3(position.x, position.z, size.y)));
		final Model model = builder.end();
		instance = new Model3DInstance(application, null, null, new Model3D(model, model.calculateBoundingBox(new BoundingBox()), null), 0, null, true);
	}

	/**
	 * Null when no lines are shown.
	 */
	public Model3DInstance getModelInstance() {
		return instance;
	}

	/**
	 * Disposes the line model and clears the instance; a second call does nothing.
	 */
	public void dispose() {
		if (instance != null) {
			instance.model.dispose();
			instance = null;
		}
	}
}
