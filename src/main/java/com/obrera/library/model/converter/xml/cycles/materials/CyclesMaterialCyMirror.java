/*
 * Emits one sharp white glossy node and wires its BSDF straight to the output surface; unlike
 * chrome, it takes no colour.
 */
package com.obrera.library.model.converter.xml.cycles.materials;

import com.badlogic.gdx.graphics.Color;
import com.obrera.library.services.XmlBuilder;

/**
 * A mirror: a sharp white glossy shader.
 */
public class CyclesMaterialCyMirror extends CyclesMaterial {

	@Override
	public void create(XmlBuilder xml) {
		nodeGlossyBsdf(xml, "Glossy", 0, Color.WHITE, GlossyDistribution.sharp);
		connection(xml, "Glossy", "BSDF", "output", "surface");
	}
}
