/*
 * Writes a pattern item (ItemPr) to the Cycles XML. Each material is first turned into a shader
 * whose id is built from the item uid and the material's index. Between the layout converter's
 * begin and end calls, BuilderPr then reports quads, and each quad is split into two triangles and
 * written with the shader whose index it reports.
 */
package com.obrera.library.model.converter.xml.cycles;

import com.obrera.library.math.Vector3;
import com.obrera.library.math.Vertex;
import com.obrera.library.model.converter.Converter;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemPr;
import com.obrera.library.widget.editor.editor3d.model.builder.BuilderPr;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ToCyclesPr implements Converter<ToCyclesProject.ItemConverterData<ItemPr>, Void> {
    /**
     * Both converters are static, so a single instance of each is shared by every ToCyclesPr.
     */
    private static final ToCyclesItemMaterial converterShader = new ToCyclesItemMaterial();
    private static final ToCyclesItemLayout converterLayout = new ToCyclesItemLayout();

    @Inject
    public ToCyclesPr() {

    }

    /**
     * For example, uid 42 and index 1 give "__pr__42_1". The geometry callback builds the same id
     * from a quad's index, so those indices must match material positions.
     */
    private static String getShaderId(ToCyclesProject.ItemConverterData<ItemPr> data, int index) {
        return "__pr__" + data.item.getUid() + "_" + index;
    }

    @Override
    public Void convert(ToCyclesProject.ItemConverterData<ItemPr> data) throws Exception {
        final ItemLayout layout = data.item.getLayout(new ItemLayout());

        for (int i = 0; i < data.item.getMaterials().length; i++) {
            converterShader.convert(new ToCyclesItemMaterial.ItemConverterDataMaterial(
                    data.builder, data.state,
                    data.item.getMaterials()[i],
                    0,
                    getShaderId(data, i),
                    data.item
            ));
        }

        // begin and end bracket all geometry written for the item; the shaders are written before
        // begin.
        converterLayout.begin(data);

        {
            // dataNew carries the same builder, state, item and zOffset as data and is used only
            // inside the callback.
            final ToCyclesProject.ItemConverterData<ItemPr> dataNew = new ToCyclesProject.ItemConverterData<>(
                    data.builder, data.state,
                    data.item,
                    data.zOffset
            );

            new BuilderPr(
                    data.item,
                    layout.getScale(new Vector3()).scl(100f / data.item.textureMapping),
                    (xx1, yy1, zz1, xt1, yt1, xx2, yy2, zz2, xt2, yt2, xx3, yy3, zz3, xt3, yt3, xx4, yy4, zz4, xt4, yt4, xN, yN, zN, index, id) -> {

                        final Vertex[] vertices = {
                                new Vertex().setPosition(xx1, yy1, zz1).setUV(xt1, yt1).setNormal(xN, yN, zN),
                                new Vertex().setPosition(xx2, yy2, zz2).setUV(xt2, yt2).setNormal(xN, yN, zN),
                                new Vertex().setPosition(xx3, yy3, zz3).setUV(xt3, yt3).setNormal(xN, yN, zN),
                                new Vertex().setPosition(xx4, yy4, zz4).setUV(xt4, yt4).setNormal(xN, yN, zN)
                        };

                        // The quad's corners are split along the 0–2 diagonal into the triangles
                        // (2, 1, 0) and (0, 3, 2), both listed in reversed corner order, with the
                        // face normal copied to every corner.
                        new BuilderTriangles(true)
                                .add(vertices[2], vertices[1], vertices[0])
                                .add(vertices[0], vertices[3], vertices[2])
                                .create(dataNew.builder, getShaderId(dataNew, index));
                    }
            ).build();
        }

        converterLayout.end(data);

        return null;
    }
}
