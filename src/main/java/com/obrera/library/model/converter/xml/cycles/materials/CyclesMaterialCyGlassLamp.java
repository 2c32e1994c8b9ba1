/*
 * Builds a base shader named Glass, either a transparent shader or a real glass node, and blends
 * it with a translucent shader by the translucency. Both shaders take their colour from one RGB
 * node. The blend leaves through the shadow-ray helper, with that colour tinting shadow rays.
 */
package com.obrera.library.model.converter.xml.cycles.materials;

import com.badlogic.gdx.graphics.Color;
import com.obrera.library.services.XmlBuilder;

/**
 * The glass of a lamp: glass mixed with a translucent shader by the translucency, so it glows when
 * the lamp behind it is lit.
 */
public class CyclesMaterialCyGlassLamp extends CyclesMaterialWithShadowRay {
	private final Color color;
	private final boolean fast;
	private final float translucency;

	public CyclesMaterialCyGlassLamp(Color color, boolean fast, float translucency, boolean defaultShadowRay) {
		super(defaultShadowRay);
		this.color = color;
		this.fast = fast;
		this.translucency = translucency;
	}

	@Override
	public void create(XmlBuilder xml) {
		nodeColor(xml, "RGB", color);
		if (fast) {
			// The fast path reuses the node name Glass, so the connections below work for either
			// branch.
			nodeTransparentBsdf(xml, "Glass");
			connection(xml, "RGB", "color", "Glass", "color");
		} else {
			nodeGlass(xml, "Glass", 0.1f, 1.45f);
			connection(xml, "RGB", "color", "Glass", "color");
		}
		nodeTranslucentBsdf(xml, "Translucent");
		nodeMixClosure(xml, "MixTranslucent", translucency);
		connection(xml, "RGB", "color", "Translucent", "color");
		connection(xml, "Glass", "BSDF", "MixTranslucent", "closure1");
		connection(xml, "Translucent", "BSDF", "MixTranslucent", "closure2");
		createOutputWithShadowRay(xml, "MixTranslucent", "closure", "RGB", "color");
	}
}
