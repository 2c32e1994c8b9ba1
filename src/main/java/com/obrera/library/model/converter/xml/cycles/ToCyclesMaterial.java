/*
 * Picks one Cycles material type for a model material and writes it into the XML builder held by
 * MaterialData. The choice runs through an ordered chain of tests on the emitLamp flag, substrings
 * of the material id, alpha, transparency, emit and whether the scene has lights, and the first
 * test that matches wins. An item colour, when present, replaces the model's diffuse colour before
 * any test. convert returns true only when it writes a CyclesMaterialCyLight, and false both for
 * other materials and when it writes nothing at all.
 */
package com.obrera.library.model.converter.xml.cycles;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.model.data.ModelTexture;
import com.obrera.library.model.MaterialInfo;
import com.obrera.library.model.Texture;
import com.obrera.library.model.converter.Converter;
import com.obrera.library.model.converter.xml.cycles.materials.CyclesMaterial;
import com.obrera.library.model.converter.xml.cycles.materials.CyclesMaterialCyCarPaint;
import com.obrera.library.model.converter.xml.cycles.materials.CyclesMaterialCyChrome;
import com.obrera.library.model.converter.xml.cycles.materials.CyclesMaterialCyColor;
import com.obrera.library.model.converter.xml.cycles.materials.CyclesMaterialCyColorPbr;
import com.obrera.library.model.converter.xml.cycles.materials.CyclesMaterialCyGlass;
import com.obrera.library.model.converter.xml.cycles.materials.CyclesMaterialCyGlassLamp;
import com.obrera.library.model.converter.xml.cycles.materials.CyclesMaterialCyGlassWindow;
import com.obrera.library.model.converter.xml.cycles.materials.CyclesMaterialCyLampHood;
import com.obrera.library.model.converter.xml.cycles.materials.CyclesMaterialCyLight;
import com.obrera.library.model.converter.xml.cycles.materials.CyclesMaterialCyLightBulb;
import com.obrera.library.model.converter.xml.cycles.materials.CyclesMaterialCyMatWTex;
import com.obrera.library.model.converter.xml.cycles.materials.CyclesMaterialCyMirror;
import com.obrera.library.model.converter.xml.cycles.materials.CyclesMaterialCyWater;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.ItemWindow;
import com.obrera.library.services.XmlBuilder;
import com.obrera.library.services.utility.ColorUtils;
import com.obrera.library.widget.editor.editor3d.model.asset.loader.ModelMaterialExtended;

public class ToCyclesMaterial implements Converter<ToCyclesMaterial.MaterialData, Boolean> {

    /**
     * Null-safe substring test on the material id, used only inside the transparent-glass branch
     * of convert.
     */
    private boolean isLampGlass(ModelMaterialExtended material) {
        return material.id != null && material.id.contains("glass_lamp");
    }

    /**
     * Null-safe substring test, consulted in both the emitting branch (when lights are present)
     * and the plain colour branch of convert.
     */
    private boolean isLampHood(ModelMaterialExtended material) {
        return material.id != null && material.id.contains("lamp_hood");
    }

    /**
     * Still consulted by convert in the plain colour branch, after the lamp-hood test.
     */
    @Deprecated
    private boolean isLightBulb(ModelMaterialExtended material) {
        return material.id != null && material.id.contains("lamp_lightbulb");
    }

