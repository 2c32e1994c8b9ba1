package com.obrera.library.model.converter.xml.cycles.materials;

import com.badlogic.gdx.graphics.Color;
import com.obrera.library.services.XmlBuilder;

/**
 * A light bulb seen from the camera: it glows in its colour (brighter with the translucency) but
 * lets shadow rays through, so the light inside it reaches the room.
 */
public class CyclesMaterialCyLightBulb extends CyclesMaterialWithShadowRay {
	private final Color color;
	private final float translucency;

	public CyclesMaterialCyLightBulb(Color color, float translucency) {
		super(false);
		this.color = color;
		this.translucency = translucency;
	}

	@Override
	public void create(XmlBuilder xml) {
		nodeEmission(xml, "Emission", 1f + translucency, color);
		createOutputWithShadowRay(xml, "Emission", "emission");
	}
}
