/*
 * Picks and highlights the item under a ray in the 3D editor. requestSelect tests the ray against
 * the visible items in Scene3DRenderData: first against bounding boxes, then against triangles
 * through getDistance and getNodeTrianglesDistance. It passes the candidates to the HelperEditor.
 * setSelected stores a selection; a wall or room shows it by swapping the walls' side material,
 * and any other item gets a cached selection cube. Each new selection first restores the walls of
 * the previous one, and in read-only mode the finders return nothing and setSelected refuses.
 */
package com.obrera.library.widget.editor.editor3d.scene3d;

import android.graphics.PointF;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.model.MeshPart;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.model.NodePart;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.Ray;
import com.badlogic.gdx.utils.DisposableOpenGl;
import com.obrera.library.model.LogRecord;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemGrid;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemPr;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.item.ItemUnknown;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.widget.editor.editor3d.model.Model3DInstance;
import com.obrera.library.widget.editor.editor3d.model.builder.Model3DBuilderSelected;
import com.obrera.library.widget.editor.editor3d.model.builder.Model3DBuilderWall;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Provider;

class SelectionHelper implements DisposableOpenGl {

	private final LogRecordManager logRecordManager;
	/**
	 * Resolved through get() on each use, so read-only state and view options are read at the time
	 * of each call.
	 */
	private final Provider<HelperEditor> helperEditor;
	/**
	 * Instances of the current selection, null when nothing is selected; setSelected(Item) stores
	 * at most one instance.
	 */
	private Model3DInstance[] selected = null;
	/**
	 * Cube instance for the current selection, null when a wall or room is selected or nothing is.
	 */
	private Model3DInstance selection = null;
	/**
	 * Last built cube, kept across clearSelect and reused while the same item is reselected; only
	 * getSelectionCube and dispose free its model.
	 */
	private Model3DInstance selectionCube = null;
	/**
	 * Scratch triangle refilled on each iteration in getNodeTrianglesDistance, so distance queries
	 * on one SelectionHelper must not run concurrently.
	 */
	private final float vertices[] = new float[3 * 3]; //3 floats for vertex, 3 vertices = 9

	SelectionHelper(
		Provider<HelperEditor> helperEditor,
		LogRecordManager logRecordManager) {
		this.helperEditor = helperEditor;
		this.logRecordManager = logRecordManager;
	}

	/**
	 * Collects every candidate whose bounding box the ray crosses: grounds first, then
	 * ItemNs/ItemPr items when view options show objects, then walls that are not transparent. No
	 * triangle tests are made, so the order is list order, not depth.
	 */
	private Item[] findItemsToSelect(Ray ray, ViewOptions viewOptions, Scene3DRenderData data, HelperRenderTransparentWalls helperRenderTransparentWalls) {
		if (isReadOnly()) return new Item[0];
		List<Item> selection = new LinkedList<>();
		for (Item item : data.listItemsVisible) {
			if (!(item instanceof ItemGround) || selection.contains(item)) continue;
			if (Intersector.intersectRayBoundsFast(ray, data.mapBounds.get(item))) {
				selection.add(item);
			}
		}
		for (Item item : data.listItemsVisible) {
			boolean isNea = item instanceof ItemNs || item instanceof ItemPr;
			if ((!viewOptions.objects || !isNea) && (!(item instanceof ItemWall) || helperRenderTransparentWalls.isTransparent(item, data.list)) || selection.contains(item)) {
				continue;
			}
			if (Intersector.intersectRayBoundsFast(ray, data.mapBounds.get(item))) {
				selection.add(item);
			}
		}

		return selection.toArray(new Item[0]);
	}

