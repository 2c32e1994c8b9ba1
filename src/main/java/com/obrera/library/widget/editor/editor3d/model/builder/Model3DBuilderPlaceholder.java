package com.obrera.library.widget.editor.editor3d.model.builder;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.obrera.library.widget.editor.editor3d.model.Model3D;
import com.obrera.library.widget.editor.editor3d.model.asset.AssetManager3D;

/**
 * The stand-in for a model that is not loaded yet: a half transparent grey unit cube centred on
 * the origin, which each instance scales to its item's model bounds.
 */
public class Model3DBuilderPlaceholder extends Model3DBuilder {

	@Override
	public Model3D build(Application gdx, AssetManager3D assets) {
		builderStart(gdx);
		final Material material = new Material(ColorAttribute.createDiffuse(Color.LIGHT_GRAY), new BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, 0.5f));
		material.id = "placeholder";
		builder.part("placeholder", GL20.GL_TRIANGLES, Usage.Position | Usage.Normal, material).box(1f, 1f, 1f);
		return builderEnd();
	}

	@Override
	public void buildBackground(AssetManager3D assets) {
	}
}
