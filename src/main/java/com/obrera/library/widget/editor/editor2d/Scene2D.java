/*
 * Holds the 2D editor scene for one project: a Scene2DState with items sorted by drawable level,
 * the rulers of the active floor, and the current selection. setProject builds a fresh state
 * inside an Observable and publishes it by swapping the reference under lockState, so each method
 * that calls getState once works on one snapshot. Rulers and their children are kept out of the
 * state: getDrawables and getItems append them, and the hit tests check them first. Selecting
 * reorders the state so selected items are hit-tested first within their level, and saveState and
 * restoreState carry item order and selection through a Bundle.
 */
package com.obrera.library.widget.editor.editor2d;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;

import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemEarth;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.ItemGrid;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemPoint;
import com.obrera.library.model.item.ItemPr;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.item.ItemRuler;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableEditor;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableEditorUI;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableUITargetLines;
import com.obrera.library.widget.editor.editor2d.drawable.DrawablesEditor;
import com.obrera.library.widget.editor.editor2d.drawable.gizmo.DrawableUIGizmo;
import com.obrera.library.widget.editor.editor2d.painter.PainterResources;
import com.obrera.library.widget.editor.projectresources.ProjectRulers;
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class Scene2D {

	/**
	 * Key of the nested Bundle that saveState writes and restoreState reads.
	 */
	private static final String KEY_STATE = "Scene2D";

	/**
	 * Replaced as a whole by setProject and restoreState under lockState; it starts with no
	 * project, so add does nothing until a project is set.
	 */
	private Scene2DState state = new Scene2DState(null);

	private final Object lockState = new Object();

	private ProjectRulers rulers = null;
	private Item itemSelected = null;

	/**
	 * Serialises the building of new states in setProject.
	 */
	private final Object lock = new Object();

	/**
	 * When true, setSelected refuses every change.
	 */
	private boolean readOnly = false;

	/**
	 * UI overlays kept for the scene's lifetime; getDrawablesUI returns this same array.
	 */
	private final DrawableEditorUI[] drawablesUI = new DrawableEditorUI[] {
		new DrawableUITargetLines(),
		new DrawableUIGizmo()
	};

	private Scene2DState getState() {
		synchronized (lockState) {
			return state;
		}
	}

	/**
	 * Collects the item and then all its descendants depth-first; a null item adds nothing, so
	 * selecting null yields an empty list.
	 */
	private List<Item> getWithChildren(final Item item, final List<Item> list) {
		if (item != null) {
			list.add(item);
			final Item[] children = item.getChildren();
			if (children != null) {
				for (final Item itemChild : children) {
					getWithChildren(itemChild, list);
				}
			}
		}
		return list;
	}

	public void add(final Item item) {
		getState().add(item);
	}

	public RectF getBounds() {
		final RectF rect = new RectF();
		final ItemGrid earth = getState().itemProject.getEarth();
		if (earth != null) {
			final PointF size = earth.getSize();
			rect.right = size.x;
			rect.bottom = size.y;
		}
		return rect;
	}

	public List<DrawableEditor> getDrawables() {
		final List<DrawableEditor> list = getState().getDrawables();
		// Ruler drawables come after all leveled state drawables, with each ruler's own drawables
		// placed before those of its children.
		for (final ItemRuler itemRuler : getRulers()) {
			final DrawablesEditor drawables = itemRuler.getDrawableInstances();
			if (drawables != null) {
				Collections.addAll(list, drawables.list);
			}
			final Item[] children = itemRuler.getChildren();
			if (children != null) {
				for (final Item child : children) {
					final DrawablesEditor drawablesChild = child.getDrawableInstances();
					if (drawablesChild != null) {
						Collections.addAll(list, drawablesChild.list);
					}
				}
			}
		}
		return list;
	}

	public DrawableEditorUI[] getDrawablesUI() {
		return drawablesUI;
	}

	public ItemProject getItemProject() {
		return getState().itemProject;
	}

	public List<Item> getItems() {
		final List<Item> list = getState().getItems();
		for (final ItemRuler itemRuler : getRulers()) {
			list.add(itemRuler);
			final Item[] children = itemRuler.getChildren();
			if (children != null) {
				Collections.addAll(list, children);
			}
		}
		return list;
	}

	public Item[] getItemsAtPoint(final PointF point, final ViewOptions viewOptions) {
		// Collects every item whose drawables contain the point, in hit priority. Rulers come
		// first, from last to first, with each ruler's children before the ruler. State items
		// follow level by level in the order getItemsGroupedByLevels gives, each level walked
		// backwards, and the contains checks keep an item listed on several levels only once.
		final List<Item> itemsSelected = new LinkedList<>();

		final ItemRuler[] rulers = getRulers();
		for (int i = rulers.length - 1; i >= 0; i--) {
			final ItemRuler ruler = rulers[i];
			final Item[] children = ruler.getChildren();
			if (children != null) {
				for (final Item child : children) {
					final DrawablesEditor drawables = child.getDrawableInstances();
					if (drawables != null && drawables.contains(point) && !itemsSelected.contains(child)) {
						itemsSelected.add(child);
					}
				}
			}
			final DrawablesEditor drawables = ruler.getDrawableInstances();
			if (drawables != null && drawables.contains(point) && !itemsSelected.contains(ruler)) {
				itemsSelected.add(ruler);
			}
		}

		final List<List<Item>> levels = getState().getItemsGroupedByLevels();

		for (List<Item> items : levels) {
			for (int i = items.size() - 1; i >= 0; i--) {
				final Item item = items.get(i);

				// The earth is never reported by this query.
				if (item instanceof ItemEarth) {
					continue;
				}

				final DrawablesEditor drawables = item.getDrawableInstances();
				// ItemNs and ItemPr items count only when viewOptions.objects is set.
				if (drawables != null
					&& (viewOptions.objects || (!(item instanceof ItemNs) && !(item instanceof ItemPr)))
					&& drawables.contains(point)
					&& !itemsSelected.contains(item)) {
					itemsSelected.add(item);
				}
			}
		}

		return itemsSelected.toArray(new Item[0]);
	}

	public ItemRuler[] getRulers() {
		final ProjectRulers rulers = this.rulers;
		// Without rulers an empty array is returned, so callers can loop without a null check.
		return rulers == null
			? new ItemRuler[0]
			: rulers.getForActiveFloor(getState().itemProject);
	}

	public Item getSelected() {
		return itemSelected;
	}

	public Item getTopItemAtPoint(final PointF point, final ViewOptions viewOptions) {
		{
			final Item itemSelect = itemSelected;
			if (itemSelect instanceof ItemWall || itemSelect instanceof ItemPoint) {
				final DrawablesEditor drawables = itemSelect.getDrawableInstances();
				if (drawables != null && drawables.contains(point)) {
					return itemSelect;
				}
				if (itemSelect instanceof ItemWall) {
					for (final Item i : ((ItemWall) itemSelect).getPoints()) {
						if (i != null) {
							final DrawablesEditor drawablesI = i.getDrawableInstances();
							if (drawablesI != null && drawablesI.contains(point)) {
								return i;
							}
						}
					}
				}
			}
		}

		final ItemRuler[] rulers = getRulers();
		for (int i = rulers.length - 1; i >= 0; i--) {
			final ItemRuler ruler = rulers[i];
			final Item[] children = ruler.getChildren();
			if (children != null) {
				for (final Item child : children) {
					final DrawablesEditor drawables = child.getDrawableInstances();
					if (drawables != null && drawables.contains(point)) {
						return child;
					}
				}
			}
			final DrawablesEditor drawables = ruler.getDrawableInstances();
			if (drawables != null && drawables.contains(point)) {
				return ruler;
			}
		}

		// A hit hidden wall is remembered rather than returned; later hits in that level count
		// only if they are visible walls, and at the level's end the hidden wall wins over lower
		// levels. For example, hits in the order hidden wall, non-wall item, visible wall return
		// the visible wall, while hidden wall then non-wall item return the hidden wall.
		final List<List<Item>> levels = getState().getItemsGroupedByLevels();
		for (List<Item> items : levels) {
			ItemWall wall = null;
			for (int i = items.size() - 1; i >= 0; i--) {
				final Item item = items.get(i);
				final DrawablesEditor drawables = item.getDrawableInstances();
				if (drawables != null
					&& (viewOptions.objects || (!(item instanceof ItemNs) && !(item instanceof ItemPr)))
					&& drawables.contains(point)) {
					if (wall == null) {

						if (item instanceof ItemWall) {
							wall = (ItemWall) item;
							if (wall.hidden) {
								continue;
							}
						}

						return item;

					} else if (item instanceof ItemWall && !((ItemWall) item).hidden) {
						return item;
					}
				}
			}

			if (wall != null) {
				return wall;
			}
		}

		return null;
	}

	public boolean isItemAtPoint(final Item item, final PointF point) {
		// A null item, or one without drawables, is never at the point.
		final DrawablesEditor drawables = item == null ? null : item.getDrawableInstances();
		return drawables != null && drawables.contains(point);
	}

	public void remove(final Item[] items) {
		// The state is read once, so all removals land in the same state even if it is swapped
		// meanwhile.
		final Scene2DState state = getState();
		for (final Item item : items) {
			state.remove(item);
		}
	}

	public void restoreState(final Bundle bundle) {
		final Bundle bundleS = bundle.getBundle(KEY_STATE);
		if (bundleS == null) {
			return;
		}

		// The selection is looked up by uid in the project and applied to the current state, which
		// the code below then replaces.
		final String selected = bundleS.getString("selected");
		if (selected != null) {
			setSelected(getItemProject().getChild(selected));
		}

		final String[] order = bundleS.getStringArray("order");
		if (order == null) {
			return;
		}

		final Scene2DState state = getState();
		final List<Item> items = state.getItems();

		final Map<String, Item> mapItems = new HashMap<>();
		for (final Item item : items) {
			mapItems.put(item.getUid(), item);
		}

		// Items are re-added in the saved uid order, and unknown uids yield null, which add
		// ignores. Re-adding a parent also adds its children, and Scene2DState.add skips
		// duplicates within a level. Items missing from the saved order follow in HashMap
		// iteration order, which is unspecified.
		final Scene2DState stateNew = new Scene2DState(state.itemProject);
		for (final String uid : order) {
			stateNew.add(mapItems.remove(uid));
		}
		for(final String key:new ArrayList<>(mapItems.keySet())) {
			stateNew.add(mapItems.remove(key));
		}

		synchronized (lockState) {
			this.state = stateNew;
		}
	}

	public void saveState(final Bundle bundle) {
		final Bundle bundleS = new Bundle();
		final List<String> keys = new ArrayList<>();
		for (final Item item : getState().getItems()) {
			keys.add(item.getUid());
		}
		// The order is the state's item list, which restoreState replays.
		bundleS.putStringArray("order", keys.toArray(new String[0]));

		final Item itemSelected = this.itemSelected;
		bundleS.putString("selected", itemSelected == null ? null : itemSelected.getUid());

		bundle.putBundle(KEY_STATE, bundleS);
	}

	public Observable<Void> setProject(final ItemProject project, final ProjectRulers rulers, final boolean readOnly, final boolean updateDrawables) {
		// readOnly and rulers are set at call time, outside the Observable.
		this.readOnly = readOnly;
		this.rulers = rulers;

		return RxUtils.background(observer -> {
			// A null project leaves the current state in place and only completes, without
			// emitting.
			if (project != null) {

				// With updateDrawables, the shared painter resources are cleared and the earth and
				// ground drawables are reset.
				if (updateDrawables) {
					PainterResources.INSTANCE.clear();
				}

				final Scene2DState state;

				synchronized (lock) {

					final ItemEarth earth = project.getEarth();
					final ItemFloor floor = project.getActiveFloor();

					if (updateDrawables) {
						earth.resetDrawable();
					}

					state = new Scene2DState(project);
					// The earth is given the floor below the active one and added first, followed
					// by a grid over it and then every child of the active floor.
					state.add(earth.setFloorBefore(project.getFloor(project.getActiveFloorNumber() - 1)));
					state.add(new ItemGrid(earth));

					if (floor != null) {
						final Item[] children = floor.getChildren();
						if (children != null) {
							for (Item itemGround : children) {
								if (updateDrawables && itemGround instanceof ItemGround) {
									itemGround.resetDrawable();
								}
								state.add(itemGround);
							}
						}
					}
				}

				// The finished state is published in one assignment, so readers never see a
				// half-built scene.
				synchronized (lockState) {
					this.state = state;
				}

				observer.onNext(null);
			}

			observer.onCompleted();
		});
	}

	public boolean setSelected(final Item item) {
		// Nothing changes in read-only mode or when the item is already selected; the return value
		// tells whether the selection changed.
		if (!readOnly && item != itemSelected) {
			final Scene2DState state = getState();

			itemSelected = item;
			// The item and its descendants move to the end of their level lists, which puts them
			// first in the backward hit tests.
			state.setSelected(getWithChildren(item, new ArrayList<>()));

			return true;
		}
		return false;
	}

	public void remove(final Item item) {
		getState().remove(item);
	}
}
