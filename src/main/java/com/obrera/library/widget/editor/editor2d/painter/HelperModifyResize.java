/*
 * Drives an interactive resize of one item, either from one edge or along the diagonal from the
 * top-left corner. start records the pointer, the item's layout and its rotated bounds, picks the
 * side being dragged and the axis the drag is measured on, and stores the starting length. Each
 * execute projects the pointer onto that axis and sets the new side length or diagonal. It then
 * snaps the result to the grid and writes the new center and scale back into the item. execute
 * uses item, viewOptions and size, which only a successful start sets.
 */
package com.obrera.library.widget.editor.editor2d.painter;

import android.graphics.PointF;

import com.obrera.library.math.LineSegment;
import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemWindow;
import com.obrera.library.services.Rectangle;
import com.obrera.library.widget.editor.editor2d.drawable.gizmo.DrawableUIGizmo;
import com.obrera.library.widget.editor.editor2d.painter.Data.ItemModification;
import com.obrera.library.widget.editor.helper.HelperSnapping;
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;

import static com.obrera.library.widget.editor.editor2d.painter.Data.ItemModification.ResizeXFromLeft;
import static com.obrera.library.widget.editor.editor2d.painter.Data.ItemModification.ResizeXFromRight;
import static com.obrera.library.widget.editor.editor2d.painter.Data.ItemModification.ResizeXYFromTopLeft;
import static com.obrera.library.widget.editor.editor2d.painter.Data.ItemModification.ResizeYFromBottom;
import static com.obrera.library.widget.editor.editor2d.painter.Data.ItemModification.ResizeYFromTop;

class HelperModifyResize {

	/**
	 * Edge resizes use its x (1) as the floor, and the diagonal resize uses its length (about
	 * 1.414).
	 */
	private static final Vector2 MINIMUM_SIZE = new Vector2(1, 1);

	private final Rectangle bounds = new Rectangle();
	private final Vector2 pointInitial = new Vector2(),
		direction = new Vector2(),
		temp = new Vector2(),
		temp2 = new Vector2(),
		temp3 = new Vector2(),
		temp4 = new Vector2(),
		size = new Vector2();

	private float length = 0;
	private boolean initialized = false;
	private Item item = null;
	private ItemLayout layout = new ItemLayout();
	private ItemModification resizeType = ResizeXYFromTopLeft;
	private Rectangle.Side resizeSide = Rectangle.Side.Left;
	private final HelperSnapping helperSnapping = new HelperSnapping();
	private ViewOptions viewOptions = null;

	public void execute(PointF pointer) {

		// The pointer is projected onto the line through the initial pointer and the initial
		// pointer plus direction, and the result is added to the starting length.
		float project = LineSegment.Companion.project(
			temp2.set(pointer.x, pointer.y),
			temp3.set(pointInitial.x, pointInitial.y),
			temp4.set(pointInitial.x, pointInitial.y).add(direction.x, direction.y));

		if(resizeType == ResizeXFromRight || resizeType == ResizeXFromLeft || resizeType == ResizeYFromBottom || resizeType == ResizeYFromTop) {

			// Example: length 100 with projection -150 gives max(1, -50) = 1, so the side never
			// collapses below one unit.
			bounds.setSizeFromSide(resizeSide, Math.max(MINIMUM_SIZE.x, length + project));

			helperSnapping.snapToGridRectangleSizeFromSide(viewOptions, bounds, resizeSide);

		} else if(resizeType == ResizeXYFromTopLeft) {

			bounds.setSizeByDiagonalFromTopLeft(Math.max(MINIMUM_SIZE.len(), length + project));

			helperSnapping.snapToGridRectangleSizeDiagonal(viewOptions, bounds);
		}

		// Only one side or corner moves, so the center shifts, and the layout position follows the
		// new bounds' center.
		layout.setPosition(bounds.getCenter(temp));

		if(item instanceof ItemWindow) {

			// For windows, the first scale factor comes from the height ratio and the second is
			// fixed at 1.
			layout.setScale(bounds.getHeight() / size.y, 1);

		} else {

			// Scale is the new bounds size over the item size read in start; for example, width
			// 200 over size.x 100 gives 2.
			layout.setScale(bounds.getWidth() / size.x, bounds.getHeight() / size.y);
		}

		item.setLayout(layout);
	}

	public boolean getInitialized() {

		return this.initialized;
	}

	/**
	 * A null item returns null and leaves all state untouched. Otherwise the item is stored and
	 * returned as a one-element array.
	 */
	public Item[] start(Item item, PointF pointer, ItemModification type, ViewOptions viewOptions) {

		if(item == null) {

			return null;
		}

		initialized = true;
		this.viewOptions = viewOptions;
		pointInitial.set(pointer.x, pointer.y);
		item.getLayout(layout);

		resizeType = type;
		// Bounds are built from the layout position and the gizmo size, then rotated by the
		// layout's Y rotation.
		bounds.set(layout.getPosition(temp), DrawableUIGizmo.getItemSize(item, layout, size)).rotate(layout.getRotationY());

		if(resizeType == ResizeXFromRight || resizeType == ResizeXFromLeft) {

			resizeSide = resizeType == ResizeXFromRight ? Rectangle.Side.Right : Rectangle.Side.Left;
			length = bounds.getWidth();
			direction.set(resizeSide == Rectangle.Side.Right ? -1 : 1, 0);

		} else if(resizeType == ResizeYFromBottom || resizeType == ResizeYFromTop) {

			resizeSide = resizeType == ResizeYFromBottom ? Rectangle.Side.Bottom : Rectangle.Side.Top;
			length = bounds.getHeight();
			direction.set(0, resizeSide == Rectangle.Side.Bottom ? -1 : 1);

		} else {

			length = bounds.getDiagonalLength();
			direction.set(1, 1);
		}

		// Rotating direction with the item makes the drag axis follow the item's orientation
		// rather than the screen axes.
		direction.rotate(layout.getRotationY());
		// size was filled by getItemSize for the bounds and is overwritten here, so execute
		// divides by this value.
		item.getSize(size, false);

		return new Item[] { this.item = item };
	}

	public void stop() {

		item = null;
		initialized = false;
	}
}
