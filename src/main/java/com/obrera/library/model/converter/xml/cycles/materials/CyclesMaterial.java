/*
 * Base for materials written as Cycles shader node graphs through XmlBuilder. createShader opens a
 * shader element, lets the subclass's create emit nodes with the node helpers, and then closes it.
 * Connections between nodes refer to them by the names given at creation. Each helper opens an
 * element named after the node type, sets the name and its parameters, and closes it. A null Color
 * or Float argument leaves its attribute unset. Enum constant names are written verbatim as
 * attribute values, so their spelling is part of the output format.
 */
package com.obrera.library.model.converter.xml.cycles.materials;

import com.badlogic.gdx.graphics.Color;
import com.obrera.library.model.Texture;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.services.XmlBuilder;

public abstract class CyclesMaterial {
	public enum MathType {
		add, maximum
	}

	public enum MixType {
		mix, multiply
	}

	public enum GlossyDistribution {
		GGX, beckmann, sharp
	}

	/**
	 * Leaves the element open, so every caller must set its attributes and then end it with the
	 * same type string.
	 */
	private void node(XmlBuilder xml, String type, String name) {
		xml.begin(type).set("name", name);
	}

	/**
	 * A null fac omits the attribute, so the node's fac can be supplied by a connection instead.
	 */
	private void nodeWithFac(XmlBuilder xml, String type, String name, Float fac) {
		node(xml, type, name);

		if (fac != null) xml.set("fac", fac.floatValue());
	}

	private void nodeWithRoughness(XmlBuilder xml, String type, String name, float roughness) {
		node(xml, type, name);

		xml.set("roughness", roughness);
	}

	/**
	 * Writes only the r, g and b channels separated by spaces and drops alpha; for example,
	 * Color(1, 0.5, 0, 1) becomes "1.0 0.5 0.0".
	 */
	private void setColor(XmlBuilder xml, String attribute, Color color) {
		if (color != null) xml.set(attribute, color.r + " " + color.g + " " + color.b);
	}

	private void setFloat(XmlBuilder xml, String attribute, Float value) {
		if (value != null) xml.set(attribute, value.floatValue());
	}

	/**
	 * Each socket reference is a node name and a socket name joined by a space, for example
	 * from="RGB color" to="Gamma color".
	 */
	void connection(XmlBuilder xml, String nodeFrom, String attributeFrom, String nodeTo, String attributeTo) {
		xml.begin("connect").set("from", nodeFrom + " " + attributeFrom).set("to", nodeTo + " " + attributeTo).end("connect");
	}

	/**
	 * create runs while the shader element is open, so every node and connection it writes lands
	 * inside that shader.
	 */
	public void createShader(XmlBuilder xml, String name) {
		create(xml.begin("shader").set("name", name));
		xml.end("shader");
	}

	void nodeBackground(XmlBuilder xml, final String name, float strength) {
		node(xml, "background", name);
		xml.set("strength", strength).end("background");
	}

	void nodeBump(XmlBuilder xml, final String name, float strength, float distance) {
		node(xml, "bump", name);
		xml.set("strength", strength).set("distance", distance).end("bump");
	}

	void nodeColor(XmlBuilder xml, String name, Color color) {
		node(xml, "color", name);

		setColor(xml, "value", color);

		xml.end("color");
	}

	void nodeDiffuseBsdf(XmlBuilder xml, String name, float roughness) {
		nodeWithRoughness(xml, "diffuse_bsdf", name, roughness);

		xml.end("diffuse_bsdf");
	}

	void nodeEmission(XmlBuilder xml, String name, float strength, Color color) {
		node(xml, "emission", name);
		xml.set("strength", strength);
		setColor(xml, "color", color);
		xml.end("emission");
	}

	void nodeFresnel(XmlBuilder xml, String name, float ior) {
		node(xml, "fresnel", name);
		xml.set("IOR", ior).end("fresnel");
	}

	void nodeGamma(XmlBuilder xml, String name, float gamma) {
		node(xml, "gamma", name);
		xml.set("gamma", gamma).end("gamma");
	}

