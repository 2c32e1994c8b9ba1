/*
 * Builds one of two graphs. The fast one mixes a transparent shader with a sharp white glossy by a
 * Fresnel factor; the other puts a glass shader in a mix with a transparent one. Both end in a
 * node named MixGlass. The shadow-ray helper routes MixGlass to the output, tinting shadow
 * transparency by the RGB colour.
 */
package com.obrera.library.model.converter.xml.cycles.materials;

import com.badlogic.gdx.graphics.Color;
import com.obrera.library.services.XmlBuilder;

/**
 * Glass of the colour. Fast glass is a transparent shader with a glossy reflection (no refraction);
 * otherwise a real glass shader.
 */
public class CyclesMaterialCyGlass extends CyclesMaterialWithShadowRay {
	final Color color;
	final boolean fast;

	public CyclesMaterialCyGlass(Color color, boolean fast, boolean defaultShadowRay) {
		super(defaultShadowRay);
		this.color = color;
		this.fast = fast;
	}

	/**
	 * The index of refraction of the real glass shader.
	 */
	float getIor() {
		// CyclesMaterialCyGlassWindow returns 1 instead, and both branches pick the value up
		// through the Fresnel or glass node.
		return 1.45f;
	}

	@Override
	public void create(XmlBuilder xml) {
		nodeColor(xml, "RGB", color);
		if (fast) {
			nodeTransparentBsdf(xml, "Transparent");
			nodeGlossyBsdf(xml, "Glossy", 0, Color.WHITE, GlossyDistribution.sharp);
			nodeFresnel(xml, "Fresnel", getIor());
			nodeMixClosure(xml, "MixGlass");
			connection(xml, "RGB", "color", "Transparent", "color");
			connection(xml, "Fresnel", "fac", "MixGlass", "fac");
			connection(xml, "Transparent", "BSDF", "MixGlass", "closure1");
			connection(xml, "Glossy", "BSDF", "MixGlass", "closure2");
		} else {
			nodeGlass(xml, "Glass", 0, getIor());
			nodeTransparentBsdf(xml, "Transparent");
			nodeMixClosure(xml, "MixGlass", 0);
			connection(xml, "RGB", "color", "Glass", "color");
			connection(xml, "RGB", "color", "Transparent", "color");
			connection(xml, "Glass", "BSDF", "MixGlass", "closure1");
			connection(xml, "Transparent", "BSDF", "MixGlass", "closure2");
		}
		createOutputWithShadowRay(xml, "MixGlass", "closure", "RGB", "color");
	}
}
