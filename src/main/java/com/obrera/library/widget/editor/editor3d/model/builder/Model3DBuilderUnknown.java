package com.obrera.library.widget.editor.editor3d.model.builder;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.widget.editor.editor3d.model.Model3D;
import com.obrera.library.widget.editor.editor3d.model.asset.AssetManager3D;

/**
 * An item of a kind this version does not know: a grey cube of 100 plan units standing on the
 * floor, so it can still be seen, selected and removed.
 */
public class Model3DBuilderUnknown extends Model3DBuilder {

	@Override
	public Model3D build(Application gdx, AssetManager3D assets) {
		builderStart(gdx);
		final float size = ItemLayout.to3DScale(100f);
		final Material material = new Material(ColorAttribute.createDiffuse(Color.GRAY));
		material.id = "unknown";
		builder.part("unknown", GL20.GL_TRIANGLES, Usage.Position | Usage.Normal, material)
			.box(0, size / 2, 0, size, size, size);
		return builderEnd();
	}

	@Override
	public void buildBackground(AssetManager3D assets) {
	}
}
