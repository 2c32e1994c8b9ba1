/*
 * General textured material. A flat colour and an image texture, with optional normal, roughness
 * and metalness maps, feed one principled BSDF, which is then layered with translucency and
 * transparency. The gamma-corrected colour is multiplied by the diffuse texture, and the product
 * feeds both the principled base colour and the translucent shader. MixTranslucency blends
 * principled with translucent, MixTransparency blends transparent with that result, and
 * MixTransparencyTexture blends again by the diffuse texture's alpha. textureTransparent decides
 * which of the last two reaches the output.
 */
package com.obrera.library.model.converter.xml.cycles.materials;

import com.badlogic.gdx.graphics.Color;
import com.obrera.library.model.MaterialInfo;
import com.obrera.library.model.Texture;
import com.obrera.library.model.item.Item;
import com.obrera.library.services.XmlBuilder;

public class CyclesMaterialCyMatWTex extends CyclesMaterialWithShadowRay {
	private final MaterialInfo materialInfo;
	private final Color color;
	private final float roughness;
	private final float specular;
	private final float translucency;
	private final float transparency;
	private final String pathTextureBase;
	private final String pathTextureRoughness;
	private final String pathTextureNormal;
	private final String pathTextureMetalness;
	private final Texture texture;
	private final boolean textureTransparent;
	private final Item item;

	public CyclesMaterialCyMatWTex(MaterialInfo materialInfo, float translucency, float transparency, String pathTextureBase, String pathTextureNormal, String pathTextureRoughness, String pathTextureMetalness, Color color, float roughness, float specular, boolean textureTransparent, Texture texture, Item item, boolean shadowRayTransparency) {
		super(shadowRayTransparency);
		this.translucency = translucency;
		this.transparency = transparency;
		this.pathTextureBase = pathTextureBase;
		this.pathTextureRoughness = pathTextureRoughness;
		this.pathTextureNormal = pathTextureNormal;
		this.pathTextureMetalness = pathTextureMetalness;
		this.materialInfo = materialInfo;
		this.color = color;
		this.roughness = roughness;
		this.specular = specular;
		this.texture = texture;
		this.textureTransparent = textureTransparent;
		this.item = item;
	}

	@Override
	public void create(XmlBuilder xml) {
		nodeGamma(xml, "Gamma", 1.5f);
		nodeColor(xml, "RGB", color);
		nodeMix(xml, "Mix", MixType.multiply, 1f, null, null);
		// base_color is connected from Mix further down, and that link takes the place of this
		// constant colour.
		nodePrincipledBsdf(xml, "Principled", Color.RED, 0, roughness, specular);
		nodeTransparentBsdf(xml, "Transparent");
		nodeTranslucentBsdf(xml, "Translucent");
		// A translucency of exactly 1 is reduced to a 0.5 mix; other values pass through
		// unchanged, so 0.3 stays 0.3.
		nodeMixClosure(xml, "MixTranslucency", translucency == 1f ? 0.5f : translucency);
		// fac 1 - transparency weights closure2, the translucency mix. For example, transparency
		// 0.25 gives 0.75, leaving 25% to Transparent.
		nodeMixClosure(xml, "MixTransparency", 1f - transparency);
		nodeMixClosure(xml, "MixTransparencyTexture", 1f);

		// The diffuse texture node is always written, even with a null path, because the Mix and
		// alpha connections below rely on it.
		nodeImageTexture(xml, "ImageTextureDiffuse", pathTextureBase, texture, item);

		if (pathTextureNormal != null) {
			nodeImageTexture(xml, "ImageTextureNormal", pathTextureNormal, texture, item, true);
			// Normal strength is 1 unless materialInfo.normal carries an intensitySnapshot;
			// materialInfo must be non-null whenever a normal map path is given.
			float normalStrength = 1f;
			MaterialInfo.MaterialInfoField normal = materialInfo.normal;
			if (normal != null) {
				final Float intensitySnapshot = normal.intensitySnapshot;
				if (intensitySnapshot != null) normalStrength = intensitySnapshot;
			}
			nodeNormalMap(xml, "NormalMap", normalStrength);
			connection(xml, "ImageTextureNormal", "color", "NormalMap", "color");
			connection(xml, "NormalMap", "normal", "Principled", "normal");
		}

		if (pathTextureRoughness != null) {
			nodeImageTexture(xml, "ImageTextureRoughness", pathTextureRoughness, texture, item, true);
			connection(xml, "ImageTextureRoughness", "color", "Principled", "roughness");
		}

		if (pathTextureMetalness != null) {
			nodeImageTexture(xml, "ImageTextureMetalness", pathTextureMetalness, texture, item, true);
			connection(xml, "ImageTextureMetalness", "color", "Principled", "metallic");
		}

		connection(xml, "RGB", "color", "Gamma", "color");
		connection(xml, "Gamma", "color", "Mix", "color1");
		connection(xml, "ImageTextureDiffuse", "color", "Mix", "color2");
		connection(xml, "Mix", "color", "Principled", "base_color");
		connection(xml, "Mix", "color", "Translucent", "color");
		connection(xml, "Principled", "BSDF", "MixTranslucency", "closure1");
		connection(xml, "Translucent", "BSDF", "MixTranslucency", "closure2");
		connection(xml, "Transparent", "BSDF", "MixTransparency", "closure1");
		connection(xml, "MixTranslucency", "closure", "MixTransparency", "closure2");
		// MixTransparencyTexture is always built and wired, even when it is not chosen as the
		// output.
		connection(xml, "Transparent", "BSDF", "MixTransparencyTexture", "closure1");
		connection(xml, "MixTransparency", "closure", "MixTransparencyTexture", "closure2");
		connection(xml, "ImageTextureDiffuse", "alpha", "MixTransparencyTexture", "fac");

		// The output is "MixTransparencyTexture" when textureTransparent is set, otherwise
		// "MixTransparency".
		createOutputWithShadowRay(xml, "MixTransparency" + (textureTransparent ? "Texture" : ""), "closure");
	}
}