    @Override
    public Boolean convert(MaterialData materialData) throws Exception {
        ModelMaterialExtended modelMaterial = materialData.modelMaterial;
        XmlBuilder builder = materialData.builder;

        // An empty id makes every contains test fail instead of throwing, so a material with no id
        // can only reach the texture branch or the false return.
        String materialId = modelMaterial.id != null ? modelMaterial.id : "";
        // An ItemMaterial colour, when present, overrides the diffuse colour for every material
        // type chosen below.
        Integer colorDraw = materialData.itemMaterial == null ? null : materialData.itemMaterial.colorDraw;

        float alpha = modelMaterial.alpha;
        boolean useTransparency = modelMaterial.useTransparency;
        // The local named translucency holds the emit value, while transluminace below holds the
        // model's translucency field; the branches use them differently.
        float translucency = modelMaterial.emit;
        // The first MaterialData constructor always sets hasLights to false, so only data built
        // with the copying constructor can make this true.
        boolean useShadows = materialData.hasLights;

        // Channels of the packed colour int run from 0 to 255 and are scaled to 0..1, with alpha
        // forced to 1: for 0xFF8040, red is 255/255 = 1.0, green is 128/255 ≈ 0.502 and blue is
        // 64/255 ≈ 0.251.
        Color diffuse = colorDraw == null
                ? modelMaterial.diffuse
                : new Color(
                android.graphics.Color.red(colorDraw) / 255f,
                android.graphics.Color.green(colorDraw) / 255f,
                android.graphics.Color.blue(colorDraw) / 255f,
                1
        );

        float specular = modelMaterial.specularIntensity;
        float transluminace = modelMaterial.translucency;
        // Caustics are turned off for anything flagged as a lamp or lamp-hood emitter and are
        // passed to every material type that accepts them.
        boolean useCaustics = !(modelMaterial.emitLamp || modelMaterial.emitLampHood);

        CyclesMaterial mat;

        if (modelMaterial.emitLamp) {
            mat = new CyclesMaterialCyLightBulb(diffuse, transluminace);

        } else if (materialId.contains("water")) {
            mat = new CyclesMaterialCyWater(diffuse, alpha < 1 && useTransparency);

        } else if (materialId.contains("color")) {
            if (materialId.contains("car")) {
                mat = new CyclesMaterialCyCarPaint(diffuse);

            } else if (0 <= alpha && alpha < 1 && translucency == 0 && useTransparency) {
                final float[] colorHSV = ColorUtils.toHSV(diffuse);
                // Brightness is raised to at least 0.2 while hue, saturation and the original
                // alpha are kept, so an HSV value of 0.05 becomes 0.2 and a value of 0.6 stays
                // 0.6.
                colorHSV[2] = Math.max(0.2f, colorHSV[2]);
                diffuse = ColorUtils.toGdxColor(android.graphics.Color.HSVToColor(colorHSV), diffuse.a);

                // The threshold is 0.6: an alpha of 0.7 gives the fast variant, while 0.5 does
                // not.
                final boolean fast = alpha >= 0.6;

                // The lamp-glass id is checked before the window target, so glass in a window item
                // whose id contains "glass_lamp" still becomes lamp glass.
                if (isLampGlass(modelMaterial)) {
                    mat = new CyclesMaterialCyGlassLamp(diffuse, fast, transluminace, useCaustics);

                } else if (materialData.itemTarget instanceof ItemWindow) {
                    mat = new CyclesMaterialCyGlassWindow(diffuse, fast, useCaustics);

                } else {
                    mat = new CyclesMaterialCyGlass(diffuse, fast, useCaustics);
                }

            } else if (translucency >= 1) {
                final float[] colorHSV = ColorUtils.toHSV(diffuse);
                if (useShadows) {
                    // A pure black emitting colour is brightened to an HSV value of 0.8 and
                    // written as plain colour with a fixed specular of 0.2, rather than as a lamp.
                    if (colorHSV[2] == 0) {
                        colorHSV[2] = 0.8f;
                        diffuse = ColorUtils.toGdxColor(android.graphics.Color.HSVToColor(colorHSV), diffuse.a);

                        mat = new CyclesMaterialCyColor(diffuse, transluminace, false, 0.2f);

                    } else if (isLampHood(modelMaterial)) {
                        mat = new CyclesMaterialCyLampHood(diffuse, transluminace, useCaustics);

                    } else {
                        mat = new CyclesMaterialCyLightBulb(diffuse, transluminace);
                    }

                } else {
                    // Without scene lights, an emitting colour becomes CyLight, which is the one
                    // type that makes convert return true.
                    mat = new CyclesMaterialCyLight(diffuse, translucency);
                }

            } else {
                if (isLampHood(modelMaterial)) {
                    mat = new CyclesMaterialCyLampHood(diffuse, transluminace, useCaustics);

                } else if (isLightBulb(modelMaterial)) {
                    mat = new CyclesMaterialCyLightBulb(diffuse, transluminace);

                } else {
                    // A "glos" substring anywhere in the id, for example "color_glossy", switches
                    // on the glossy flag.
                    mat = new CyclesMaterialCyColorPbr(diffuse, transluminace, materialId.contains("glos"), specular, useCaustics);
                }
            }

        } else if (materialId.contains("chrome")) {
            // A mirror ignores the diffuse colour entirely.
            if (materialId.contains("mirror")) {
                mat = new CyclesMaterialCyMirror();
            } else {
                mat = new CyclesMaterialCyChrome(diffuse);
            }

        } else if (materialId.contains("video")) {
            mat = new CyclesMaterialCyColor(diffuse, transluminace, false, specular);

        } else if (modelMaterial.textures != null && modelMaterial.textures.size > 0 && modelMaterial.textures.get(0) != null) {

            // Becomes true if any texture has usage 9; it only takes effect when alpha is exactly
            // 0.
            boolean hasTextureUsage9 = false;

            for (final ModelTexture modelTexture : modelMaterial.textures) {
                if (modelTexture.usage == 9) {
                    hasTextureUsage9 = true;
                    break;
                }
            }

            // Roughness starts at 0.9 for textile, linen and skin ids and at 1 otherwise. "wood",
            // "stone" or "leather" then overrides it to 0.75, and "glos" overrides everything: an
            // id such as "wood_glos" ends with roughness 0.01 and specular 1.
            float roughness = materialId.contains("textile") || materialId.contains("linen")
                    || materialId.contains("skin_man") || materialId.contains("skin_woman")
                    || materialId.contains("boyskin") || materialId.contains("girlbody") ? 0.9f : 1;

            if (materialId.contains("wood") || materialId.contains("stone") || materialId.contains("leather")) {
                roughness = 0.75f;
            }

            float speculer = 0.5f;

            if (materialId.contains("glos")) {
                roughness = 0.01f;
                speculer = 1f;
            }

            // The alpha passed on is 0 unless transparency is on and alpha is positive, so an
            // alpha of 0.4 without transparency is sent as 0.
            mat = new CyclesMaterialCyMatWTex(
                    materialData.materialInfo,
                    transluminace,
                    useTransparency && alpha > 0 ? alpha : 0,
                    materialData.texturePathBase,
                    materialData.texturePathNormal,
                    materialData.texturePathRoughness,
                    materialData.texturePathMetalness,
                    diffuse,
                    roughness,
                    speculer,
                    hasTextureUsage9 && alpha == 0,
                    materialData.texture,
                    materialData.itemTarget,
                    useCaustics
            );

        } else {
            // With no recognised id and no usable first texture, nothing is written to the
            // builder.
            return false;
        }

        mat.create(builder);

        return mat instanceof CyclesMaterialCyLight;
    }

