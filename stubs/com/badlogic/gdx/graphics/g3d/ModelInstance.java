// Stands in for com.badlogic.gdx.graphics.g3d.ModelInstance of the modified libGDX: the members the project and stock code use plus the fork's setMaterial; no animations.
package com.badlogic.gdx.graphics.g3d;

import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.model.NodePart;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * A placed copy of a model: own node tree, own copies of the materials its parts use, and a
 * transform. Meshes are shared with the model.
 */
public class ModelInstance implements RenderableProvider {
	public final Array<Material> materials = new Array<>();
	public final Array<Node> nodes = new Array<>();
	public Matrix4 transform;

	public ModelInstance(Model model) {
		this(new Matrix4(), model.nodes);
	}

	/** Copies the nodes, transform and current materials of another instance. */
	public ModelInstance(ModelInstance copyFrom) {
		this(copyFrom.transform.cpy(), copyFrom.nodes);
	}

	private ModelInstance(Matrix4 transform, Array<Node> copyNodes) {
		this.transform = transform;
		Map<Material, Material> copies = new IdentityHashMap<>();
		for (Node node : copyNodes) {
			Node copy = node.copy();
			nodes.add(copy);
			copyMaterials(copy, copies);
		}
		calculateTransforms();
	}

	private void copyMaterials(Node node, Map<Material, Material> copies) {
		for (NodePart part : node.parts) {
			if (part.material == null) continue;
			Material copy = copies.get(part.material);
			if (copy == null) {
				copies.put(part.material, copy = part.material.copy());
				materials.add(copy);
			}
			part.material = copy;
		}
		for (Node child : node.getChildren()) {
			copyMaterials(child, copies);
		}
	}

	/** Replaces material number index, in this list and in every part that used it. */
	public void setMaterial(int index, Material material) {
		Material old = materials.get(index);
		materials.set(index, material);
		for (Node node : nodes) {
			replaceMaterial(node, old, material);
		}
	}

	private static void replaceMaterial(Node node, Material old, Material material) {
		for (NodePart part : node.parts) {
			if (part.material == old) part.material = material;
		}
		for (Node child : node.getChildren()) {
			replaceMaterial(child, old, material);
		}
	}

	/** The first material with this id, or null. */
	public Material getMaterial(String id) {
		for (Material material : materials) {
			if (material.id.equals(id)) return material;
		}
		return null;
	}

	@Override
	public void getRenderables(Array<Renderable> renderables, Pool<Renderable> pool) {
		for (Node node : nodes) {
			getRenderables(node, renderables, pool);
		}
	}

	private void getRenderables(Node node, Array<Renderable> renderables, Pool<Renderable> pool) {
		for (NodePart part : node.parts) {
			if (part.enabled) renderables.add(getRenderable(pool.obtain(), node, part));
		}
		for (Node child : node.getChildren()) {
			getRenderables(child, renderables, pool);
		}
	}

	/** Fills out with the part's mesh and material and the node's world transform. */
	public Renderable getRenderable(Renderable out, Node node, NodePart part) {
		part.setRenderable(out);
		if (transform == null) out.worldTransform.set(node.globalTransform);
		else out.worldTransform.set(transform).mul(node.globalTransform);
		return out;
	}

	public void calculateTransforms() {
		for (Node node : nodes) {
			node.calculateTransforms(true);
		}
	}
}
