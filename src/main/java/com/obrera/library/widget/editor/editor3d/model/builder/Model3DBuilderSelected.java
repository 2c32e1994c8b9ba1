/*
 * Builds one translucent box that encloses the model bounds of all selected instances. It is drawn
 * without depth testing, so it stays visible through other geometry. build gathers the combined
 * bounds first, then derives the colour and material, and only then starts the mesh builder.
 * buildBackground does nothing because the box needs no loaded asset.
 */
package com.obrera.library.widget.editor.editor3d.model.builder;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.DepthTestAttribute;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.obrera.library.widget.editor.Editor;
import com.obrera.library.widget.editor.editor3d.model.Model3D;
import com.obrera.library.widget.editor.editor3d.model.Model3DInstance;
import com.obrera.library.widget.editor.editor3d.model.asset.AssetManager3D;

/**
 * The selection cube: the model bounds of the selected instances, in the selection colour and see
 * through. It lies in model space, so the selected item's transform places it.
 */
public class Model3DBuilderSelected extends Model3DBuilder {

	private final Model3DInstance[] selection;

	public Model3DBuilderSelected(Model3DInstance[] selection) {
		this.selection = selection;
	}

	@Override
	public Model3D build(Application gdx, AssetManager3D assets) {
		// inf() starts the box empty, so the first ext takes exactly that instance's bounds.
		final BoundingBox bounds = new BoundingBox().inf();
		// One scratch box is reused to receive each instance's bounds.
		final BoundingBox temp = new BoundingBox();
		for (Model3DInstance instance : selection) {
			bounds.ext(instance.getModelBounds(temp));
		}
		final Vector3 center = bounds.getCenter(new Vector3());
		// COLOR_SELECTED is treated as ARGB and rotated into the RGBA int that libGDX Color
		// expects: 0x80FF0000 becomes 0xFF000080, which is red with alpha 0x80.
		final Color color = new Color(Editor.COLOR_SELECTED << 8 | Editor.COLOR_SELECTED >>> 24);
		// Blending opacity comes from the colour's own alpha.
		final Material material = new Material(ColorAttribute.createDiffuse(color), new BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, color.a), new DepthTestAttribute(false));
		material.id = "selected";
		builderStart(gdx);
		// Passing the centre and sizes to box places the cube over the combined bounds instead of
		// at the origin.
		builder.part("selected", GL20.GL_TRIANGLES, Usage.Position | Usage.Normal, material)
			.box(center.x, center.y, center.z, bounds.getWidth(), bounds.getHeight(), bounds.getDepth());
		return builderEnd();
	}

	@Override
	public void buildBackground(AssetManager3D assets) {
	}
}
