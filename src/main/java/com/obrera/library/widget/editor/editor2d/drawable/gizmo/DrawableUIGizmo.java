/*
 * Selection gizmo for one editor item: it draws an outline box around the item with resize and
 * rotate handles and reports which handle a touch lands on. setup() rebuilds the outline path,
 * stroke width and handle positions only when the shared GizmoState reports a change, then widens
 * the hit bounds to cover every handle. draw() and pointOnPart() read that cached path, bounds and
 * handle array, so setup must run first for a given item. While a modification is active, only its
 * handle is drawn, and the box is hidden during rotation.
 */
package com.obrera.library.widget.editor.editor2d.drawable.gizmo;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemDoor;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemUnknown;
import com.obrera.library.model.item.ItemWindow;
import com.obrera.library.services.Rectangle;
import com.obrera.library.widget.editor.editor2d.Scene2D;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableEditorCanvas;
import com.obrera.library.widget.editor.editor2d.drawable.DrawableEditorUI;
import com.obrera.library.widget.editor.editor2d.painter.Data;

public class DrawableUIGizmo implements DrawableEditorUI {
	private final Vector2 temp = new Vector2();
	private final Vector2 tempLine = new Vector2();
	private final Vector2 tempInnerStart = new Vector2();
	private final Vector2 tempInnerEnd = new Vector2();
	private final Vector2 tempLineStart = new Vector2();
	private final Vector2 tempLineEnd = new Vector2();
	private final Vector2 tempBorder = new Vector2();

	private final RectF bounds = new RectF();
	private final GizmoState state = new GizmoState();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	/**
	 * pointOnPart checks handles in this order and returns the first enabled match, so overlapping
	 * handle bounds resolve to the earlier entry.
	 */
	private final GizmoHandle[] handles = new GizmoHandle[] {
		new GizmoHandleResize(Data.ItemModification.ResizeXFromLeft, null),
		new GizmoHandleResize(Data.ItemModification.ResizeXFromRight, null),
		new GizmoHandleResize(Data.ItemModification.ResizeYFromTop, null),
		new GizmoHandleResize(Data.ItemModification.ResizeYFromBottom, null),
		new GizmoHandleResize(Data.ItemModification.ResizeXYFromTopLeft, GizmoHandle.ICON_ARROW),
		new GizmoHandleRotate(Data.ItemModification.Rotate, GizmoHandle.ICON_ROTATE)
	};

	public DrawableUIGizmo() {
		paint.setColor(0xff00b368);
		paint.setStyle(Paint.Style.STROKE);
	}

	private void drawBox(Canvas canvas) {
		canvas.drawPath(path, paint);
	}

	private GizmoHandle getHandle(Data.ItemModification part) {
		for (GizmoHandle handle : handles) {
			if (handle.part == part) {
				return handle;
			}
		}
		throw new RuntimeException("GizmoHandle missing: " + part);
	}

	private GizmoHandleResize getHandleResize(Data.ItemModification part) {
		return (GizmoHandleResize)getHandle(part);
	}

	/**
	 * Adds a gap on each side of the item size and enforces a minimum, then rotates and moves the
	 * box to the center. Example: pixelSize 2 gives a minimum of 150 and a gap of max(10, 40) =
	 * 40, so size (100, 50) becomes (180, 150). The gap never drops below 10.
	 */
	public static Rectangle getItemBox(Rectangle item, float pixelSize, Vector2 center, Vector2 size, float angle) {
		final float ITEM_SIZE_MIN = 75f * pixelSize;
		final float ITEM_SIZE_GAP = Math.max(10f, 20f * pixelSize);

		item.set(
			Math.max(ITEM_SIZE_MIN, size.x + (ITEM_SIZE_GAP + ITEM_SIZE_GAP)),
			Math.max(ITEM_SIZE_MIN, size.y + (ITEM_SIZE_GAP + ITEM_SIZE_GAP))
		);
		item.rotate(angle);
		item.translate(center);
		return item;
	}

	public static Vector2 getItemSize(Item item, ItemLayout layout, Vector2 size) {
		item.getSize(size, true);
		// For windows, size is read again with the flag false, replacing the first result, and its
		// y is multiplied by the layout's x scale.
		if (item instanceof ItemWindow) {
			item.getSize(size, false).y *= layout.getScaleX();
		}
		return size;
	}

	/**
	 * The top-left corner handle resizes both axes, so it counts here and in isResizingY.
	 */
	private boolean isResizingX() {
		final Data.ItemModification active = state.activeModification;
		return active != null && (active == Data.ItemModification.ResizeXFromLeft || active == Data.ItemModification.ResizeXFromRight || active == Data.ItemModification.ResizeXYFromTopLeft);
	}

	private boolean isResizingY() {
		final Data.ItemModification active = state.activeModification;
		return active != null && (active == Data.ItemModification.ResizeYFromBottom || active == Data.ItemModification.ResizeYFromTop || active == Data.ItemModification.ResizeXYFromTopLeft);
	}