	void nodeGeometry(XmlBuilder xml, String name) {
		node(xml, "geometry", name);
		xml.end("geometry");
	}

	void nodeGlass(XmlBuilder xml, String name, float roughness, float ior) {
		nodeWithRoughness(xml, "glass_bsdf", name, roughness);
		// Glass nodes always use the beckmann distribution.
		xml.set("distribution", GlossyDistribution.beckmann.name()).set("IOR", ior).end("glass_bsdf");
	}

	void nodeGlossyBsdf(XmlBuilder xml, String name, float roughness, Color color) {
		// Uses beckmann as the default distribution.
		nodeGlossyBsdf(xml, name, roughness, color, GlossyDistribution.beckmann);
	}

	void nodeGlossyBsdf(XmlBuilder xml, String name, float roughness, Color color, GlossyDistribution distribution) {
		nodeWithRoughness(xml, "glossy_bsdf", name, roughness);

		xml.set("distribution", distribution.name());
		setColor(xml, "color", color);

		xml.end("glossy_bsdf");
	}

	/**
	 * Any null hue, saturation, value, fac or color is skipped, leaving that attribute unset.
	 */
	void nodeHueSaturation(XmlBuilder xml, String name, Float hue, Float saturation, Float value, Float fac, Color color) {
		nodeWithFac(xml, "hsv", name, fac);
		setFloat(xml, "hue", hue);
		setFloat(xml, "saturation", saturation);
		setFloat(xml, "value", value);
		setColor(xml, "color", color);
		xml.end("hsv");
	}

	void nodeImageTexture(XmlBuilder xml, String name, String filename, Texture texture, Item item) {
		nodeImageTexture(xml, name, filename, texture, item, false);
	}

	void nodeImageTexture(XmlBuilder xml, String name, String filename, Texture texture, Item item, boolean setRaw) {
		node(xml, "image_texture", name);

		// setRaw selects "__builtin_raw"; callers set it for data maps such as normal, roughness
		// and metalness.
		xml.set("colorspace", setRaw ? "__builtin_raw" : "");
		xml.set("projection", "flat");

		// A null texture gives scale 1 and rotation 0, and the tex_mapping attributes are written
		// only when the values differ from these.
		final float scale = texture == null ? 1 : texture.getScaleMultipliedByDefault();
		final float rotate = texture == null || texture.rotate == null ? 0 : texture.rotate;
		if (scale != 1) xml.set("tex_mapping.scale", scale, scale, 1f);
		// Rotation is about Z in radians, positive for ground and wall items and negative for all
		// others; for example, rotate 90 gives about 1.5708 for a wall and -1.5708 for any other
		// item.
		if (rotate != 0)
			xml.set("tex_mapping.rotation", 0f, 0f, (item instanceof ItemGround || item instanceof ItemWall ? 1 : -1) * (float) Math.toRadians(rotate));

		// A null filename omits the attribute but still emits the texture node, so its sockets can
		// be connected.
		if (filename != null) xml.set("filename", filename);

		xml.end("image_texture");
	}

	void nodeLayerWeight(XmlBuilder xml, String name, float blend) {
		node(xml, "layer_weight", name);
		xml.set("blend", blend).end("layer_weight");
	}

	void nodeLightPath(XmlBuilder xml, String name) {
		node(xml, "light_path", name);
		xml.end("light_path");
	}

	void nodeMath(XmlBuilder xml, String name, MathType type, Float value1, Float value2) {
		node(xml, "math", name);
		xml.set("type", type.name());
		if (value1 != null) xml.set("value1", value1.floatValue());
		if (value2 != null) xml.set("value2", value2.floatValue());
		xml.end("math");
	}

	void nodeMix(XmlBuilder xml, String name, MixType type, Float fac, Color color1, Color color2) {
		nodeWithFac(xml, "mix", name, fac);
		setColor(xml, "color1", color1);
		setColor(xml, "color2", color2);
		xml.set("type", type.name()).end("mix");
	}