	/**
	 * Distances below are squared lengths from getDistance; null means the box was crossed but no
	 * triangle was hit.
	 */
	private Item findNearestItemToSelect(Ray ray, ViewOptions viewOptions, Scene3DRenderData data, HelperRenderTransparentWalls helperRenderTransparentWalls) {
		if (isReadOnly()) return null;

		// First we find the nearest ground that has intersection with mouse ray
		// Then we find the nearest object or opaque wall, which takes precedence over the ground
		// If selection is still null, transparent walls are processed

		Item selected = null;
		Item selectedGround = null;
		Float selectedGroundDistance = null;
		Item selectedWall = null;
		Float selectedWallDistance = null;
		Float distance;
		final Vector3 tmp = new Vector3();

		for (Item item : data.listItemsVisible) {
			if (!(item instanceof ItemGround)) continue;
			if (!Intersector.intersectRayBoundsFast(ray, data.mapBounds.get(item))) continue;
			distance = getDistance(ray, tmp, data.mapInstances.get(item));
			// A null distance never replaces a non-null one, but the first crossed ground is taken
			// even without a triangle hit. Because of <=, ties go to the later item: grounds at 9,
			// then 4, then 4 end on the third.
			if (selectedGroundDistance == null || (distance != null && distance <= selectedGroundDistance)) {
				selected = selectedGround = item;
				selectedGroundDistance = distance;
			}
		}

		for (Item item : data.listItemsVisible) {
			boolean isObject = item instanceof ItemNs || item instanceof ItemPr || item instanceof ItemUnknown;
			if (!(viewOptions.objects && isObject) && (!(item instanceof ItemWall) || helperRenderTransparentWalls.isTransparent(item, data.list))) {
				continue;
			}
			if (!Intersector.intersectRayBoundsFast(ray, data.mapBounds.get(item))) continue;
			distance = getDistance(ray, tmp, data.mapInstances.get(item));
			if (selectedWallDistance == null || (distance != null && distance <= selectedWallDistance)) {
				// A wall whose box is crossed but whose triangles are missed is ignored once a
				// ground is found, so only a real triangle hit lets a wall displace the ground.
				if (item instanceof ItemWall && selectedGround != null && distance == null) continue;
				selected = selectedWall = item;
				selectedWallDistance = distance;
			}
		}

		// Any object or opaque wall wins over the ground, even one that is farther away.
		if (selectedWall != null) {
			selected = selectedWall;
		}

		// Transparent items are tried only when nothing else was chosen; selectedWallDistance is
		// still null here, and strict < keeps the first of equal distances.
		if (selected == null) {
			for (Item item : data.listItemsVisible) {
				if (!helperRenderTransparentWalls.isTransparent(item, data.list)) continue;
				if (!Intersector.intersectRayBoundsFast(ray, data.mapBounds.get(item))) continue;
				distance = getDistance(ray, tmp, data.mapInstances.get(item));
				if (selectedWallDistance == null || (distance != null && distance < selectedWallDistance)) {
					selected = item;
					selectedWallDistance = distance;
				}
			}
		}

		return selected;
	}

	/**
	 * Returns the smallest squared distance from the ray origin to any hit triangle across all
	 * instances of one item, or null when none is hit. Squaring skips the root but keeps the
	 * order: a hit at (3,4,0) from the origin gives 25.
	 */
	private Float getDistance(Ray ray, Vector3 tmp, Model3DInstance[] instances) {
		Float distance = null;
		for (Model3DInstance modelInstance : instances) {
			final float[] transform = modelInstance.instance.transform.getValues();

			String excludeNodeName = null;
			// For rooms, the mesh part with this id never counts as a hit.
			if (modelInstance.item instanceof ItemRoom) {
				excludeNodeName = "ceil";
			}

			Float nodeDistance;
			for (Node node : modelInstance.instance.nodes) {
				try {
					nodeDistance = getNodeTrianglesDistance(node, transform, excludeNodeName, ray, tmp);
				} catch (ArrayIndexOutOfBoundsException e) {
					Item item = modelInstance.item;
					LogRecord logRecord = new LogRecord("3d_get_distance", "Invalid vertex count for " + (item instanceof ItemNs ? ((ItemNs) item).getModelId() : item.getClass().getName()));
					logRecordManager.saveAndPost(logRecord);

					nodeDistance = null;
				}
				// Keeps the minimum; a null node result never overwrites a hit found earlier,
				// including one from a previous instance.
				if (distance != null && (nodeDistance == null || nodeDistance >= distance)) continue;
				distance = nodeDistance;
			}

			// nothing was hit so far: placeholders use the distance to their bounds
			if (distance == null && modelInstance.placeholder) {
				// distance is shared across instances, so this fallback applies only if no earlier
				// instance was hit either; the bounds point is squared like a triangle hit.
				Intersector.intersectRayBounds(ray, modelInstance.bounds, tmp);
				distance = tmp.sub(ray.origin).len2();
			}
		}
		return distance;
	}

