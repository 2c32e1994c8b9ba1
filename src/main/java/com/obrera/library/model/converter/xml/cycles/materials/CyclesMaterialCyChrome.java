/*
 * Emits one GGX glossy node tinted by the colour, with the fixed value 0.1. Its BSDF is connected
 * straight to the material output's surface.
 */
package com.obrera.library.model.converter.xml.cycles.materials;

import com.badlogic.gdx.graphics.Color;
import com.obrera.library.services.XmlBuilder;

/**
 * Chrome: a slightly rough glossy shader tinted by the colour.
 */
public class CyclesMaterialCyChrome extends CyclesMaterial {
	private final Color color;

	public CyclesMaterialCyChrome(Color color) {
		this.color = color;
	}

	@Override
	public void create(XmlBuilder xml) {
		nodeGlossyBsdf(xml, "Glossy", 0.1f, color, GlossyDistribution.GGX);
		connection(xml, "Glossy", "BSDF", "output", "surface");
	}
}
