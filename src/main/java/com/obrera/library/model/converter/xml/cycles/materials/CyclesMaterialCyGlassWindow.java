package com.obrera.library.model.converter.xml.cycles.materials;

import com.badlogic.gdx.graphics.Color;

/**
 * Window glass: a thin pane, so it refracts as air and lets the daylight in.
 */
public class CyclesMaterialCyGlassWindow extends CyclesMaterialCyGlass {

	public CyclesMaterialCyGlassWindow(Color color, boolean fast, boolean defaultShadowRay) {
		super(color, fast, defaultShadowRay);
	}

	@Override
	float getIor() {
		return 1f;
	}
}
