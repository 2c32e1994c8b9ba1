/*
 * Builds the 3D model of one part of a wall. build opens a model builder and adds three mesh
 * parts, each with its own material: the outer face, the inner face and the closing faces. It then
 * hands the wall geometry and its holes to WallsBuilder3D, which calls back with one triangle at a
 * time; each callback writes that triangle into the right part. The finished model is thrown away
 * when there is nothing to show. buildBackground loads the textures of the two side materials
 * ahead of build.
 */
package com.obrera.library.widget.editor.editor3d.model.builder;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.utils.MeshPartBuilder;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.obrera.library.math.RectanglesMergerTalvovo;
import com.obrera.library.math.TessellatorLibTess2;
import com.obrera.library.math.Vertex;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.walls.WallsBuilder3D;
import com.obrera.library.walls.WallsBuilder3DMesh;
import com.obrera.library.walls.WallsBuilder3DSide;
import com.obrera.library.walls.WallsInfo;
import com.obrera.library.walls.WallsInfoWall;
import com.obrera.library.widget.editor.Editor;
import com.obrera.library.widget.editor.editor3d.model.Model3D;
import com.obrera.library.widget.editor.editor3d.model.Model3DWall;
import com.obrera.library.widget.editor.editor3d.model.asset.AssetManager3D;

/**
 * One part of a wall, with the holes of its windows and doors: the outer and inner faces in the
 * wall's side materials ("outside", "inside") and the closing faces in material "side", which
 * takes materialSelected while the wall is selected.
 */
public class Model3DBuilderWall extends Model3DBuilder {

	public static final ItemMaterial materialSelected = new ItemMaterial(null, Editor.COLOR_SELECTED_OPAQUE);

	private final WallsInfo wallsInfo;
	private final WallsInfoWall wallInfo;
	private final WallsBuilder3D.WallPart part;
	private final WallsBuilder3D.WallPart partCloseTop;
	private final ItemWall wall;

	public Model3DBuilderWall(WallsInfo wallsInfo, WallsInfoWall wallInfo, WallsBuilder3D.WallPart part, WallsBuilder3D.WallPart partCloseTop) {
		this.wallsInfo = wallsInfo;
		this.wallInfo = wallInfo;
		this.part = part;
		this.partCloseTop = partCloseTop;
		// Throws ClassCastException when the wall of wallInfo is not an ItemWall.
		this.wall = (ItemWall) wallInfo.getWall();
	}

	/**
	 * Copies position, normal and UV into the given VertexInfo and returns it, so one VertexInfo
	 * can be reused for every vertex.
	 */
	private static MeshPartBuilder.VertexInfo toVertex(Vertex vertex, MeshPartBuilder.VertexInfo result) {
		return result.setPos(vertex.position.x, vertex.position.y, vertex.position.z)
			.setNor(vertex.normal.x, vertex.normal.y, vertex.normal.z)
			.setUV(vertex.uv.x, vertex.uv.y);
	}

	/**
	 * The material id is set to the part id, so a renderer can find the outer, inner or closing
	 * material by that name. Every part declares position, normal and texture coordinates, which
	 * are exactly the values toVertex fills in.
	 */
	private MeshPartBuilder part(Application gdx, AssetManager3D assets, String id, ItemMaterial itemMaterial) {
		final Material material = assets.createMaterial(gdx, wall, itemMaterial);
		material.id = id;
		return builder.part(id, GL20.GL_TRIANGLES, Usage.Position | Usage.Normal | Usage.TextureCoordinates, material);
	}

	@Override
	public Model3D build(Application gdx, AssetManager3D assets) {
		// Must come before part(), which adds its parts to the inherited builder.
		builderStart(gdx);
		final MeshPartBuilder outside = part(gdx, assets, "outside", wall.getMaterialSide(false));
		final MeshPartBuilder inside = part(gdx, assets, "inside", wall.getMaterialSide(true));
		final MeshPartBuilder close = part(gdx, assets, "side", ItemWall.MATERIAL_CLOSE);
		// These three VertexInfo objects are reused for every triangle instead of being allocated
		// for each callback.
		final MeshPartBuilder.VertexInfo v0 = new MeshPartBuilder.VertexInfo(), v1 = new MeshPartBuilder.VertexInfo(), v2 = new MeshPartBuilder.VertexInfo();

		final WallsBuilder3DSide info = new WallsBuilder3D(wallsInfo, wallInfo, part, partCloseTop, ItemLayout.to3DScale(1f),
			WallHoles.INSTANCE.create(wallInfo), TessellatorLibTess2.INSTANCE.getINSTANCE(), RectanglesMergerTalvovo.INSTANCE, new WallsBuilder3DMesh() {
			// Passes vertices 1, 0, 2, so the winding is the reverse of the order supplied, and
			// the winding decides which side GL treats as front. For example, a triangle supplied
			// as A, B, C is written as B, A, C.
			@Override
			public void buildSide(Vertex vertex0, Vertex vertex1, Vertex vertex2, boolean outer) {
				(outer ? outside : inside).triangle(toVertex(vertex1, v0), toVertex(vertex0, v1), toVertex(vertex2, v2));
			}

			// Passes vertices 2, 1, 0, which also reverses the supplied winding.
			@Override
			public void buildClose(Vertex vertex0, Vertex vertex1, Vertex vertex2) {
				close.triangle(toVertex(vertex2, v0), toVertex(vertex1, v1), toVertex(vertex0, v2));
			}
		}).build();

		final Model model = builder.end();
		// The builder field is cleared once the model has ended, so the next build must go through
		// builderStart again before it is used.
		builder = null;
		// A null result from WallsBuilder3D, or a model with no meshes or nodes, means nothing is
		// drawn. The model is disposed to release its GL resources, and the caller gets null.
		if (info == null || model.meshes.size == 0 || model.nodes.size == 0) {
			model.dispose();
			return null;
		}
		return new Model3DWall(model, model.calculateBoundingBox(new BoundingBox()), info);
	}

	@Override
	public void buildBackground(AssetManager3D assets) {
		// Only the two side materials are loaded here; the closing material is not.
		assets.loadTexture(wall.getMaterialSide(false));
		assets.loadTexture(wall.getMaterialSide(true));
	}
}
