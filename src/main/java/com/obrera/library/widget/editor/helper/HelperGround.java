/*
 * Computes the usable floor area of a room from its walls. The floor outline comes from each
 * wall's bottom segment and is triangulated. The area covered by visible wall footprints is then
 * subtracted from the triangle area. A union-based path handles outlines that JTS reports invalid,
 * a per-wall subtraction path handles the rest, and the raw triangle area is the fallback when JTS
 * throws a TopologyException.
 */
package com.obrera.library.widget.editor.helper;

import com.badlogic.gdx.utils.FloatArray;
import com.obrera.library.math.LineSegment;
import com.obrera.library.math.Vector2;
import com.obrera.library.services.utility.MathUtils;
import com.obrera.library.math.TessellatorLibTess2;
import com.obrera.library.walls.WallsInfo;
import com.obrera.library.walls.WallsInfoWall;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.geom.TopologyException;
import org.locationtech.jts.geom.Triangle;
import org.locationtech.jts.operation.union.UnaryUnionOp;

public class HelperGround {

	public static float area(WallsInfo info) {

		return area(info == null ? null : info.get());
	}


	/**
	 * Unions all visible wall polygons first, so overlapping wall pieces count once, then
	 * subtracts their overlap with the union of the floor triangles.
	 */
	private static float areaForAnyRoom(WallsInfoWall[] wallsFinal, float[] floorVertices) throws TopologyException {

		final List<Polygon> wallPolygons = new LinkedList<>();

		for (WallsInfoWall roomWallInfo : wallsFinal) {

			// Hidden walls take no floor space and are left out.
			if (roomWallInfo.getWall().isHidden()) {

				continue;
			}

			wallPolygons.add(createWallPolygon(roomWallInfo));
		}

		final GeometryFactory factory = MathUtils.INSTANCE.getGEOMETRY_FACTORY();
		final Geometry wallsPolygon = UnaryUnionOp.union(factory.createGeometryCollection(wallPolygons.toArray(new Polygon[0])));

		final Geometry intersection = wallsPolygon.intersection(UnaryUnionOp.union(factory.createGeometryCollection(toGeometriesTriangles(floorVertices))));

		return area(floorVertices) - (float) intersection.getArea();
	}


	/**
	 * Each wall's overlap is subtracted separately, so a piece shared by two walls is taken twice
	 * and the total can go negative; Math.max clamps it to 0. A non-positive floor skips the
	 * walls.
	 */
	private static float areaForNotSelfIntersecting(WallsInfoWall[] wallsFinal, float[] floorVertices) {

		float floor = area(floorVertices);

		if (floor > 0) {

			for (WallsInfoWall roomWallInfo : wallsFinal) {

				if (roomWallInfo.getWall().isHidden()) {

					continue;
				}

				floor -= areaOnRoom(toGeometriesTriangles(floorVertices), roomWallInfo);
			}
		}

		return Math.max(0, floor);
	}


	/**
	 * A wall polygon that JTS reports invalid adds nothing to the total.
	 */
	private static float areaOnRoom(Geometry[] floorPolygon, WallsInfoWall roomWallInfo) {

		final Geometry wallPolygon = createWallPolygon(roomWallInfo);
		double area = 0;

		for (Geometry floor : floorPolygon) {

			if (wallPolygon.isValid()) {

				area += wallPolygon.intersection(floor).getArea();

			} else {

				roomWallInfo.getMiddle();
			}
		}

		return (float) area;
	}


	/**
	 * Ring order: start of each start segment, top start, the end segments' end points in reverse,
	 * then bottom end and bottom start.
	 */
	private static Polygon createWallPolygon(WallsInfoWall roomWallInfo) {

		final GeometryFactory factory = MathUtils.INSTANCE.getGEOMETRY_FACTORY();

		final List<Coordinate> coordinates = new LinkedList<>();
		for (LineSegment start : roomWallInfo.getStart()) {

			coordinates.add(MathUtils.toCoordinate(start.getStart()));
		}

		coordinates.add(MathUtils.toCoordinate(roomWallInfo.getTop().getStart()));

		for (int index = roomWallInfo.getEnd().length - 1; index >= 0; index--) {

			coordinates.add(MathUtils.toCoordinate(roomWallInfo.getEnd()[index].getEnd()));
		}

		coordinates.add(MathUtils.toCoordinate(roomWallInfo.getBottom().getEnd()));
		coordinates.add(MathUtils.toCoordinate(roomWallInfo.getBottom().getStart()));

		return factory.createPolygon(coordinates.toArray(new Coordinate[0]));
	}


