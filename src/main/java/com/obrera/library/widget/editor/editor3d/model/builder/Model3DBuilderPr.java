/*
 * Builds a primitive item's box model in two steps. buildBackground first reads the texture images
 * of the item's materials into the asset manager on a background thread. Then build, on the render
 * thread, walks BuilderPr's six faces and turns each quad into its own mesh part. Each part gets a
 * material made through that same asset manager.
 */
package com.obrera.library.widget.editor.editor3d.model.builder;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.utils.MeshPartBuilder;
import com.obrera.library.math.Vector3;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.ItemPr;
import com.obrera.library.widget.editor.editor3d.model.Model3D;
import com.obrera.library.widget.editor.editor3d.model.asset.AssetManager3D;

/**
 * A primitive item's model from BuilderPr, one part per face in that face's material. Texture
 * coordinates follow the item's scale and texture mapping as in the realistic render.
 */
public class Model3DBuilderPr extends Model3DBuilder {

	private final ItemPr item;
	private final ItemMaterial[] materials;
	private final Vector3 scale;

	public Model3DBuilderPr(ItemPr item, ItemMaterial[] materials, Vector3 scale) {
		this.item = item;
		this.materials = ItemMaterial.clone(materials);
		// Texture spans are scaled by 100 / textureMapping: a scale of 2 with textureMapping 50
		// becomes 4, so texture coordinates run from 0 to 4 across that face.
		this.scale = new Vector3(scale).scl(100f / item.textureMapping);
	}

	@Override
	public Model3D build(Application gdx, AssetManager3D assets) {
		builderStart(gdx);
		// Four vertex records are reused for every face, since rect reads their values at the
		// moment it is called.
		final MeshPartBuilder.VertexInfo[] v = {new MeshPartBuilder.VertexInfo(), new MeshPartBuilder.VertexInfo(), new MeshPartBuilder.VertexInfo(), new MeshPartBuilder.VertexInfo()};
		new BuilderPr(item, scale, (x1, y1, z1, u1, v1, x2, y2, z2, u2, v2, x3, y3, z3, u3, v3, x4, y4, z4, u4, v4, xN, yN, zN, index, id) -> {
			// The face index from BuilderPr selects the material, so the array needs entries 0 to
			// 5; a null entry yields a plain material.
			final Material material = assets.createMaterial(gdx, item, materials[index]);
			// Prefixing the face index gives each face its own material id, for example "2__left".
			material.id = index + "__" + id;
			builder.part(id, GL20.GL_TRIANGLES, Usage.Position | Usage.Normal | Usage.TextureCoordinates, material).rect(
				v[0].setPos(x1, y1, z1).setNor(xN, yN, zN).setUV(u1, v1),
				v[1].setPos(x2, y2, z2).setNor(xN, yN, zN).setUV(u2, v2),
				v[2].setPos(x3, y3, z3).setNor(xN, yN, zN).setUV(u3, v3),
				v[3].setPos(x4, y4, z4).setNor(xN, yN, zN).setUV(u4, v4));
		}).build();
		return builderEnd();
	}

	@Override
	public void buildBackground(AssetManager3D assets) {
		assets.loadTextures(materials);
	}
}
