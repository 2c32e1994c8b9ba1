/*
 * Adapts BuilderGround to libGDX: its callback turns each triangulated polygon into a mesh part of
 * the model being built. One instance builds either the floor or the ceiling of a ground, chosen
 * by isCeiling, and picks the render plane height and sublayer to match. build must set manager
 * and application before running builderGround.build, because the callback reads them; the
 * callback also writes y, which build then uses for the RenderPlane.
 */
package com.obrera.library.widget.editor.editor3d.model.builder;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.attributes.IntAttribute;
import com.badlogic.gdx.graphics.g3d.utils.MeshPartBuilder;
import com.badlogic.gdx.math.Vector3;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.widget.editor.editor3d.model.Model3D;
import com.obrera.library.widget.editor.editor3d.model.asset.AssetManager3D;
import com.obrera.library.widget.editor.editor3d.scene3d.RenderPlane;

public class Model3DBuilderGround extends Model3DBuilder {


    private final BuilderGround builderGround;
    private final int sublayer;
    private final boolean room;
    private AssetManager3D manager = null;
    private Application application = null;
    /**
     * Stays null if no polygon is emitted or updateY is false, and then the model gets no
     * RenderPlane.
     */
    private Float y = null;

    public Model3DBuilderGround(ItemGround ground, float zOffset, boolean isActiveFloor, boolean isCeiling) {

        this.room = ground instanceof ItemRoom;

        // Non-room grounds always record a height; rooms only when the part being built is not
        // hidden. The short-circuit on !room keeps the ItemRoom casts from running on other
        // grounds.
        boolean updateY =
                !room ||
                (isCeiling && !((ItemRoom) ground).getCeilingHidden()) ||
                (!isCeiling && !((ItemRoom) ground).getFloorHidden());

        if (room) {
            // Room ceilings use sublayer 3, room floors 5, and other grounds 4.
            sublayer = isCeiling ? 3 : 5;
        } else {
            sublayer = 4;
        }

        // A zOffset of zero or less counts as the first floor; the floor flag is the inverse of
        // isCeiling, and no epsilon is added, so floors sit exactly at height 0 relative to
        // zOffset.
        builderGround = new BuilderGround(ground, zOffset <= 0, isActiveFloor, !isCeiling, isCeiling, false, (arrayTriangulation, material, height, ceiling, doubleFace) -> {
            Material meshMaterial = manager.createMaterial(application, ground, material);
            if (doubleFace) {
                // A cull face value of 0 turns face culling off, so both sides of the polygon are
                // drawn.
                meshMaterial.set(IntAttribute.createCullFace(0));
            }
            MeshPartBuilder meshPart = builder.part(ceiling ? "ceil" : "floor", GL20.GL_TRIANGLES, Usage.Position | Usage.Normal | Usage.TextureCoordinates, meshMaterial);

            if (updateY) {
                // Each emitted polygon overwrites y, so the last one decides the plane height,
                // e.g. zOffset 300 and height 250 give 550.
                y = zOffset + height;
            }

            // Reads three x/z pairs per step and takes y from height, so the array length must be
            // a multiple of six.
            for (int i = 0; i < arrayTriangulation.length; i += 6) {
                MeshPartBuilder.VertexInfo v0 = new MeshPartBuilder.VertexInfo();
                MeshPartBuilder.VertexInfo v1 = new MeshPartBuilder.VertexInfo();
                MeshPartBuilder.VertexInfo v2 = new MeshPartBuilder.VertexInfo();
                Vector3 ch = new Vector3();

                // Mirror the U coordinate on the ceiling; the winding is reversed below
                // so the front face points downward and is visible from below
                float uSign = ceiling ? -1f : 1f;

                ch.set(arrayTriangulation[i + 0], height, arrayTriangulation[i + 1]);
                v0.setNor(0, ceiling ? -1 : +1, 0);
                v0.setPos(ItemLayout.to3DScale(ch));
                // UVs come from the scaled position, so texture coordinates are in 3D units rather
                // than item units.
                v0.setUV(v0.position.x * uSign, v0.position.z);

                ch.set(arrayTriangulation[i + 2], height, arrayTriangulation[i + 3]);
                v1.setNor(0, ceiling ? -1 : +1, 0);
                v1.setPos(ItemLayout.to3DScale(ch));
                v1.setUV(v1.position.x * uSign, v1.position.z);

                ch.set(arrayTriangulation[i + 4], height, arrayTriangulation[i + 5]);
                v2.setNor(0, ceiling ? -1 : +1, 0);
                v2.setPos(ItemLayout.to3DScale(ch));
                v2.setUV(v2.position.x * uSign, v2.position.z);

                // Swap v0/v2 winding order for the ceiling
                meshPart.triangle(ceiling ? v2 : v0, v1, ceiling ? v0 : v2);
            }
        });
    }

    @Override
    public Model3D build(Application gdx, AssetManager3D assets) {
        builderStart(gdx);
        manager = assets;
        application = gdx;
        builderGround.build();
        manager = null;
        // The RenderPlane is created only if the callback recorded a height.
        return builderEnd(y != null ? new RenderPlane(y, sublayer) : null);
    }

    @Override
    public void buildBackground(AssetManager3D assets) {
        assets.loadTexture(builderGround.data.material);
        assets.loadTexture(builderGround.data.materialCeiling);
    }

}
