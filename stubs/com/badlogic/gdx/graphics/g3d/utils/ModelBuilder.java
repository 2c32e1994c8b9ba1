// Stands in for com.badlogic.gdx.graphics.g3d.utils.ModelBuilder of the modified libGDX (constructor taking the application), written from its callers on stock MeshBuilder.
package com.badlogic.gdx.graphics.g3d.utils;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.model.MeshPart;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.model.NodePart;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * Builds a Model between begin() and end(): every part gets its own mesh, built on the current
 * Gdx.gl when end() runs; parts left without vertices are dropped.
 */
public class ModelBuilder {
	private Model model;
	private Node node;
	private final Array<MeshBuilder> builders = new Array<>();
	private final Array<NodePart> parts = new Array<>();

	public ModelBuilder(Application application) {
	}

	public ModelBuilder() {
	}

	public void begin() {
		if (model != null) throw new GdxRuntimeException("Call end() first");
		model = new Model();
		node = null;
	}

	public Model end() {
		if (model == null) throw new GdxRuntimeException("Call begin() first");
		for (int i = 0; i < builders.size; i++) {
			MeshBuilder builder = builders.get(i);
			NodePart part = parts.get(i);
			if (builder.getNumVertices() == 0) {
				for (Node node : model.nodes) node.parts.removeValue(part, true);
				continue;
			}
			Mesh mesh = builder.end();
			model.meshes.add(mesh);
			model.manageDisposable(mesh);
			part.meshPart.update();
			model.meshParts.add(part.meshPart);
			if (!model.materials.contains(part.material, true)) model.materials.add(part.material);
		}
		Model result = model;
		model = null;
		builders.clear();
		parts.clear();
		return result;
	}

	/** Starts a new node; following parts go into it. */
	public Node node() {
		node = new Node();
		node.id = "node" + model.nodes.size;
		model.nodes.add(node);
		return node;
	}

	public MeshPartBuilder part(String id, int primitiveType, VertexAttributes attributes, Material material) {
		if (node == null) node();
		// Each part gets a MeshBuilder and mesh of its own here, unlike libGDX's ModelBuilder,
		// which lets parts with equal vertex attributes share one builder and so one mesh.
		MeshBuilder builder = new MeshBuilder();
		builder.begin(attributes);
		MeshPart meshPart = builder.part(id, primitiveType);
		NodePart part = new NodePart(meshPart, material);
		node.parts.add(part);
		builders.add(builder);
		parts.add(part);
		return builder;
	}

	public MeshPartBuilder part(String id, int primitiveType, long attributes, Material material) {
		return part(id, primitiveType, MeshBuilder.createAttributes(attributes), material);
	}

	public Model createBox(float width, float height, float depth, Material material, long attributes) {
		return createBox(width, height, depth, GL20.GL_TRIANGLES, material, attributes);
	}

	public Model createBox(float width, float height, float depth, int primitiveType, Material material, long attributes) {
		begin();
		part("box", primitiveType, attributes, material).box(width, height, depth);
		return end();
	}

	public Model createSphere(float width, float height, float depth, int divisionsU, int divisionsV, Material material, long attributes) {
		return createSphere(width, height, depth, divisionsU, divisionsV, GL20.GL_TRIANGLES, material, attributes);
	}

	public Model createSphere(float width, float height, float depth, int divisionsU, int divisionsV, int primitiveType, Material material, long attributes) {
		begin();
		part("sphere", primitiveType, attributes, material).sphere(width, height, depth, divisionsU, divisionsV);
		return end();
	}
}
