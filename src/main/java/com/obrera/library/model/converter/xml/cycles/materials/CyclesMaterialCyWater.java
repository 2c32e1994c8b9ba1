/*
 * Water material. A wave texture on object coordinates drives a bump through a white-to-black mix,
 * and the bumped normal feeds glass when transparent or a sharp glossy otherwise. MixFinal goes
 * straight to the output surface, with no shadow-ray output.
 */
package com.obrera.library.model.converter.xml.cycles.materials;

import com.badlogic.gdx.graphics.Color;
import com.obrera.library.services.XmlBuilder;

public class CyclesMaterialCyWater extends CyclesMaterial {
	private final Color color;
	private final boolean transparent;

	public CyclesMaterialCyWater(Color color, boolean transparent) {
		this.color = color;
		this.transparent = transparent;
	}

	@Override
	public void create(XmlBuilder xml) {
		// A null colour falls back to a fixed default.
		nodeColor(xml, "RGB", color == null ? new Color(0.321f, 0.738f, 0.787f, 1f) : color);
		nodeTextureCoordinate(xml, "TextureCoordinate");
		nodeWaveTexture(xml, "Wave", 5f, 20f, 20f, 1f);
		nodeMix(xml, "Mix", MixType.mix, null, Color.WHITE, Color.BLACK);
		nodeMixClosure(xml, "MixFinal", 0.800f);
		nodeBump(xml, "Bump", 0.03f, 0.1f);

		connection(xml, "TextureCoordinate", "Object", "Wave", "Vector");
		connection(xml, "Wave", "Fac", "Mix", "Fac");
		connection(xml, "Mix", "Color", "Bump", "Height");

		if (transparent) {
			nodeGlass(xml, "Glass", 0, 1.330f);
			nodeTransparentBsdf(xml, "Transparent");
			nodeLightPath(xml, "LightPath");

			connection(xml, "RGB", "color", "Glass", "color");
			connection(xml, "Bump", "normal", "Glass", "normal");
			// The is_shadow_ray link replaces MixFinal's 0.8 fac, so shadow rays take Transparent
			// and all other rays take Glass.
			connection(xml, "LightPath", "is_shadow_ray", "MixFinal", "fac");
			connection(xml, "Glass", "BSDF", "MixFinal", "closure1");
			connection(xml, "Transparent", "BSDF", "MixFinal", "closure2");
		} else {
			nodeDiffuseBsdf(xml, "Diffuse", 0);
			nodeGlossyBsdf(xml, "Glossy", 0, Color.WHITE, GlossyDistribution.sharp);

			connection(xml, "RGB", "color", "Diffuse", "color");
			connection(xml, "Bump", "normal", "Glossy", "normal");
			// Here the fixed 0.8 fac weights Glossy at 80% and Diffuse at 20%.
			connection(xml, "Diffuse", "BSDF", "MixFinal", "closure1");
			connection(xml, "Glossy", "BSDF", "MixFinal", "closure2");
		}

		connection(xml, "MixFinal", "closure", "output", "surface");
	}
}
