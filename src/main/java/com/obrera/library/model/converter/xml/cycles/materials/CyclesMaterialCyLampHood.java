/*
 * Lamp-hood material. A mix of diffuse and glossy is blended with translucency, and that result is
 * mixed with a transparent shader by a factor from the light path. The single colour passes
 * through two gamma nodes: 1.5 for the translucent and diffuse branch and 0.1 for the transparent
 * branch. The gamma-darkened colour is also handed to the shadow-ray output.
 */
package com.obrera.library.model.converter.xml.cycles.materials;

import com.badlogic.gdx.graphics.Color;
import com.obrera.library.services.XmlBuilder;

public class CyclesMaterialCyLampHood extends CyclesMaterialWithShadowRay {
	private final Color color;
	private final float translucency;

	public CyclesMaterialCyLampHood(Color color, float translucency, boolean defaultShadowRay) {
		super(defaultShadowRay);

		this.color = color;

		// Translucency values that are not greater than 0, including 0, negatives and NaN, become
		// 0.7, and exactly 1 becomes 0.9. Any other value is kept, so 0.4 stays 0.4.
		if (!(translucency > 0)) {
			translucency = 0.7f;
		} else if (translucency == 1) {
			translucency = 0.9f;
		}

		this.translucency = translucency;
	}

	@Override
	public void create(XmlBuilder xml) {
		nodeColor(xml, "RGB", color);
		nodeGamma(xml, "GammaTranslucent", 1.5f);
		nodeGamma(xml, "GammaTransparent", 0.1f);
		nodeTranslucentBsdf(xml, "Translucent");
		nodeTransparentBsdf(xml, "Transparent");
		nodeDiffuseBsdf(xml, "Diffuse", 0);
		nodeGlossyBsdf(xml, "Glossy", 0.2f, Color.WHITE);
		nodeMixClosure(xml, "MixShaderDiffuseGlossy");
		nodeMixClosure(xml, "MixShaderTranslucent", translucency);
		nodeMixClosure(xml, "MixShaderFinal");
		nodeLightPath(xml, "LightPath");
		// MathMaximum has no constant inputs because both values come from LightPath below.
		nodeMath(xml, "MathMaximum", MathType.maximum, null, null);
		nodeMath(xml, "MathAdd", MathType.add, null, 0.6f);

		connection(xml, "RGB", "color", "GammaTransparent", "color");
		connection(xml, "RGB", "color", "GammaTranslucent", "color");
		connection(xml, "GammaTransparent", "color", "Transparent", "color");
		connection(xml, "GammaTranslucent", "color", "Translucent", "color");
		connection(xml, "GammaTranslucent", "color", "Diffuse", "color");

		connection(xml, "Diffuse", "BSDF", "MixShaderDiffuseGlossy", "closure1");
		connection(xml, "Glossy", "BSDF", "MixShaderDiffuseGlossy", "closure2");
		connection(xml, "MixShaderDiffuseGlossy", "closure", "MixShaderTranslucent", "closure1");
		connection(xml, "Translucent", "BSDF", "MixShaderTranslucent", "closure2");

		// The final mix fac is max(is_camera_ray, is_reflection_ray) + 0.6. A camera or reflection
		// ray gives 1.6 and any other ray gives 0.6, which shifts weight toward the translucent
		// closure2.
		connection(xml, "LightPath", "is_camera_ray", "MathMaximum", "value1");
		connection(xml, "LightPath", "is_reflection_ray", "MathMaximum", "value2");
		connection(xml, "MathMaximum", "value", "MathAdd", "value1");
		connection(xml, "MathAdd", "value", "MixShaderFinal", "fac");
		connection(xml, "Transparent", "BSDF", "MixShaderFinal", "closure1");
		connection(xml, "MixShaderTranslucent", "closure", "MixShaderFinal", "closure2");

		createOutputWithShadowRay(xml, "MixShaderFinal", "closure", "GammaTransparent", "color");
	}
}
