package com.obrera.library.widget.editor.editor2d;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists of entries keyed by drawing level. levels holds the lowest (x) and highest (y) level
 * asked for so far; callers synchronize.
 */
class Scene2DContainerLeveled<T> {

	final Point levels = new Point(0, -1);

	private final Map<Integer, List<T>> map = new HashMap<>();

	/**
	 * The list of one level, created empty on first use.
	 */
	List<T> get(final int level) {
		List<T> list = map.get(level);
		if (list == null) {
			list = new ArrayList<>();
			if (map.isEmpty()) {
				levels.set(level, level);
			} else {
				levels.set(Math.min(levels.x, level), Math.max(levels.y, level));
			}
			map.put(level, list);
		}
		return list;
	}

	/**
	 * Every entry once, from the lowest level up, in insertion order within a level.
	 */
	List<T> get() {
		final List<T> result = new ArrayList<>();
		for (int i = levels.x; i <= levels.y; i++) {
			final List<T> list = map.get(i);
			if (list != null) {
				for (final T item : list) {
					if (!result.contains(item)) {
						result.add(item);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Copies of the non-empty levels, the highest (drawn on top) first.
	 */
	List<List<T>> getGroupedByLevels() {
		final List<List<T>> result = new ArrayList<>();
		for (int i = levels.y; i >= levels.x; i--) {
			final List<T> list = map.get(i);
			if (list != null && !list.isEmpty()) {
				result.add(new ArrayList<>(list));
			}
		}
		return result;
	}

	void remove(final List<T> items) {
		for (final List<T> list : map.values()) {
			list.removeAll(items);
		}
	}
}
