/*
 * Applies one first-person move step to a NavigationState, then corrects the resulting camera
 * position against scene obstacles on the XZ plane. move records the old position, moves the
 * target or the position, and passes both positions to moveAroundObstacles: near an open door the
 * step stands unchanged, otherwise moveAroundWalls checks the nearest wall and, when it is inside
 * the clearance, pushes the position out and slides it along the wall or around its end. If any
 * other wall is too close to the corrected point, the step is cancelled back to the old position.
 * All intermediate vectors are reused fields, so each helper result is overwritten by the next
 * call.
 */
package com.obrera.library.widget.editor.editor3d.controller.navigation;

import com.badlogic.gdx.math.Vector3;
import com.obrera.library.math.Intersector;
import com.obrera.library.math.LineSegment;
import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemDoor;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.widget.editor.editor3d.scene3d.Scene3DRenderData;

class HelperNavigationFirstPersonMovement {

	/**
	 * Clearance kept between the player and a wall's surface; distances are measured to the wall
	 * segment minus its thickness at the position.
	 */
	private static final float MINIMUM_DISTANCE = 48f;

	/**
	 * Threshold 0.01 below MINIMUM_DISTANCE, used in the final check against other walls; that
	 * check subtracts no thickness.
	 */
	private static final float MINIMUM_DISTANCE_WITH_ERROR = 47.99f;

	private final Vector3[] tempPositions = new Vector3[] { new Vector3(), new Vector3() };
	private final Vector2[] tempSegment = new Vector2[] { new Vector2(), new Vector2() };
	private final Vector3 temp3 = new Vector3();
	private final Vector2 tempPositionOld = new Vector2(), tempPositionNew = new Vector2();
	private final Vector2 tempPosition = new Vector2();
	private final Vector2 tempDirection = new Vector2();
	private final Vector2 tempNearest = new Vector2();
	private final Vector2 tempAlongWall = new Vector2();
	private final Vector2 tempAlongWallPointOnWall = new Vector2();
	private final Vector2 tempAlongWallDirection = new Vector2();
	private final Vector2 tempRepelFromWall = new Vector2();
	private final ItemLayout tempDoorPointsLayout = new ItemLayout();
	private final Vector2 tempDoorPointsHalf = new Vector2();
	private final Vector3 tempDoorPoints = new Vector3();
	private final Vector2 tempPositionMovingThroughDoor = new Vector2();
	private final Vector2 tempDistanceToDoor = new Vector2(), tempDistanceToDoorVector = new Vector2();

	private Float getDistanceToDoor(Vector2[] doorPoints, Vector2 player) {

		Float distance = null;
		// The projection gives the player's scalar position along the door from doorPoints[0];
		// e.g. with a door from (0,0) to (80,0), player (40,30) projects to 40, inside 0..80, so
		// the distance is 30, while player (100,20) projects past 80 and yields null.
		float doorProjectedPlayer = LineSegment.Companion.project(tempDistanceToDoor.set(player).sub(doorPoints[0]), tempDistanceToDoorVector.set(doorPoints[1]).sub(doorPoints[0]));
		if (!(doorProjectedPlayer < 0) && !(doorProjectedPlayer > tempDistanceToDoorVector.len())) {
			// tempDistanceToDoor can serve as the nearest-point output here because the projection
			// has already used its value.
			distance = getNearestPointOnSegment(doorPoints, player, tempDistanceToDoor).dst(player);
		}
		return distance;
	}

	private Vector2[] getDoorPoints(ItemDoor door, Vector2[] doorPoints) {

		// Half-width vector across the door opening: half of the size's x, rotated by the layout's
		// Y rotation plus 90 degrees; getLayout fills tempDoorPointsLayout here before the next
		// line reads its position.
		tempDoorPointsHalf.set(.5f, 0).scl(door.getSize(tempDoorPoints).x).rotate(door.getLayout(tempDoorPointsLayout).getRotationY() + 90f);
		// The end points are the layout position minus and plus that half vector, so a door of
		// width 80 gives a segment 80 long centred on the door.
		doorPoints[1].set(tempDoorPointsLayout.getPosition(doorPoints[0]));
		doorPoints[0].sub(tempDoorPointsHalf);
		doorPoints[1].add(tempDoorPointsHalf);
		return doorPoints;
	}

	private Vector2 getNearestPointOnSegment(Vector2[] segment, Vector2 position, Vector2 nearest) {

		return Intersector.INSTANCE.nearestSegmentPoint(segment[0], segment[1], position, nearest);
	}

