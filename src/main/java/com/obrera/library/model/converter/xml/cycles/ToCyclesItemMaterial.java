/*
 * Writes one shader for an item material under the shader name carried in the input. A material
 * without a texture becomes a plain colour PBR shader, white when no draw colour is set. A
 * textured material gets a shader built from the state's base, normal, roughness and metalness
 * paths plus the texture tint. Returns null because all output goes into the shared XML builder.
 */
package com.obrera.library.model.converter.xml.cycles;

import com.badlogic.gdx.graphics.Color;
import com.obrera.library.model.MaterialInfo;
import com.obrera.library.model.Texture;
import com.obrera.library.model.converter.Converter;
import com.obrera.library.model.converter.xml.cycles.materials.CyclesMaterial;
import com.obrera.library.model.converter.xml.cycles.materials.CyclesMaterialCyColorPbr;
import com.obrera.library.model.converter.xml.cycles.materials.CyclesMaterialCyMatWTex;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.services.XmlBuilder;
import com.obrera.library.services.utility.ColorUtils;

public class ToCyclesItemMaterial implements Converter<ToCyclesItemMaterial.ItemConverterDataMaterial, Void> {

    @Override
    public Void convert(ItemConverterDataMaterial material) throws Exception {

        final ItemMaterial item = material.item;
        final CyclesMaterial cyclesMaterial;
        final Texture texture = item.texture;

        if (texture == null) {
            Integer colorDraw = item.colorDraw;
            Color color = colorDraw == null ? Color.WHITE : ColorUtils.toGdxColor(colorDraw, 1f);
            cyclesMaterial = new CyclesMaterialCyColorPbr(color, 0f, false, 0.0f, true);
        } else {


            // Unlike the earth converter, this passes the texture itself and the target item, not
            // null and the material's own item.
            cyclesMaterial = new CyclesMaterialCyMatWTex(
                    material.state.getMaterialInfo(texture), 0f, 0f,
                    material.state.getTexturePathBase(item.texture, material),
                    material.state.getTexturePath(texture, MaterialInfo.Field.normal, material),
                    material.state.getTexturePath(texture, MaterialInfo.Field.roughness, material),
                    material.state.getTexturePath(texture, MaterialInfo.Field.metalness, material),
                    ColorUtils.toGdxColor(item.getColorTextureInt(), 1f), 1f, 0.5f, false, texture, material.itemTarget, true
            );
        }

        cyclesMaterial.createShader(material.builder, material.shaderName);

        return null;
    }

    public static class ItemConverterDataMaterial extends ToCyclesProject.ItemConverterData<ItemMaterial> {

        /**
         * The item the material is applied to, as distinct from the material item held in the base
         * data.
         */
        private final Item itemTarget;

        public ItemConverterDataMaterial(XmlBuilder builder, ToCyclesProject.ConvertState state, ItemMaterial item, float zOffset, String shaderName, Item itemTarget) {
            // The shader name goes to the base data, where convert reads it as shaderName.
            super(builder, state, item, zOffset, shaderName);
            this.itemTarget = itemTarget;
        }
    }
}
