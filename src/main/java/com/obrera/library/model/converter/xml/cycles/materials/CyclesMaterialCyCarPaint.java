/*
 * Emits a single principled shader node from the paint colour and fixed tuning values. It then
 * wires that node's BSDF straight to the material output's surface.
 */
package com.obrera.library.model.converter.xml.cycles.materials;

import com.badlogic.gdx.graphics.Color;
import com.obrera.library.services.XmlBuilder;

/**
 * Car paint: a metallic base with a clear coat.
 */
public class CyclesMaterialCyCarPaint extends CyclesMaterial {
	private final Color color;

	public CyclesMaterialCyCarPaint(Color color) {
		this.color = color;
	}

	@Override
	public void create(XmlBuilder xml) {
		nodePrincipledBsdf(xml, "Principled", color, 0.6f, 0.3f, 0.5f, 1f, 0.03f, 0);
		connection(xml, "Principled", "BSDF", "output", "surface");
	}
}
