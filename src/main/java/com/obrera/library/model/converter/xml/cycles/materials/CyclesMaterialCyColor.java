/*
 * Builds a small node graph in which one RGB node feeds both the diffuse and the translucent
 * shaders. The diffuse is blended with a white glossy by the specular amount. That blend is then
 * blended with the translucent by the translucency before it reaches the output surface.
 */
package com.obrera.library.model.converter.xml.cycles.materials;

import com.badlogic.gdx.graphics.Color;
import com.obrera.library.services.XmlBuilder;

/**
 * A plain colour: diffuse mixed with a white glossy by the specular amount, and with a translucent
 * shader by the translucency.
 */
public class CyclesMaterialCyColor extends CyclesMaterial {
	private final Color color;
	private final float translucency;
	private final boolean glossy;
	private final float specular;

	public CyclesMaterialCyColor(Color color, float translucency, boolean glossy, float specular) {
		this.color = color;
		this.translucency = translucency;
		this.glossy = glossy;
		this.specular = specular;
	}

	@Override
	public void create(XmlBuilder xml) {
		nodeColor(xml, "RGB", color);
		nodeDiffuseBsdf(xml, "Diffuse", 0);
		// The glossy flag only picks this node's fixed value, 0.05 when set and 0.3 otherwise; the
		// tint stays white either way.
		nodeGlossyBsdf(xml, "Glossy", glossy ? 0.05f : 0.3f, Color.WHITE);
		nodeTranslucentBsdf(xml, "Translucent");
		nodeMixClosure(xml, "MixGlossy", specular);
		nodeMixClosure(xml, "MixTranslucent", translucency);

		connection(xml, "RGB", "color", "Diffuse", "color");
		connection(xml, "RGB", "color", "Translucent", "color");
		connection(xml, "Diffuse", "BSDF", "MixGlossy", "closure1");
		connection(xml, "Glossy", "BSDF", "MixGlossy", "closure2");
		connection(xml, "MixGlossy", "closure", "MixTranslucent", "closure1");
		connection(xml, "Translucent", "BSDF", "MixTranslucent", "closure2");
		connection(xml, "MixTranslucent", "closure", "output", "surface");
	}
}