	/**
	 * Appends one side with lineTo, so the path's current point must already be at this side's
	 * start, which is where the previous side ended; inverted traces the side from end to start.
	 * With an arrowSize, the side carries a size marker instead: a centered segment of that length
	 * with 12-pixel cross ticks and 6-pixel gaps. For example, with pixelSize 1, side 100 and
	 * arrowSize 40, it draws 0 to 24, ticks at 30 and 70, segment 30 to 70, then 76 to 100.
	 */
	private void setupSidePath(Rectangle.Side side, boolean inverted, Float arrowSize) {
		if (inverted) {
			state.box.getSideEnd(side, tempLineStart);
			state.box.getSideStart(side, tempLineEnd);
		} else {
			state.box.getSideEnd(side, tempLineEnd);
			state.box.getSideStart(side, tempLineStart);
		}
		if (arrowSize == null) {
			path.lineTo(tempLineEnd.x, tempLineEnd.y);
		} else {
			tempLine.set(tempLineEnd).sub(tempLineStart);

			float dimm = 6f * state.pixelSize;

			tempInnerStart.set(tempLine).scl(0.5f).sub(temp.set(tempLine).nor().scl(arrowSize / 2f)).add(tempLineStart);
			tempInnerEnd.set(tempInnerStart).add(temp.set(tempLine).nor().scl(arrowSize));

			tempBorder.set(tempLine).nor().scl(state.pixelSize * 12f / 2f).rotate90(1);

			path.lineTo(temp.set(tempLine).nor().scl(-dimm).add(tempInnerStart).x, temp.y);

			path.moveTo(temp.set(tempInnerStart).sub(tempBorder).x, temp.y);
			path.lineTo(temp.set(tempInnerStart).add(tempBorder).x, temp.y);
			path.moveTo(temp.set(tempInnerEnd).sub(tempBorder).x, temp.y);
			path.lineTo(temp.set(tempInnerEnd).add(tempBorder).x, temp.y);
			path.moveTo(tempInnerStart.x, tempInnerStart.y);
			path.lineTo(tempInnerEnd.x, tempInnerEnd.y);

			path.moveTo(temp.set(tempLine).nor().scl(dimm).add(tempInnerEnd).x, temp.y);
			path.lineTo(tempLineEnd.x, tempLineEnd.y);
		}
	}


	@Override
	public int getLevel() {
		return 665;
	}

	@Override
	public void draw(DrawableEditorCanvas drawable, boolean isReferenceMode, Item groupItem) {
		if (state.item != null) {
			final Data.ItemModification active = state.activeModification;

			if (active == null || !active.equals(Data.ItemModification.Rotate)) {
				drawBox(drawable.canvas);
			}

			for (GizmoHandle handle : handles) {
				// Disabled handles are skipped; while a modification is active, only its own
				// handle is drawn, with active set to true.
				if (!handle.isDisabled() && (active == null || active.equals(handle.part))) {
					handle.draw(drawable.canvas, active != null && active.equals(handle.part));
				}
			}
		}
	}

	@Override
	public RectF getBounds(RectF rect) {
		rect.set(bounds);
		return rect;
	}

	@Override
	public boolean contains(PointF point) {
		// bounds include every handle, so a touch on a handle outside the box still counts.
		return state.item != null && bounds.contains(point.x, point.y);
	}


	public Data.ItemModification pointOnPart(PointF point) {
		if (contains(point)) {
			for (GizmoHandle handle : handles) {
				if (!handle.isDisabled() && handle.bounds.contains(point.x, point.y)) {
					return handle.part;
				}
			}
		}

		return null;
	}

	public void setActiveModification(Data.ItemModification modification) {
		state.setActiveModification(modification);
	}


	@Override
	public void setup(Data data, Scene2D scene, Item item, boolean firstLevel) {
		// When update returns false, the previous path, bounds and handle setup are kept.
		if (state.update(data, item)) {
			paint.setStrokeWidth(state.pixelSize * 2f);

			path.reset();
			// The outline starts at the bottom side's end, and each call continues from where the
			// last one stopped. The left and top sides carry the height and width markers while
			// those axes are being resized.
			path.moveTo(state.box.getSideEnd(Rectangle.Side.Bottom, temp).x, temp.y);
			setupSidePath(Rectangle.Side.Bottom, true, null);
			setupSidePath(Rectangle.Side.Left, false, isResizingY() ? state.sizeOnCanvas.y : null);
			setupSidePath(Rectangle.Side.Top, false, isResizingX() ? state.sizeOnCanvas.x : null);
			setupSidePath(Rectangle.Side.Right, true, null);
			setupSidePath(Rectangle.Side.Bottom, true, null);
			path.computeBounds(bounds, true);

			// Unknown items cannot be resized, windows can be resized only in Y, and doors cannot
			// be rotated. setDisabled runs on every rebuild, whether or not a handle's own setup
			// is skipped by its version check.
			final boolean disabledY = (item instanceof ItemUnknown);
			final boolean disabledX = (item instanceof ItemUnknown) || (item instanceof ItemWindow);
			getHandleResize(Data.ItemModification.ResizeYFromBottom).setup(state, state.box.getSideCenter(Rectangle.Side.Top, temp)).setDisabled(disabledY);
			getHandleResize(Data.ItemModification.ResizeYFromTop).setup(state, state.box.getSideCenter(Rectangle.Side.Bottom, temp)).setDisabled(disabledY);
			getHandleResize(Data.ItemModification.ResizeXFromRight).setup(state, state.box.getSideCenter(Rectangle.Side.Left, temp)).setDisabled(disabledX);
			getHandleResize(Data.ItemModification.ResizeXFromLeft).setup(state, state.box.getSideCenter(Rectangle.Side.Right, temp)).setDisabled(disabledX);
			getHandleResize(Data.ItemModification.ResizeXYFromTopLeft).setup(state, state.box.getSideStart(Rectangle.Side.Right, temp)).setDisabled(disabledX);
			getHandleResize(Data.ItemModification.Rotate).setup(state, state.box.getSideEnd(Rectangle.Side.Right, temp)).setDisabled(state.item instanceof ItemDoor);

			for (GizmoHandle handle : handles) {
				bounds.union(handle.bounds);
			}
		}
	}

	@Override
	public void layout(ItemLayout layout) {

	}

}
