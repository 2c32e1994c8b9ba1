/*
 * Writes a flat rectangular ground plane, sized from the item, into the scene XML: first a shader
 * under a fixed id, then a two-triangle mesh that refers to that id. With no texture the material
 * is a plain colour PBR shader. Otherwise it is a textured shader whose base, normal, roughness
 * and metalness paths come from the conversion state. Returns null because all output goes into
 * the shared builder.
 */
package com.obrera.library.model.converter.xml.cycles;

import com.badlogic.gdx.graphics.Color;
import com.obrera.library.math.Vector2;
import com.obrera.library.math.Vertex;
import com.obrera.library.model.MaterialInfo;
import com.obrera.library.model.Texture;
import com.obrera.library.model.converter.Converter;
import com.obrera.library.model.converter.xml.cycles.materials.CyclesMaterial;
import com.obrera.library.model.converter.xml.cycles.materials.CyclesMaterialCyColorPbr;
import com.obrera.library.model.converter.xml.cycles.materials.CyclesMaterialCyMatWTex;
import com.obrera.library.model.item.ItemEarth;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.services.utility.ColorUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ToCyclesEarth implements Converter<ToCyclesProject.ItemConverterData<ItemEarth>, Void> {

    /**
     * Fixed id, so every earth conversion writes its shader and its mesh under the same name.
     */
    private final static String SHADER = "__shader_earth__";

    @Inject
    public ToCyclesEarth() {
    }

    @Override
    public Void convert(ToCyclesProject.ItemConverterData<ItemEarth> data) throws Exception {

        final Vector2 scale = ItemLayout.to3DScale(data.item.getSize(new Vector2()));
        final ItemMaterial material = data.item.getMaterial();

        final CyclesMaterial cyclesMaterial;

        if (material.texture == null) {

            Integer colorDraw = material.colorDraw;
            // A missing draw colour falls back to white.
            Color color = colorDraw == null ? Color.WHITE : ColorUtils.toGdxColor(colorDraw, 1f);
            cyclesMaterial = new CyclesMaterialCyColorPbr(color, 0f, false, 0.0f, true);
        } else {

            cyclesMaterial = new CyclesMaterialCyMatWTex(
                    data.state.getMaterialInfo(material.texture), 0f, 0f,
                    data.state.getTexturePathBase(material.texture, data),
                    data.state.getTexturePath(material.texture, MaterialInfo.Field.normal, data),
                    data.state.getTexturePath(material.texture, MaterialInfo.Field.roughness, data),
                    data.state.getTexturePath(material.texture, MaterialInfo.Field.metalness, data),
                    ColorUtils.toGdxColor(material.getColorTextureInt(), 1f), 1f, 0.5f, false, null, data.item, true);
        }

        cyclesMaterial.createShader(data.builder, SHADER);

        // Rectangle corners at height 0; the first is left at its default. With scale (4, 3) the
        // far corner is (4, 0, 3) with UV (4, -3). BuilderTriangles then negates z and v, so that
        // corner lands at z = -3 with UV (4, 3).
        final Vertex[] v = {
                new Vertex(),
                new Vertex().setPosition(scale.x, 0, 0).setUV(scale.x, 0),
                new Vertex().setPosition(0, 0, scale.y).setUV(0, -scale.y),
                new Vertex().setPosition(scale.x, 0, scale.y).setUV(scale.x, -scale.y)
        };

        // Triangles (0,1,2) and (1,3,2) share the diagonal from corner 1 to corner 2 and together
        // cover the rectangle.
        new BuilderTriangles(true)
            .add(v[0], v[1], v[2])
            .add(v[1], v[3], v[2])
            .create(data.builder, SHADER);

        return null;
    }
}
