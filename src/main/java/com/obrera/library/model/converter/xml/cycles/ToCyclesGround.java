/*
 * Turns a floor or room item into Cycles XML meshes, one for each polygon the ground builder
 * produces. Shaders for every non-null material are written first. build then runs the polygon
 * callback, which wraps each mesh in the item's transform and names its shader with the same id
 * scheme. A room's hidden-ceiling flag may be forced on during conversion and is restored
 * afterwards. The result is the number of meshes written.
 */
package com.obrera.library.model.converter.xml.cycles;

import com.obrera.library.math.Vector2;
import com.obrera.library.math.Vector3;
import com.obrera.library.math.Vertex;
import com.obrera.library.model.converter.Converter;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.services.XmlBuilder;
import com.obrera.library.widget.editor.editor3d.model.builder.BuilderGround;

@SuppressWarnings({"WeakerAccess", "unchecked"})
public class ToCyclesGround implements Converter<ToCyclesGround.ItemConverterDataGround, Integer> {

    // Static, so every ground conversion shares one material converter and one layout converter.
    private static ToCyclesItemMaterial converterShader = new ToCyclesItemMaterial();
    private static ToCyclesItemLayout converterLayout = new ToCyclesItemLayout();

    // Both the shader and the mesh take their id from this method, so they match as long as the
    // material's hashCode stays the same between the two calls.
    private String getShaderId(ToCyclesProject.ItemConverterData<ItemGround> data, ItemMaterial material) {
        return "__ground_shader_" + data.item.getUid() + "_" + material.hashCode();
    }

    @Override
    public Integer convert(ItemConverterDataGround data) throws Exception {

        final ItemGround item = data.item;
        final boolean isRoom = item instanceof ItemRoom;
        final boolean ceilingHiddenPrefix;

        // temporarily hide the ceiling of the active floor when the camera is above it
        if (isRoom) {
            ItemRoom room = (ItemRoom) item;
            ceilingHiddenPrefix = room.getCeilingHidden();
            // Hides the ceiling only when it is not already hidden, the room is on the active
            // floor, and the ceiling top (zOffset plus scaled height) is below the camera.
            if (!ceilingHiddenPrefix && item.getParentItem() == data.itemProject.getActiveFloor()) {
                if (data.zOffset + ItemLayout.to3DScale(room.height) < data.cameraZ) {
                    room.setCeilingHidden(true);
                }
            }
        } else {
            ceilingHiddenPrefix = false;
        }

        // A single-element array, so the anonymous callback can increment it.
        final int[] count = {0};

        final BuilderGround builder = new BuilderGround(item, false, false, true, true, true, new BuilderGround.PolygonBuilder() {
                private Vertex addVertex(float x, float y, float z, boolean invert) {
                    final Vertex vertex = new Vertex();
                    ItemLayout.to3DScale(vertex.position.set(x, y, z));
                    vertex.normal.set(0, 1, 0);
                    // Planar UVs from the scaled x and z; invert negates u, so x = 2 gives u = -2.
                    vertex.uv.set((invert ? -1 : 1) * vertex.position.x, vertex.position.z);
                    return vertex;
                }

                @Override
                public void buildPolygon(float[] points, ItemMaterial material, float y, boolean isCeiling, boolean isSampleItem) {
                    // A polygon with no texture and colour 0 has nothing to draw and is not
                    // counted.
                    if (material.texture == null && material.color == 0) {
                        return;
                    }

                    final BuilderTriangles triangles = new BuilderTriangles(true);
                    final boolean isCeilingMaterial = isRoom && "ceil".equals(material.name), flipNormals = isCeilingMaterial && isCeiling;

                    // Lifts the surface slightly: 0.002 for rooms, 0.001 for other ground. A
                    // ceiling material on a ceiling surface drops back to 0.001.
                    y += (item instanceof ItemRoom ? 0.002 : 0.001);

                    if (isCeilingMaterial && isCeiling) {
                        y -= 0.001;
                    }

                    // Each triangle takes six floats, three x,z pairs. The first and second pairs
                    // are swapped, which reverses the winding.
                    for (int i = 0; i < points.length; i += 6) {
                        triangles.add(
                                addVertex(points[i + 2], y, points[i + 3], flipNormals),
                                addVertex(points[i], y, points[i + 1], flipNormals),
                                addVertex(points[i + 4], y, points[i + 5], flipNormals));
                    }

                    converterLayout.begin(data);
                        triangles.create(data.builder, getShaderId(data, material));
                    converterLayout.end(data);

                    count[0]++;
                }
        });

        // Shaders have to exist before build runs the callbacks that refer to them.
        for (ItemMaterial material : builder.getMaterials()) {
            if (material != null) {
                converterShader
                        .convert(new ToCyclesItemMaterial.ItemConverterDataMaterial(data.builder, data.state, material, 0, getShaderId(data, material), data.item));
            }
        }

        builder.build();

        // Puts back the value read at the start, undoing any forced hiding.
        if (isRoom) {
            ((ItemRoom)item).setCeilingHidden(ceilingHiddenPrefix);
        }

        return count[0];
    }

    public static class ItemConverterDataGround extends ToCyclesProject.ItemConverterData<ItemGround> {
        /**
         * Camera height, compared with the ceiling top to decide whether to hide the ceiling.
         */
        private final float cameraZ;

        public ItemConverterDataGround(XmlBuilder xmlBuilder, ToCyclesProject.ConvertState state, ItemGround item, float zOffset, float cameraZ) {
            super(xmlBuilder, state, item, zOffset);
            this.cameraZ = cameraZ;
        }
    }
}