	private Vector2[] getWallPoints(ItemWall wall, Vector2[] wallPoints) {

		wall.getPoint(wallPoints[0], true, true);
		wall.getPoint(wallPoints[1], true, false);
		return wallPoints;
	}

	// true when the position is close enough to an open door to pass through it
	private boolean isMovingThroughOpenDoor(Scene3DRenderData.NavigationObstacle[] obstacles, Vector3 position) {

		tempPositionMovingThroughDoor.set(position.x, position.z);
		//only looking for the closest door obstacles
		Scene3DRenderData.NavigationObstacle closestObstacle = null;
		Float distance = null;
		for (Scene3DRenderData.NavigationObstacle obstacle : obstacles) {
			if (obstacle.item instanceof ItemDoor && !((ItemDoor) obstacle.item).getClosed()) {
				String doorAttachedTo = ((ItemDoor) (obstacle.item)).getAttachedTo();
				Scene3DRenderData.NavigationObstacle wall = null;
				if (doorAttachedTo != null) {
					for (Scene3DRenderData.NavigationObstacle wallObstacle : obstacles) {
						// A door belongs to the first visible wall whose uid ends its attachedTo
						// string; hidden walls never reduce its distance.
						if (wallObstacle.item instanceof ItemWall && !((ItemWall) wallObstacle.item).hidden && doorAttachedTo.endsWith(wallObstacle.item.getUid())) {
							wall = wallObstacle;
							break;
						}
					}
				}
				Float doorDistance = getDistanceToDoor(getDoorPoints((ItemDoor) (obstacle.item), tempSegment), tempPositionMovingThroughDoor);
				if (doorDistance != null) {
					if (wall != null){
						// Subtracting the wall's thickness widens the 48 threshold by that
						// thickness, matching how wall distances are measured.
						doorDistance -= wall.getWallThicknessForPosition(position);
					}
					if (distance == null || doorDistance < distance) {
						distance = doorDistance;
						closestObstacle = obstacle;
					}
				}
			}
		}
		// closestObstacle is only set together with distance, so distance is non-null here.
		if (closestObstacle != null && distance < MINIMUM_DISTANCE) {
			return true;
		} else {
			return false;
		}
	}

	private Vector2 moveAlongWall(Vector2[] wallPoints, Vector2 player, Vector2 playerOld, Vector2 playerNew, float thickness) {

		// player is the step's XZ displacement, so playerAngle holds the length of the step.
		tempAlongWallDirection.set(wallPoints[1]).sub(wallPoints[0]).nor();
		float playerAngle = player.len();
		getNearestPointOnSegment(wallPoints, playerNew, tempAlongWallPointOnWall);
		// A nearest point equal to an end point means the position lies beyond the wall's end, so
		// the step becomes an arc around that end at radius thickness plus MINIMUM_DISTANCE; e.g.
		// thickness 20 gives radius 68, and a step of 10 rotates by 10/68, about 0.15 radians.
		if (tempAlongWallPointOnWall.equals(wallPoints[0]) || tempAlongWallPointOnWall.equals(wallPoints[1])) {
			float inDirectionOfPoint = -1f;
			// The rotation sense is +1 when the angle from the step to the vector from the old
			// position to the end point is positive, otherwise -1.
			if (player.angleRad(tempAlongWall.set(tempAlongWallPointOnWall).sub(playerOld)) > 0) {
				inDirectionOfPoint = 1f;
			}
			tempAlongWallDirection.set(playerNew).sub(tempAlongWallPointOnWall).nor();
			float newDistanceFromPoint = thickness + MINIMUM_DISTANCE;
			return playerNew.set(tempAlongWallDirection.scl(newDistanceFromPoint).rotateRad(inDirectionOfPoint * (playerAngle / newDistanceFromPoint)).add(tempAlongWallPointOnWall));
		} else {
			// Otherwise the position slides parallel to the wall in whichever sense the step
			// points, capped at the distance left to that end; e.g. a step of 10 with 4 left to
			// the end slides 4.
			boolean forward = player.dot(tempAlongWallDirection) >= 0;
			float direction = forward ? 1f : -1f;
			playerAngle = Math.min(tempAlongWall.set(forward ? wallPoints[1] : wallPoints[0]).sub(tempAlongWallPointOnWall).len(), playerAngle);
			return playerNew.add(tempAlongWallDirection.scl(direction * playerAngle));
		}
	}