	void nodeMixClosure(XmlBuilder xml, String name, float fac) {
		nodeWithFac(xml, "mix_closure", name, fac);
		xml.end("mix_closure");
	}

	/**
	 * With no fac the attribute is unset, leaving the factor to a connection such as a light path
	 * output.
	 */
	void nodeMixClosure(XmlBuilder xml, String name) {
		nodeWithFac(xml, "mix_closure", name, null);
		xml.end("mix_closure");
	}

	void nodeNormalMap(XmlBuilder xml, String name, float strength) {
		node(xml, "normal_map", name);
		// Always uses tangent space with an empty attribute.
		xml.set("strength", strength).set("attribute", "").set("space", "tangent").end("normal_map");
	}

	void nodePrincipledBsdf(XmlBuilder xml, String name, Color color, float metallic, float roughness, float specular) {
		// The short form sets clearcoat, clearcoat roughness and transmission to 0.
		nodePrincipledBsdf(xml, name, color, metallic, roughness, specular, 0, 0, 0);
	}

	void nodePrincipledBsdf(XmlBuilder xml, String name, Color color, float metallic, float roughness, float specular, float clearcoat, float clearcoatRoughness, float transmission) {
		nodeWithRoughness(xml, "principled_bsdf", name, roughness);
		setColor(xml, "base_color", color);
		xml.set("metallic", metallic);
		xml.set("specular", specular);
		xml.set("clearcoat", clearcoat);
		xml.set("clearcoat_roughness", clearcoatRoughness);
		xml.set("transmission", transmission);
		// Every principled node gets the same fixed IOR of 1.45.
		xml.set("ior", 1.45f);
		xml.end("principled_bsdf");
	}

	void nodeSkyTexture(XmlBuilder xml, final String name, float turbidity, float groundAlbedo, float rotationX, float rotationY, float rotationZ) {
		node(xml, "sky_texture", name);
		// The sun direction is fixed. Rotation is written only when an angle is non-zero, with
		// each axis converted from degrees to radians.
		xml.set("type", "hosek_wilkie").set("turbidity", turbidity).set("ground_albedo", groundAlbedo).set("sun_direction", -0.55f, -0.67f, 0.5f);
		if (rotationX != 0 || rotationY != 0 || rotationZ != 0)
			xml.set("tex_mapping.rotation", (float) Math.toRadians(rotationX), (float) Math.toRadians(rotationY), (float) Math.toRadians(rotationZ));
		xml.end("sky_texture");
	}

	void nodeTextureCoordinate(XmlBuilder xml, final String name) {
		node(xml, "texture_coordinate", name);
		xml.end("texture_coordinate");
	}

	void nodeTranslucentBsdf(XmlBuilder xml, String name) {
		node(xml, "translucent_bsdf", name);
		setColor(xml, "color", Color.WHITE);
		xml.end("translucent_bsdf");
	}

	void nodeTransparentBsdf(XmlBuilder xml, String name) {
		nodeTransparentBsdf(xml, name, Color.WHITE);
	}

	void nodeTransparentBsdf(XmlBuilder xml, String name, Color color) {
		node(xml, "transparent_bsdf", name);
		setColor(xml, "color", color);
		xml.end("transparent_bsdf");
	}

	void nodeVoronoiTexture(XmlBuilder xml, String name, float scale) {
		node(xml, "voronoi_texture", name);
		xml.set("scale", scale).set("coloring", "cells").end("voronoi_texture");
	}

	void nodeWaveTexture(XmlBuilder xml, String name, float scale, float distortion, float detail, float detailScale) {
		node(xml, "wave_texture", name);
		xml.set("type", "bands").set("profile", "sine").set("scale", scale).set("distortion", distortion).set("detail", detail).set("detail_scale", detailScale).end("wave_texture");
	}

	/**
	 * A subclass writes all of its nodes and connections here, including the link to the shader
	 * output.
	 */
	public abstract void create(XmlBuilder xml);
}
