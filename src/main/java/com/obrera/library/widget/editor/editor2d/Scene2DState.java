/*
 * Sorts scene items into a Scene2DContainerLeveled by the levels of their drawables and guards all
 * container access with one lock. An item is listed once in each level where any of its drawables
 * sits, and its children are added recursively. getDrawables then walks levels from levels.x to
 * levels.y inclusive and emits only the drawables of the level being walked.
 */
package com.obrera.library.widget.editor.editor2d;

import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableEditor;
import com.obrera.library.widget.editor.editor2d.drawable.DrawablesEditor;

import java.util.ArrayList;
import java.util.List;

public class Scene2DState {

	private final Scene2DContainerLeveled<Item> container = new Scene2DContainerLeveled<>();

	private final Object lock = new Object();

	final ItemProject itemProject;

	Scene2DState(final ItemProject itemProject) {
		this.itemProject = itemProject;
	}

	void add(final Item item) {
		// With no project the state stays empty, which makes additions to Scene2D's initial state
		// no-ops.
		if (item != null && itemProject != null) {
			final DrawablesEditor drawables = item.getDrawableInstances();
			if (drawables != null) {
				synchronized (lock) {
					for (final DrawableEditor drawableEditor : drawables.list) {
						final List<Item> list = container.get(drawableEditor.getLevel());
						if (!list.contains(item)) {
							list.add(item);
						}
					}
				}
			}
			final Item[] children = item.getChildren();
			if (children != null) {
				for (final Item itemChild : children) {
					add(itemChild);
				}
			}
		}
	}

	List<DrawableEditor> getDrawables() {
		final List<DrawableEditor> list = new ArrayList<>();
		synchronized (lock) {
			for (int i = container.levels.x; i <= container.levels.y; i++) {
				final List<Item> items = container.get(i);
				for (final Item item : items) {
					final DrawablesEditor drawables = item.getDrawableInstances();
					if (drawables != null) {
						for (final DrawableEditor drawable : drawables.list) {
							// For an item listed on levels 1 and 3, this emits its level 1
							// drawable while walking level 1 and its level 3 drawable at level 3,
							// never each one twice.
							if (drawable.getLevel() == i) {
								list.add(drawable);
							}
						}
					}
				}
			}
		}
		return list;
	}

	List<Item> getItems() {
		synchronized (lock) {
			return container.get();
		}
	}

	List<List<Item>> getItemsGroupedByLevels() {
		synchronized (lock) {
			return container.getGroupedByLevels();
		}
	}

	void remove(final Item item) {
		if (item != null) {
			// The whole tree from getTreeList is removed, taking the item's descendants out with
			// it.
			final List<Item> list = item.getTreeList();
			synchronized (lock) {
				container.remove(list);
			}
		}
	}

	void setSelected(final List<Item> items) {
		synchronized (lock) {
			// In each level the selected items move to the end, keeping their relative order, so
			// backward hit tests reach them first.
			for (int i = container.levels.y; i >= container.levels.x; i--) {
				final List<Item> list = container.get(i);
				final List<Item> itemsToMove = new ArrayList<>();
				for (final Item item : list) {
					if (items.contains(item)) {
						itemsToMove.add(item);
					}
				}
				list.removeAll(itemsToMove);
				list.addAll(itemsToMove);
			}
		}
	}
}
