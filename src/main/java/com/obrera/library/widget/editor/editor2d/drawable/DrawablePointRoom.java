package com.obrera.library.widget.editor.editor2d.drawable;

import com.obrera.library.model.item.ItemPoint;

/**
 * Point of a room wall, drawn above the room walls (-3).
 */
public class DrawablePointRoom extends DrawablePoint {

	public DrawablePointRoom(ItemPoint point) {
		super(point);
	}

	@Override
	public int getLevel() {
		return -2;
	}
}
