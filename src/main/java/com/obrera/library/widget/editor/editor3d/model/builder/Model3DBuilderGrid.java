/*
 * Builds one flat rectangle at height 0 spanning from the origin to the grid's scaled size, with
 * upward normals and UVs equal to the x/z positions. Earth items and other grids differ only in
 * part name, render sublayer and blending: only the non-earth grid is alpha-blended.
 * buildBackground preloads the material's texture so build can create the material.
 */
package com.obrera.library.widget.editor.editor3d.model.builder;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.utils.MeshPartBuilder;
import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.ItemEarth;
import com.obrera.library.model.item.ItemGrid;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.widget.editor.editor3d.model.Model3D;
import com.obrera.library.widget.editor.editor3d.model.asset.AssetManager3D;
import com.obrera.library.widget.editor.editor3d.scene3d.RenderPlane;

public class Model3DBuilderGrid extends Model3DBuilder {
    private final ItemMaterial material;
    private final Vector2 size;
    private final boolean earth;

    public Model3DBuilderGrid(ItemGrid grid) {
        earth = grid instanceof ItemEarth;
        material = grid.getMaterial();
        // The size is converted to 3D scale once here, so build works only in scaled units.
        size = ItemLayout.to3DScale(grid.getSize(new Vector2()));
    }

    @Override
    public Model3D build(Application gdx, AssetManager3D assets) {
        builderStart(gdx);

        Material material = assets.createMaterial(gdx, null, this.material);
        if (!earth) {
            // Standard alpha blending lets a translucent grid texture show what lies beneath it.
            material.set(new BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA));
        }

        MeshPartBuilder meshPart = builder.part(earth ? "earth" : "grid", GL20.GL_TRIANGLES, Usage.Position | Usage.Normal | Usage.TextureCoordinates, material);

        // UVs match positions, e.g. a 4 by 3 grid gets UVs from (0,0) to (4,3).
        MeshPartBuilder.VertexInfo[] corner = new MeshPartBuilder.VertexInfo[]{
                new MeshPartBuilder.VertexInfo().setPos(0, 0, 0).setUV(0, 0),
                new MeshPartBuilder.VertexInfo().setPos(0, 0, size.y).setUV(0, size.y),
                new MeshPartBuilder.VertexInfo().setPos(size.x, 0, size.y).setUV(size.x, size.y),
                new MeshPartBuilder.VertexInfo().setPos(size.x, 0, 0).setUV(size.x, 0)
        };
        for (int i = 0; i < corner.length; i++) {
            corner[i].setNor(0, +1, 0);
        }
        meshPart.rect(corner[0], corner[1], corner[2], corner[3]);

        // The render plane sits at height 0; earth uses sublayer 0 and the grid sublayer 6.
        return builderEnd(new RenderPlane(0,/*sublayer*/ earth ? 0 : 6));
    }

    @Override
    public void buildBackground(AssetManager3D assets) {
        assets.loadTexture(material);
    }
}