    /**
     * Immutable bundle of inputs for convert; the builder, texture paths, light flag and target
     * item are private and read only by the converter.
     */
    public static class MaterialData {
        public final ModelMaterialExtended modelMaterial;
        public final ItemMaterial itemMaterial;
        private final XmlBuilder builder;
        private final String texturePathBase;
        private final String texturePathNormal;
        private final String texturePathRoughness;
        private final String texturePathMetalness;
        private final boolean hasLights;
        private final Texture texture;
        private final MaterialInfo materialInfo;
        private final Item itemTarget;

        /**
         * This constructor always sets hasLights to false.
         */
        public MaterialData(
                XmlBuilder builder,
                ModelMaterialExtended modelMaterial,
                ItemMaterial itemMaterial,
                String texturePathBase,
                String texturePathNormal,
                String texturePathRoughness,
                String texturePathMetalness,
                Texture texture,
                MaterialInfo materialInfo,
                Item itemTarget
        ) {
            this.builder = builder;
            this.modelMaterial = modelMaterial;
            this.itemMaterial = itemMaterial;
            this.texturePathBase = texturePathBase;
            this.texturePathNormal = texturePathNormal;
            this.texturePathRoughness = texturePathRoughness;
            this.texturePathMetalness = texturePathMetalness;
            this.texture = texture;
            this.hasLights = false;
            this.materialInfo = materialInfo;
            this.itemTarget = itemTarget;
        }

        /**
         * Copies the material inputs from another MaterialData, replacing only the builder, the
         * light flag and the target item. When the source is null, a gray default material is used
         * and every other copied field is null, so convert can only take the plain colour path or
         * return false.
         */
        public MaterialData(XmlBuilder builder, MaterialData materialData, boolean hasLights, Item itemTarget) {
            this.builder = builder;
            this.modelMaterial = materialData == null ? new ModelMaterialExtended(Color.GRAY, 0, 1, false, 0, 0, false, false) : materialData.modelMaterial;
            this.itemMaterial = materialData == null ? null : materialData.itemMaterial;
            this.texturePathBase = materialData == null ? null : materialData.texturePathBase;
            this.texturePathNormal = materialData == null ? null : materialData.texturePathNormal;
            this.texturePathRoughness = materialData == null ? null : materialData.texturePathRoughness;
            this.texturePathMetalness = materialData == null ? null : materialData.texturePathMetalness;
            this.hasLights = hasLights;
            this.texture = materialData == null ? null : materialData.texture;
            this.materialInfo = materialData == null ? null : materialData.materialInfo;
            this.itemTarget = itemTarget;
        }
    }
}