	/**
	 * Joins every wall's bottom start and end, then repeats the first point because a JTS ring
	 * must be closed. An empty array gives an empty polygon.
	 */
	private static Polygon toFloorPolygon(WallsInfoWall[] wallsFinal) {

		if (wallsFinal.length <= 0) {

			return MathUtils.INSTANCE.getGEOMETRY_FACTORY().createPolygon();
		}

		final List<Coordinate> coordinates = new LinkedList<>();

		for (WallsInfoWall wallInfo : wallsFinal) {

			coordinates.add(MathUtils.toCoordinate(wallInfo.getBottom().getStart()));
			coordinates.add(MathUtils.toCoordinate(wallInfo.getBottom().getEnd()));
		}

		coordinates.add(MathUtils.toCoordinate(wallsFinal[0].getBottom().getStart()));

		return MathUtils.INSTANCE.getGEOMETRY_FACTORY().createPolygon(coordinates.toArray(new Coordinate[0]));
	}


	/**
	 * Reads six floats per triangle, so the length must be a multiple of 6. Zero-area triangles,
	 * such as three collinear points, are dropped before the JTS union and intersection.
	 */
	private static Polygon[] toGeometriesTriangles(float[] vertices) {

		final GeometryFactory gf = MathUtils.INSTANCE.getGEOMETRY_FACTORY();
		final List<Geometry> result = new LinkedList<>();

		for (int index = 0; index < vertices.length; ) {

			// closed ring: the last point repeats the first one
			final Polygon triangle = gf.createPolygon(new Coordinate[]{
									new Coordinate(vertices[index + 4], vertices[index + 5]),
									new Coordinate(vertices[index], vertices[index + 1]),
									new Coordinate(vertices[index + 2], vertices[index + 3]),
									new Coordinate(vertices[index + 4], vertices[index + 5])
			});

			if (triangle.getArea() > 0) {

				result.add(triangle);
			}

			index += 6;
		}

		return result.toArray(new Polygon[0]);
	}


	private static float[] triangulate(WallsInfoWall[] wallsFinal) {

		final List<Vector2> vector2List = new ArrayList<>();

		for (WallsInfoWall wall : wallsFinal) {

			vector2List.add(wall.getBottom().getStart());
			vector2List.add(wall.getBottom().getEnd());
		}

		return triangulate(vector2List.toArray(new Vector2[0]));
	}


	private static float area(WallsInfoWall[] wallsFinal) {

		if (wallsFinal == null || wallsFinal.length < 2) {

			return 0;
		}

		float area;
		final float[] floorVertices = triangulate(wallsFinal);
		Float check = null;

		try {

			final Polygon floorPolygon = toFloorPolygon(wallsFinal);

			// Only an invalid outline, such as a self-intersecting one, takes the union path. A
			// TopologyException there leaves check null, so the per-wall path runs next.
			if (!floorPolygon.isValid()) {

				check = areaForAnyRoom(wallsFinal, floorVertices);
			}

		} catch (TopologyException e) {
		}

		if (check == null) {

			try {

				check = areaForNotSelfIntersecting(wallsFinal, floorVertices);

			} catch (TopologyException e) {

				// If the per-wall path also fails, the raw triangle area is used with no wall
				// deduction.
				check = area(floorVertices);
			}
		}

		area = check;

		// Divides by 100 * 100, e.g. a summed area of 120000 gives 12.
		return area / (100 * 100);
	}


	/**
	 *
	 * @param face floor points
	 * @return array of triangle vertices
	 */
	public static float[] triangulate(Vector2[] face) {

		FloatArray points = new FloatArray();

		Vector2 prev = null;

		for (int i = 0; i < face.length; i++) {

			Vector2 point = face[i];

			// Only a point equal to the one just kept is skipped, e.g. a wall's bottom end that
			// equals the next wall's bottom start. The last and first points are never compared.
			if (prev != null && prev.equals(point)) {

				continue;
			}

			points.add(point.x);
			points.add(point.y);

			prev = point;
		}

		float[] result = TessellatorLibTess2.INSTANCE.getINSTANCE().tessellate(points.toArray(), false);

		points.clear();

		return result;
	}


	/**
	 * Sums the unsigned JTS Triangle.area of each six-float group, e.g. (0,0),(400,0),(0,300) adds
	 * 60000. The three Coordinates are reused across triangles.
	 */
	private static float area(float[] floorVertices) {

		float area = 0;
		final Coordinate p0 = new Coordinate(), p1 = new Coordinate(), p2 = new Coordinate();

		for (int index = 0; index < floorVertices.length; ) {

			p0.x = floorVertices[index++]; p0.y = floorVertices[index++];
			p1.x = floorVertices[index++]; p1.y = floorVertices[index++];
			p2.x = floorVertices[index++]; p2.y = floorVertices[index++];

			area += Triangle.area(p0, p1, p2);
		}

		return area;
	}
}
