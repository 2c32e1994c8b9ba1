/*
 * Snaps a point onto nearby ruler segments during a move. start turns each ruler into its two end
 * points, stores them in a flat array and sets the capture distance from the view options.
 * snapPoint picks the closest segment within that distance, moves the point onto that segment's
 * line, and pulls it onto an end point when it is close enough. stop drops the segments, so
 * snapPoint returns false.
 */
package com.obrera.library.widget.editor.editor2d.painter;

import com.obrera.library.math.Intersector;
import com.obrera.library.math.LineSegment;
import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.ItemRuler;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.widget.editor.helper.HelperSnapping;
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;

import java.util.ArrayList;
import java.util.List;

class HelperMoveSnappingRulers {

	/**
	 * Entries i and i + 1 are the two ends of one ruler; null when ruler snapping is off or there
	 * are no rulers.
	 */
	private Vector2[] rulers = null;
	private final HelperSnapping helperSnapping = new HelperSnapping();
	private final Vector2 vectorPoint = new Vector2(),
		vectorSegment = new Vector2();
	private float snappingDistance = 0, snappingDistance2 = 0;

	boolean snapPoint(Vector2 point) {

		if(rulers == null) {

			return false;
		}

		Float distanceMin = null;
		int indexMin = -1;

		for(int i = 0; i < rulers.length; i += 2) {

			float distance = Intersector.INSTANCE.distanceSegmentPoint(rulers[i], rulers[i + 1], point);

			// The strict < ignores a segment at exactly the capture distance, and on a tie the
			// earlier ruler is kept.
			if(distance < snappingDistance && (distanceMin == null || distance < distanceMin)) {

				distanceMin = distance;
				indexMin = i;
			}
		}

		if(indexMin < 0) {

			return false;
		}

		vectorSegment.set(rulers[indexMin + 1]).sub(rulers[indexMin]);
		vectorPoint.set(point);

		// vectorPoint was made relative to the segment start, so the point becomes start plus the
		// unit direction times its projection; the result is not clamped to the segment.
		point.set(vectorSegment).nor().
			scl(LineSegment.Companion.project(vectorPoint.sub(rulers[indexMin]), vectorSegment)).
			add(rulers[indexMin]);

		// Squared distances avoid a square root. When both ends are close, the first end wins.
		if(rulers[indexMin].dst2(point.x, point.y) < snappingDistance2) {

			point.set(rulers[indexMin]);
		}
		else if(rulers[indexMin + 1].dst2(point.x, point.y) < snappingDistance2) {

			point.set(rulers[indexMin + 1]);
		}

		return true;
	}

	void start(ViewOptions viewOptions, ItemRuler[] listRulers) {

		if(!viewOptions.snapToRulers) {

			rulers = null;
			return;
		}

		// Example: with grid snapping on and gridSize 20, capture is 40 and squared 1600; with it
		// off, capture is 30 and squared 900.
		float snappingDistance = viewOptions.gridSnap ? viewOptions.gridSize : 15;
		this.snappingDistance = snappingDistance * 2;
		this.snappingDistance2 = (float) Math.pow(this.snappingDistance, 2);

		List<Vector2> listPoints = new ArrayList<>();

		for(ItemWall ruler : listRulers) {

			listPoints.add(ruler.getPoint(new Vector2(), true, true));
			listPoints.add(ruler.getPoint(new Vector2(), true, false));
		}

		this.rulers = listPoints.isEmpty() ? null : listPoints.toArray(new Vector2[0]);
	}

	void stop() {

		this.rulers = null;
	}
}
