package com.obrera.library.widget.editor.editor2d.drawable;

import android.graphics.PointF;
import android.graphics.RectF;

import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemLayout;

/**
 * One shape of an item in the 2D editor. Drawables are painted from the lowest level up.
 */
public interface DrawableEditor {

	boolean contains(PointF point);

	void draw(DrawableEditorCanvas canvas, boolean selected, Item itemCurrent);

	/**
	 * Fills and returns the given rectangle with the bounds in scene coordinates.
	 */
	RectF getBounds(RectF rect);

	int getLevel();

	void layout(ItemLayout layout);
}
