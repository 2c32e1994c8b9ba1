package com.obrera.library.widget.editor.editor3d.model.asset.loader;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.model.data.ModelMaterial;

/**
 * A model material with the surface values the realistic render reads: emission, alpha and
 * whether it is used, specular intensity, translucency, and whether it is a lamp or a lamp hood.
 */
public class ModelMaterialExtended extends ModelMaterial {

	public final float emit;
	public final float alpha;
	public final boolean useTransparency;
	public final float specularIntensity;
	public final float translucency;
	public final boolean emitLamp;
	public final boolean emitLampHood;

	public ModelMaterialExtended(Color diffuse, float emit, float alpha, boolean useTransparency, float specularIntensity, float translucency, boolean emitLamp, boolean emitLampHood) {
		this.diffuse = diffuse;
		this.emit = emit;
		this.alpha = alpha;
		this.useTransparency = useTransparency;
		this.specularIntensity = specularIntensity;
		this.translucency = translucency;
		this.emitLamp = emitLamp;
		this.emitLampHood = emitLampHood;
	}
}
