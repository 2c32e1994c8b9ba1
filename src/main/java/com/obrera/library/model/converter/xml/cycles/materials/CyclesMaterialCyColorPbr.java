/*
 * Blends one principled shader with a translucent shader, fed by a separate RGB node, by the
 * translucency. The blend leaves through the base class's shadow-ray helper, which wires it either
 * to the surface or behind a shadow-ray switch.
 */
package com.obrera.library.model.converter.xml.cycles.materials;

import com.badlogic.gdx.graphics.Color;
import com.obrera.library.services.XmlBuilder;

/**
 * A plain colour on the principled shader; glossy ones get a low roughness. The translucency mixes
 * in a translucent shader of the same colour.
 */
public class CyclesMaterialCyColorPbr extends CyclesMaterialWithShadowRay {
	private final Color color;
	private final float translucency;
	private final boolean glossy;
	private final float specular;

	public CyclesMaterialCyColorPbr(Color color, float translucency, boolean glossy, float specular, boolean defaultShadowRay) {
		super(defaultShadowRay);
		this.color = color;
		this.translucency = translucency;
		this.glossy = glossy;
		this.specular = specular;
	}

	@Override
	public void create(XmlBuilder xml) {
		nodeColor(xml, "RGB", color);
		// Glossy colours get 0.05 instead of 0.8 and a specular of at least 0.5, so specular 0.2
		// becomes 0.5 while 0.7 stays 0.7; other colours keep the given specular.
		nodePrincipledBsdf(xml, "Principled", color, 0, glossy ? 0.05f : 0.8f, glossy ? Math.max(specular, 0.5f) : specular);
		nodeTranslucentBsdf(xml, "Translucent");
		nodeMixClosure(xml, "MixTranslucent", translucency);

		connection(xml, "RGB", "color", "Translucent", "color");
		connection(xml, "Principled", "BSDF", "MixTranslucent", "closure1");
		connection(xml, "Translucent", "BSDF", "MixTranslucent", "closure2");
		createOutputWithShadowRay(xml, "MixTranslucent", "closure");
	}
}