	/**
	 * Recurses into the children first, then tests each triangle-list part of this node, skipping
	 * the part whose id equals excludeNodeName. Returns the minimum squared hit distance for the
	 * subtree, or null.
	 */
	private Float getNodeTrianglesDistance(Node node, final float[] transform, String excludeNodeName, Ray ray, Vector3 tmp) {
		Mesh mesh = null;
		float nodeDistance;
		Float distance = null;
		for (Node child : node.getChildren()) {
			Float childDistance = getNodeTrianglesDistance(child, transform, excludeNodeName, ray, tmp);
			if (childDistance != null && (distance == null || childDistance < distance)) distance = childDistance;
		}

		float[] verts = null;
		short[] indices = null;
		VertexAttribute posAttr = null;
		int vertexSize = 0;
		for (NodePart nodePart : node.parts) {
			if (nodePart.meshPart.primitiveType != GL20.GL_TRIANGLES) continue;
			if (excludeNodeName != null && excludeNodeName.equals(nodePart.meshPart.id)) continue;

			MeshPart part = nodePart.meshPart;
			Mesh currentMesh = part.mesh;

			int partOffset = part.indexOffset;
			int partSize = part.numVertices;
			int indexCount = partOffset + partSize;

			// Vertex and index data are copied only when the mesh differs from the previous
			// part's, so consecutive parts on one mesh reuse the arrays.
			if (null == mesh || mesh != currentMesh) {
				mesh = currentMesh;
				// getVertexSize is in bytes; dividing by 4 gives floats per vertex, e.g. position
				// plus normal is 24 bytes, so 6 floats.
				vertexSize = mesh.getVertexSize() / 4;
				posAttr = mesh.getVertexAttribute(VertexAttributes.Usage.Position);
				verts = new float[mesh.getNumVertices() * vertexSize];
				indices = new short[mesh.getNumIndices()];
				mesh.getIndices(indices);
				mesh.getVertices(verts);
			}

			// Walks indices from indexOffset to indexOffset + numVertices, one triangle per pass;
			// i advances inside the inner loop.
			for (int i = nodePart.meshPart.indexOffset; i < indexCount; ) {
				int vertexIndex = 0;
				for (int j = 0; j < 3; j++) {
					// & 0xFFFF reads the short as unsigned, so index 40000 stays 40000 rather than
					// going negative; the position's byte offset / 4 points at its x float.
					int vertexOffset = ((indices[i++] & 0xFFFF) * vertexSize) + posAttr.offset / 4;
					if (vertexOffset < 0) continue;
					vertices[vertexIndex++] = verts[vertexOffset];
					vertices[vertexIndex++] = verts[vertexOffset + 1];
					vertices[vertexIndex++] = verts[vertexOffset + 2];
				}

				// Moves the three vertices into world space with the instance transform, in place,
				// stride 3.
				Matrix4.prj(transform, vertices, 0, 3, 3);
				if (!Intersector.intersectRayTriangles(ray, vertices, tmp)) continue;

				nodeDistance = tmp.sub(ray.origin).len2();
				if (distance != null && nodeDistance >= distance) continue;
				distance = nodeDistance;
			}
		}

		return distance;
	}

	/**
	 * Reuses the cached cube while it belongs to the same item; otherwise it frees the old model
	 * and builds one around the given instances. selection must be non-empty, since selection[0]
	 * supplies the z offset.
	 */
	private Model3DInstance getSelectionCube(Application gdx, Item item, Model3DInstance[] selection) {
		if (selectionCube != null) {
			if (selectionCube.item == item) return selectionCube;
			else selectionCube.model.dispose();
		}

		Model3DBuilderSelected modelBuilder = new Model3DBuilderSelected(selection);
		selectionCube = new Model3DInstance(gdx, modelBuilder, item, modelBuilder.build(gdx, null), selection[0].zOffset, null, true);
		return selectionCube;
	}

	/**
	 * Result has one slot per wall, filled from the front; walls without an instance leave null
	 * slots at the end, which setWallSelected skips.
	 */
	private Model3DInstance[] getWallInstances(ItemWall[] walls, Model3DInstance[] instances) {
		if (instances == null) return new Model3DInstance[0];
		Model3DInstance[] result = new Model3DInstance[walls.length];
		int pos = 0;
		for (ItemWall wall : walls) {
			for (Model3DInstance instance : instances) {
				if (instance.item != wall) continue;
				result[pos++] = instance;
				break;
			}
		}
		return result;
	}

	private boolean isReadOnly() {
		return helperEditor.get().isReadOnly();
	}