	private Vector3 moveAroundObstacles(Scene3DRenderData.NavigationObstacle[] obstacles, Vector3 positionOld, Vector3 positionNew) {

		if (obstacles != null && obstacles.length != 0) {
			// tempDirection keeps the XZ step for moveAlongWall; temp3 is only scratch here and is
			// overwritten again if a wall correction is returned.
			tempDirection.set(temp3.set(positionNew).sub(positionOld).x, temp3.z);
			// Near an open door no correction is made, so the player can pass through the doorway.
			if (isMovingThroughOpenDoor(obstacles, positionNew)){
				return null;
			} else {
				return moveAroundWalls(obstacles, positionOld, positionNew);
			}
		}
		return null;
	}

	private Vector3 moveAroundWalls(Scene3DRenderData.NavigationObstacle[] obstacles, Vector3 positionOld, Vector3 positionNew) {

		tempPositionOld.set(positionOld.x, positionOld.z);
		tempPosition.set(positionNew.x, positionNew.z);

		Scene3DRenderData.NavigationObstacle nearestWall = null;
		Float nearestWallDistance = null;
		for (Scene3DRenderData.NavigationObstacle obstacle : obstacles) {
			if (obstacle.item instanceof ItemWall) {
				// Compute distance from the player to the wall
				float distanceFromWall = getNearestPointOnSegment(getWallPoints((ItemWall) obstacle.item, tempSegment), tempPosition, tempNearest).dst(tempPosition) - obstacle.getWallThicknessForPosition(positionOld);
				if (nearestWallDistance == null || distanceFromWall < nearestWallDistance) {
					nearestWall = obstacle;
					nearestWallDistance = distanceFromWall;
				}
			}
		}
		// If the nearest wall is closer than MINIMUM_DISTANCE, keep the player out of the wall
		if (nearestWall != null) {
			// The segment and nearest point are recomputed because the loop above left the shared
			// buffers holding the last wall examined.
			getNearestPointOnSegment(getWallPoints((ItemWall) nearestWall.item, tempSegment), tempPosition, tempNearest);
			float thickness = nearestWall.getWallThicknessForPosition(positionOld);
			if (tempNearest.dst(tempPosition) - thickness < MINIMUM_DISTANCE) {
				// Order matters: the repel sets tempPositionNew from the old position, the slide
				// then adds to it, and both must run before the loop below overwrites tempSegment
				// with other walls.
				moveRepelFromWall(tempSegment, tempPositionOld, tempPositionNew, thickness);
				moveAlongWall(tempSegment, tempDirection, tempPositionOld, tempPositionNew, thickness);
				for (Scene3DRenderData.NavigationObstacle obstacle : obstacles) {
					if (obstacle != nearestWall && obstacle.item instanceof ItemWall && getNearestPointOnSegment(getWallPoints((ItemWall) obstacle.item, tempSegment), tempPositionNew, tempNearest).dst(tempPositionNew) < MINIMUM_DISTANCE_WITH_ERROR) {
						// Any other wall's segment within 47.99 of the corrected point cancels the
						// whole step.
						tempPositionNew.set(tempPositionOld);
						break;
					}
				}
				// Height is kept from the old position; the returned vector is the shared temp3,
				// which move consumes at once.
				return temp3.set(tempPositionNew.x, positionOld.y, tempPositionNew.y);
			}
		}
		return null;
	}

	private Vector2 moveRepelFromWall(Vector2[] wallPoints, Vector2 player, Vector2 playerNew, float thickness) {

		getNearestPointOnSegment(wallPoints, player, tempRepelFromWall);
		// Places the point on the line from the wall's nearest point through the old position, at
		// exactly thickness plus MINIMUM_DISTANCE; e.g. nearest point (0,0), old position (0,30)
		// and thickness 10 give (0,58).
		return playerNew.set(player).sub(tempRepelFromWall).nor().scl(thickness + MINIMUM_DISTANCE).add(tempRepelFromWall);
	}

	void move(NavigationState state, Scene3DRenderData.NavigationObstacle[] obstacles, boolean move, double distance, double sideScrolling) {

		// The old position is captured before moving, into the first scratch slot.
		state.getPosition(tempPositions[0]);

		// The move flag chooses moving the target rather than the position; either way, the camera
		// position read afterwards is what gets corrected.
		if (move) {
			state.moveTarget(distance, sideScrolling);
		} else {
			state.movePosition(distance, sideScrolling);
		}
		Vector3 newPosition = moveAroundObstacles(obstacles, tempPositions[0], state.getPosition(tempPositions[1]));
		// null means no correction, leaving the state as moved.
		if (newPosition != null) {
			state.setPosition(newPosition);
		}
	}
}
