/*
 * Builds one editor 3D scene's draw lists from a project and its model instances. The constructor
 * runs in a fixed order: it collects items, filters to items that have models, sorts models, then
 * groups models by item and unions their bounds. Models with a render plane are grouped per plane
 * into coplanar layers, each stored twice in parallel arrays, one with a shared material and one
 * with depth writes off. Navigation obstacles and the opaque/blended split of layers are built
 * lazily under one lock, and the layer split can be reset.
 */
package com.obrera.library.widget.editor.editor3d.scene3d;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.DepthTestAttribute;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.google.common.primitives.Ints;
import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemDoor;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.ItemGrid;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.walls.Wall;
import com.obrera.library.walls.WallsInfo;
import com.obrera.library.walls.WallsInfoWall;
import com.obrera.library.widget.editor.editor3d.model.Model3DInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Scene3DRenderData {

	/**
	 * Depth test passes on less-or-equal and the depth mask is off, so coplanar surfaces at equal
	 * depth still draw without overwriting depth.
	 */
	private static final DepthTestAttribute ATTRIBUTE_DEPTH_NO_WRITE = new DepthTestAttribute(GL20.GL_LEQUAL, false);
	private static final Material MATERIAL_SIMPLE = new Material(1.0F, false);

	/**
	 * listItems holds every tree item of floors up to the active floor; listItemsVisible holds
	 * project tree items that own at least one model, in tree order.
	 */
	final Item[] listItems, listItemsVisible;
	/**
	 * All models in draw order: grid models first, then models of visible items in tree order;
	 * models of items not in the project tree are dropped.
	 */
	final Model3DInstance[] list;
	final Model3DInstance[] renderGeneric;
	/**
	 * Parallel arrays: index i in both is the same plane with models in the same sublayer order,
	 * so layer indices from getRenderLayers fit either one.
	 */
	final Model3DInstance[][] renderCoplanar, renderCoplanarNoDepthWrite;
	final Map<Item, Model3DInstance[]> mapInstances;
	final Map<Item, BoundingBox> mapBounds;
	final ItemProject itemProject;

	private NavigationObstacle[] listObstacles = null;

	public static class NavigationObstacle {
		public final Item item;
		public final BoundingBox bounds;
		private final WallsInfoWall itemWallInfo;
		private final Vector2 wallInsideDirection, origin;

		private boolean isPointOnOuterSide(Vector3 point) {
			// Takes the point's X/Z as 2D X/Y, makes it relative to the wall's middle-line start
			// offset by the walls origin, and dots it with the inward normal; a negative result
			// means the outer side.
			return wallInsideDirection.dot(point.x - origin.x - itemWallInfo.getMiddle().getStart().x, point.z - origin.y - itemWallInfo.getMiddle().getStart().y) < 0;
		}

		/**
		 * @return smaller wall width if object is outside
		 */
		public float getWallThicknessForPosition(Vector3 point) {
			// Only valid for wall items whose walls info was found, since the other fields stay
			// null. Example: a wall of width 20 gives 5 for an outer point and 15 for an inner
			// one.
			return isPointOnOuterSide(point) ? 5 : itemWallInfo.getWall().getWidth() - 5;
		}

		private NavigationObstacle(Item item, BoundingBox bounds) {
			this.item = item;
			this.bounds = bounds;

			if (item instanceof ItemWall) {
				WallsInfo wallsInfo = ((ItemWall) item).getParentGround().getWallsInfo();
				itemWallInfo = wallsInfo.get((Wall) item);
				if (itemWallInfo == null) {
					wallInsideDirection = null;
					origin = null;
				} else {
					// Rotating the middle-line direction by 90 degrees gives the normal treated as
					// pointing inside.
					wallInsideDirection = new Vector2(itemWallInfo.getMiddle().getDirection()).rotate90(1);
					origin = new Vector2(wallsInfo.getOrigin());
				}
			} else {
				itemWallInfo = null;
				wallInsideDirection = null;
				origin = null;
			}
		}

	}

	private final Object lock = new Object();

	private int[][] layers = null;

	Scene3DRenderData(ItemProject itemProject, Model3DInstance[] models) {
		this.itemProject = itemProject;

		// listItemsVisible must exist before sort() reads it, and list must exist before
		// createBounds() and createMap() read it.
		listItems = createItems();
		listItemsVisible = createItemsVisible(models);
		list = sort(models);
		mapBounds = createBounds();
		mapInstances = createMap();

		List<Model3DInstance> renderGeneric = new ArrayList<>();
		List<Model3DInstance[]> renderCoplanar = new ArrayList<>();
		List<Model3DInstance[]> renderCoplanarDepthWriteDisabled = new ArrayList<>();
		Map<RenderPlane, List<Model3DInstance>> planes = new HashMap<>();
		for (Model3DInstance model : list) {
			RenderPlane plane = model.model.plane;
			if (plane == null) {
				renderGeneric.add(model);
			} else {
				if (!planes.containsKey(plane)) {
					planes.put(plane, new ArrayList<>());
				}
				planes.get(plane).add(model);
			}
		}
		if (!planes.isEmpty()) {
			ArrayList<Model3DInstance> sortBuffer = new ArrayList<>();
			ArrayList<Model3DInstance> noDepthBuffer = new ArrayList<>();
			ArrayList<Model3DInstance> simpleBuffer = new ArrayList<>();
			// planes containing the grid are added first
			List<RenderPlane> listGrid = new ArrayList<>();
			for (RenderPlane plane : planes.keySet()) {
				List<Model3DInstance> models2 = planes.get(plane);
				for (Model3DInstance model : models2) {
					if (model.item instanceof ItemGrid) {
						listGrid.add(plane);
						// A plane holding several grid models is added once, because the inner
						// loop breaks after the first match.
						add(renderCoplanar, renderCoplanarDepthWriteDisabled, models2, sortBuffer, noDepthBuffer, simpleBuffer);
						break;
					}
				}
			}
			for (RenderPlane plane : listGrid) {
				// Removing grid planes keeps the second loop from adding them a second time.
				planes.remove(plane);
			}
			for (RenderPlane plane : planes.keySet()) {
				add(renderCoplanar, renderCoplanarDepthWriteDisabled, planes.get(plane), sortBuffer, noDepthBuffer, simpleBuffer);
			}
		}
		this.renderGeneric = renderGeneric.toArray(new Model3DInstance[0]);
		this.renderCoplanar = renderCoplanar.toArray(new Model3DInstance[0][]);
		this.renderCoplanarNoDepthWrite = renderCoplanarDepthWriteDisabled.toArray(new Model3DInstance[renderCoplanarDepthWriteDisabled.size()][]);
	}

	private void add(List<Model3DInstance[]> output, List<Model3DInstance[]> outputNoDepthWrite, List<Model3DInstance> list, List<Model3DInstance> sortBuffer, List<Model3DInstance> noDepthBuffer, List<Model3DInstance> simpleBuffer) {
		if (list.isEmpty()) return;

		sortBuffer.clear();
		noDepthBuffer.clear();
		simpleBuffer.clear();
		// stable insertion sort by sublayer
		for (Model3DInstance model3DInstance : list) {
			int index = 0;
			for (Model3DInstance model : sortBuffer) {
				if (model.model.plane.sublayer <= model3DInstance.model.plane.sublayer) {
					index++;
				} else {
					break;
				}
			}
			sortBuffer.add(index, model3DInstance);
		}

		for (Model3DInstance model3DInstance : sortBuffer) {
			noDepthBuffer.add(createInstanceNoDepthWrite(model3DInstance));
			simpleBuffer.add(createInstanceSimpleMaterial(model3DInstance));
		}
		// Only the two derived copies are stored; the source models in sortBuffer are not kept in
		// either layer list.
		output.add(simpleBuffer.toArray(new Model3DInstance[0]));
		outputNoDepthWrite.add(noDepthBuffer.toArray(new Model3DInstance[0]));
	}

	private Map<Item, BoundingBox> createBounds() {
		Map<Item, BoundingBox> mapBounds = new HashMap<>();
		for (Model3DInstance model : list) {
			if (!mapBounds.containsKey(model.item)) {
				mapBounds.put(model.item, new BoundingBox(model.bounds));
			} else {
				// ext grows the stored box in place to cover every model of the same item.
				mapBounds.get(model.item).ext(model.bounds);
			}
		}
		return mapBounds;
	}

	private Model3DInstance createInstanceNoDepthWrite(Model3DInstance modelInstance) {
		// Works on a new ModelInstance built from the source so the depth attribute is set on that
		// instance's materials.
		modelInstance = new Model3DInstance(modelInstance, new ModelInstance(modelInstance.instance));
		for (Material material : modelInstance.instance.materials) {
			if (material != null) {
				material.set(ATTRIBUTE_DEPTH_NO_WRITE);
			}
		}
		return modelInstance;
	}

	private Model3DInstance createInstanceSimpleMaterial(Model3DInstance modelInstance) {
		modelInstance = new Model3DInstance(modelInstance, new ModelInstance(modelInstance.instance));
		for (int k = 0; k < modelInstance.instance.materials.size; k++) {
			// Every material slot points at the one shared static material.
			modelInstance.instance.setMaterial(k, MATERIAL_SIMPLE);
		}
		return modelInstance;
	}

	private Item[] createItems() {
		List<Item> list = new ArrayList<>();
		if (itemProject != null) {
			ItemFloor[] floors = itemProject.getFloorArray();
			// Clamps the active floor to the last index; with no floors the limit is -1 and
			// nothing is added.
			int floor = Math.min(itemProject.getActiveFloorNumber(), floors.length - 1);
			for (int i = 0; i <= floor; i++) {
				if (floors[i] != null) {
					list.addAll(floors[i].getTreeList());
				}
			}
		}
		return list.toArray(new Item[0]);
	}

	private Item[] createItemsVisible(Model3DInstance[] models) {
		if (itemProject != null) {
			List<Item> list = itemProject.getTreeList();
			// Keeps a tree item only if some model references that exact item object.
			for (Iterator<Item> iterator = list.iterator(); iterator.hasNext(); ) {
				boolean exists = false;
				Item item = iterator.next();
				for (Model3DInstance model : models) {
					if (model.item == item) {
						exists = true;
						break;
					}
				}
				if (!exists) {
					iterator.remove();
				}
			}
			return list.toArray(new Item[0]);
		}
		return new Item[0];
	}

	private Map<Item, Model3DInstance[]> createMap() {
		Map<Item, List<Model3DInstance>> mapTemp = new HashMap<>();
		Map<Item, Model3DInstance[]> map = new HashMap<>();
		for (Model3DInstance model : list) {
			if (!mapTemp.containsKey(model.item)) {
				mapTemp.put(model.item, new ArrayList<>());
			}
			mapTemp.get(model.item).add(model);
		}
		for (Item item : mapTemp.keySet()) {
			map.put(item, mapTemp.get(item).toArray(new Model3DInstance[0]));
		}
		return map;
	}

	private NavigationObstacle[] createObstacles() {
		List<Item> list = new ArrayList<>();
		List<NavigationObstacle> obstacles = new ArrayList<>();
		BoundingBox bounds;
		BoundingBox boundsTemp;
		for (Model3DInstance model : this.list) {
			// Skipping items already collected keeps one obstacle per item even when the item owns
			// several models.
			if (list.contains(model.item)) {
				continue;
			}
			Item item = model.item;
			if (item instanceof ItemDoor) {
				list.add(model.item);
			} else if (item instanceof ItemWall) {
				// Doors always block; walls block only when they are not hidden.
				if (!((ItemWall) item).hidden) {
					list.add(model.item);
				}
			}
		}
		for (Item item : list) {
			bounds = null;
			for (Model3DInstance model : this.list) {
				// The obstacle box is the union of all of the item's model bounds, built in a new
				// box so mapBounds is left unchanged.
				if (model.item == item) {
					boundsTemp = model.bounds;
					if (bounds == null) {
						bounds = new BoundingBox(boundsTemp);
					} else {
						bounds.ext(boundsTemp);
					}
				}
			}
			if (bounds != null) {
				obstacles.add(new NavigationObstacle(item, bounds));
			}
		}
		return obstacles.toArray(new NavigationObstacle[0]);
	}

	private boolean isRenderLayerTransparent(int layer) {
		boolean transparent = false;
		layerLoop:
		for (Model3DInstance model3DInstance : renderCoplanarNoDepthWrite[layer]) {
			if (model3DInstance.item instanceof ItemWall) {
				for (int i = 0; i < model3DInstance.instance.materials.size; i++) {
					Material material = model3DInstance.instance.materials.get(i);
					BlendingAttribute attribute = (BlendingAttribute) material.get(BlendingAttribute.Type);
					if (attribute != null && attribute.blended) {
						transparent = true;
						break layerLoop;
					}
				}
			}
		}
		return transparent;
	}

	private Model3DInstance[] sort(Model3DInstance[] modelInstances) {
		List<Model3DInstance> list = new ArrayList<>();
		for (Model3DInstance modelInstance : modelInstances) {
			Item item = modelInstance.item;
			// Grid models are taken first in the order given, whatever their place in the tree.
			if (item instanceof ItemGrid) {
				list.add(modelInstance);
			}
		}
		for (Item item : listItemsVisible) {
			if (item instanceof ItemGrid) {
				continue;
			}
			for (Model3DInstance modelInstance : modelInstances) {
				if (modelInstance.item == item) {
					list.add(modelInstance);
				}
			}
		}
		return list.toArray(new Model3DInstance[0]);
	}

	/**
	 * Built once on first call and reused afterwards; the lock keeps concurrent first calls from
	 * building twice.
	 */
	NavigationObstacle[] getNavigationObstacles() {
		synchronized (lock) {
			if (listObstacles == null) {
				listObstacles = createObstacles();
			}
			return listObstacles;
		}
	}

	/**
	 * Returns two index arrays, opaque layers then blended layers, each in ascending order.
	 * Example: three layers where only layer 1 has a blended wall give {{0, 2}, {1}}.
	 */
	int[][] getRenderLayers() {
		synchronized (lock) {
			if (layers == null) {
				List<Integer> opaque = new LinkedList<>();
				List<Integer> blended = new LinkedList<>();
				for (int i = 0; i < renderCoplanarNoDepthWrite.length; i++) {
					if (isRenderLayerTransparent(i)) {
						blended.add(i);
					} else {
						opaque.add(i);
					}
				}
				layers = new int[][]{
						Ints.toArray(opaque),
						Ints.toArray(blended),
				};
			}
			return layers;
		}
	}

	/**
	 * Clears the cached split so the next getRenderLayers call reclassifies layers from their
	 * current materials.
	 */
	void invalidateRenderLayers() {
		synchronized (lock) {
			layers = null;
		}
	}

	/**
	 * Items without a stored box are ignored. The existing box object is reset to the first
	 * matching model's bounds and extended by the rest, so holders of that box see the update.
	 */
	void recalculateBounds(Item item) {
		if (!mapBounds.containsKey(item)) {
			return;
		}

		BoundingBox bounds = null;
		for (Model3DInstance model : list) {
			if (model.item == item) {
				if (bounds == null) {
					bounds = mapBounds.get(item).set(model.bounds);
				} else {
					bounds.ext(model.bounds);
				}
			}
		}
	}

}