	/**
	 * Restores the side material of the previously selected wall, or of a room's child walls,
	 * before storing the new selection; the cube is left cached, not disposed.
	 */
	private void setModelSelected(Model3DInstance[] selected, Model3DInstance tempSelected, Model3DInstance[] allInstances) {
		if (this.selected != null) {
			Item item = this.selected[0].item;
			if (item instanceof ItemWall) {
				setWallsSelected(getWallInstances(new ItemWall[]{(ItemWall) item}, allInstances), false);
			} else if (item instanceof ItemRoom) {
				setWallsSelected(getWallInstances(((ItemRoom) item).getChildren(), allInstances), false);
			}
		}

		this.selected = selected;
		this.selection = tempSelected;
	}

	private void setWallSelected(Model3DInstance model3DInstance, boolean selected) {
		if (model3DInstance == null) return;
		Material material = model3DInstance.instance.getMaterial("side");
		(selected ? Model3DBuilderWall.materialSelected : ItemWall.MATERIAL_CLOSE).setToMaterial(null, material, null);
	}

	private void setWallsSelected(Model3DInstance[] wallInstances, boolean select) {
		for (Model3DInstance model3DInstance : wallInstances) {
			setWallSelected(model3DInstance, select);
		}
	}

	void clearSelect(Model3DInstance[] allInstances) {
		setModelSelected(null, null, allInstances);
	}

	@Override
	public void dispose() {
		if (selectionCube != null) {
			selectionCube.model.dispose();
			selectionCube = null;
		}
	}

	/**
	 * True only when the ray crosses the bounds of every selected instance; false when nothing is
	 * selected.
	 */
	public boolean getIsOnSelected(Ray ray) {
		if (selected != null) {
			for (Model3DInstance selectedItem : selected) {
				if (!Intersector.intersectRayBoundsFast(ray, selectedItem.bounds)) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	Model3DInstance[] getSelected() {
		return selected;
	}

	Model3DInstance getSelection() {
		return selection;
	}

	/**
	 * If something is selected and the ray still crosses its box, all box-crossing candidates are
	 * sent; otherwise only the nearest hit is sent, which may be null.
	 */
	public boolean requestSelect(PointF screen, Ray ray, Scene3DRenderData data, HelperRenderTransparentWalls helperRenderTransparentWalls) {
		ViewOptions viewOptions = helperEditor.get().getViewOptions();

		Item selectedItem = selected == null ? null : selected[0].item;

		Item[] items;
		if (selectedItem != null) {
			items = findItemsToSelect(ray, viewOptions, data, helperRenderTransparentWalls);
			boolean found = false;
			for (Item item : items) {
				if (item != selectedItem) continue;
				found = true;
				break;
			}
			if (!found) {
				items = new Item[]{findNearestItemToSelect(ray, viewOptions, data, helperRenderTransparentWalls)};
			}
		} else {
			items = new Item[]{findNearestItemToSelect(ray, viewOptions, data, helperRenderTransparentWalls)};
		}

		// Subscribed with RxSubscriberSafe and not awaited; this method itself changes no
		// selection state.
		helperEditor.get().selectItemRequest(screen, items)
			.subscribe(new RxSubscriberSafe());

		return items.length > 0;
	}

	public boolean setSelected(Application gdx, Item item, Model3DInstance[] allInstances) {
		if (isReadOnly()) return false;

		Model3DInstance[] instances;

		List<Model3DInstance> list = new ArrayList<>();
		// Stops at the first instance of the item, so at most one instance is selected.
		for (Model3DInstance model3DInstance : allInstances) {
			if (model3DInstance.item != item) continue;
			list.add(model3DInstance);
			break;
		}

		if (list.isEmpty()) instances = null;
		else instances = list.toArray(new Model3DInstance[0]);

		return setSelected(gdx, instances, allInstances);
	}

	private boolean setSelected(Application gdx, Model3DInstance[] instances, Model3DInstance[] allInstances) {
		// Clears the previous selection first, so even a false return leaves nothing selected.
		setModelSelected(null, null, allInstances);

		Item item = instances == null ? null : instances[0].item;
		if (item == null || item instanceof ItemGrid) return false;

		Model3DInstance selection = null;
		if (item instanceof ItemWall) {
			setWallsSelected(getWallInstances(new ItemWall[]{(ItemWall) item}, allInstances), true);
		} else if (item instanceof ItemRoom) {
			setWallsSelected(getWallInstances(((ItemRoom) item).getChildren(), allInstances), true);
		} else {
			// Items other than walls and rooms get a selection cube; walls and rooms show
			// selection only through their side material.
			selection = getSelectionCube(gdx, item, instances);
		}

		setModelSelected(instances, selection, allInstances);
		return true;
	}
}
