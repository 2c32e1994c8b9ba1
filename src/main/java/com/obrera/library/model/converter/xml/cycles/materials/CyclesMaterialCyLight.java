package com.obrera.library.model.converter.xml.cycles.materials;

import com.badlogic.gdx.graphics.Color;
import com.obrera.library.services.XmlBuilder;

/**
 * A surface that emits light of its colour, with the given strength.
 */
public class CyclesMaterialCyLight extends CyclesMaterial {
	private final Color color;
	private final float strength;

	public CyclesMaterialCyLight(Color color, float strength) {
		this.color = color;
		this.strength = strength;
	}

	@Override
	public void create(XmlBuilder xml) {
		nodeEmission(xml, "Emission", strength, color);
		connection(xml, "Emission", "emission", "output", "surface");
	}
}
