/*
 * Rotates one item about its layout position by following the pointer. start stores the layout,
 * the vector from the item position to the pointer, and the starting rotation. Each execute
 * measures the angle between that first vector and the current one, adds it to the starting
 * rotation, snaps the result and writes it back. stop clears the item.
 */
package com.obrera.library.widget.editor.editor2d.painter;

import android.graphics.PointF;

import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.widget.editor.helper.HelperEditor;

class HelperModifyRotate {

	private boolean initialized = false;
	private Item item = null;
	private ItemLayout layout = new ItemLayout();
	private final Vector2 directionInitial = new Vector2(),
		direction = new Vector2();
	private float rotation = 0;

	public void execute(PointF pointer) {

		// Position minus pointer is negated, so the vector points from the item position toward
		// the pointer, matching directionInitial.
		layout.getPosition(direction).sub(pointer.x, pointer.y).scl(-1);

		float angle = directionInitial.angle(direction);

		// Java's % wraps values at or above 360 but keeps the sign, so a negative sum stays
		// negative.
		item.setLayout(this.layout.setRotationY(HelperEditor.angleSnap(rotation + angle) % 360));
	}

	public boolean getInitialized() {

		return this.initialized;
	}

	public Item[] start(Item item, PointF pointer) {

		if(item == null) {

			return null;
		}

		initialized = true;
		item.getLayout(layout);
		layout.getPosition(directionInitial).sub(pointer.x, pointer.y).scl(-1);
		rotation = layout.getRotationY();

		return new Item[] { this.item = item };
	}

	public void stop() {

		item = null;
		initialized = false;
	}
}
