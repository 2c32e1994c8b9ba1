package com.obrera.library.model.converter.xml.cycles.materials;

import com.obrera.library.services.XmlBuilder;

/**
 * A material whose output can let shadow rays through: with the default shadow ray the closure goes
 * straight to the output, otherwise shadow rays see a transparent shader (tinted by a colour socket
 * when one is given), so lamps and their parts cast no shadow.
 */
public abstract class CyclesMaterialWithShadowRay extends CyclesMaterial {
	private final boolean defaultShadowRay;

	protected CyclesMaterialWithShadowRay(boolean defaultShadowRay) {
		this.defaultShadowRay = defaultShadowRay;
	}

	void createOutputWithShadowRay(XmlBuilder xml, String node, String socket) {
		createOutputWithShadowRay(xml, node, socket, null, null);
	}

	void createOutputWithShadowRay(XmlBuilder xml, String node, String socket, String colorNode, String colorSocket) {
		if (defaultShadowRay) {
			connection(xml, node, socket, "output", "surface");
			return;
		}
		nodeLightPath(xml, "ShadowRayLightPath");
		nodeTransparentBsdf(xml, "ShadowRayTransparent");
		nodeMixClosure(xml, "ShadowRayMix");
		if (colorNode != null) {
			connection(xml, colorNode, colorSocket, "ShadowRayTransparent", "color");
		}
		connection(xml, "ShadowRayLightPath", "is_shadow_ray", "ShadowRayMix", "fac");
		connection(xml, node, socket, "ShadowRayMix", "closure1");
		connection(xml, "ShadowRayTransparent", "BSDF", "ShadowRayMix", "closure2");
		connection(xml, "ShadowRayMix", "closure", "output", "surface");
	}
}
