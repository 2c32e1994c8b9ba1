/*
 * Moves the points of a wall or ruler with the pointer. start records the pointer start, the
 * wall's first point, its second point relative to the first, the wall's layout position, and each
 * given point's original position. move computes the drag offset, locking it to one axis for walls
 * when the option asks for that. movePoints snaps the offset to the grid, rulers and snap points,
 * then applies it to every point. Positions are appended in start and cleared only in stop, and
 * move pairs them with listPoints by index.
 */
package com.obrera.library.widget.editor.editor2d.painter;

import android.graphics.PointF;

import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemPoint;
import com.obrera.library.model.item.ItemRuler;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.widget.editor.helper.HelperSnapping;
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;

import java.util.ArrayList;
import java.util.List;

class HelperMoveWall {

	private final HelperMoveSnappingRulers helperMoveSnappingRulers;
	private Vector2 positionStart = new Vector2();
	private Vector2 vector = new Vector2(), vectorTemp = new Vector2();
	private List<Vector2> listPositions = new ArrayList<>();
	private ViewOptions viewOptions = null;
	private final HelperSnapping helperSnapping = new HelperSnapping();
	private final Vector2 vectorTemp2 = new Vector2(),
		vectorPointStart = new Vector2(),
		vectorPointEndLocal = new Vector2(),
		vectorPointWall = new Vector2();
	private final ItemLayout layout = new ItemLayout();
	private boolean isRuler = false;
	private ItemPoint[] listSnapPoints = null;

	HelperMoveWall(HelperMoveSnappingRulers helperMoveSnappingRulers) {

		this.helperMoveSnappingRulers = helperMoveSnappingRulers;
	}

	private void movePoints(List<ItemPoint> listPoints) {

		// Snapping is applied to the wall's moved first point rather than the pointer, so the
		// wall's own end lands on the grid or a ruler.
		if(viewOptions.gridSnap || viewOptions.snapToRulers) {

			vectorTemp.set(vectorPointStart).add(vector);

			helperSnapping.snapToGridPoint(viewOptions, vectorTemp);

			// If the first point misses every ruler, the second point is tried by adding the end
			// offset, and subtracting it afterwards turns the result back into a first-point
			// position.
			if(viewOptions.snapToRulers && !helperMoveSnappingRulers.snapPoint(vectorTemp)) {

				helperMoveSnappingRulers.snapPoint(vectorTemp.add(vectorPointEndLocal));

				vectorTemp.sub(vectorPointEndLocal);
			}

			// The offset is rebuilt from the snapped first point, so every point moves by the same
			// snapped amount.
			vector.set(vectorTemp).sub(vectorPointStart);
		}

		snap(listPoints, vector);

		for(int i = 0; i < listPositions.size(); i++) {

			Vector2 position = listPositions.get(i);
			ItemPoint point = listPoints.get(i);

			point.setPoint(position.x + vector.x, position.y + vector.y);
		}
	}

	private void snap(List<ItemPoint> listPoints, Vector2 vector) {

		// start sets listSnapPoints only for rulers, so only ruler moves snap to points.
		if(listSnapPoints == null || !viewOptions.snapToPoints) {

			return;
		}

		for(ItemPoint point : listSnapPoints) {

			if(listPoints.contains(point)) {

				continue;
			}

			point.getPoint(vectorTemp, true);

			for(int i = 0; i < listPositions.size(); i++) {

				Vector2 position = listPositions.get(i);

				// 225 is 15 squared, so a snap point within 15 units of a moved position, taken
				// with the wall's layout position added, captures it.
				if(vectorTemp.dst2(vectorTemp2.set(position).add(vector).add(vectorPointWall)) <= 225f) {

					// The offset is shifted by the gap so the moved point lands exactly on the
					// snap point, and the first match ends the search.
					vector.add(vectorTemp.sub(vectorTemp2));
					return;
				}
			}
		}
	}

	void move(Vector2 pointer, List<ItemPoint> listPoints) {

		// Example: start (0,0), pointer (10,4) gives (-10,-4); since |x| >= |y|, the offset is
		// (10,0). A pointer back at the start returns with no move.
		if(viewOptions.moveWallsOnOneDimension && !isRuler) {

			vector.set(positionStart).sub(pointer.x, pointer.y);

			if(vector.x != 0 && Math.abs(vector.x) >= Math.abs(vector.y)) {

				vector.set(pointer.x - positionStart.x, 0);

			} else if(vector.y != 0) {

				vector.set(0, pointer.y - positionStart.y);

			} else {

				return;
			}

		} else {

			vector.set(pointer.x - positionStart.x, pointer.y - positionStart.y);
		}

		movePoints(listPoints);
	}

	void start(ItemWall wall, PointF pointer, List<ItemPoint> listPoints, ItemPoint[] listSnapPoints, ViewOptions viewOptions) {

		isRuler = wall instanceof ItemRuler;
		this.listSnapPoints = !isRuler ? null : listSnapPoints;
		this.viewOptions = viewOptions;
		positionStart.set(pointer.x, pointer.y);
		wall.getPoint(vectorPointStart, true, true);
		wall.getPoint(vectorPointEndLocal, true, false).sub(vectorPointStart);
		wall.getLayout(layout).getPosition(vectorPointWall);

		for(ItemPoint point : listPoints) {

			listPositions.add(point.getPoint(new Vector2(), false));
		}
	}

	void stop() {

		listPositions.clear();
	}
}
