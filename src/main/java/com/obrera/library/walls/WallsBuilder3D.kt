/*
 * Turns one 2D wall outline from a WallsInfo into 3D triangles, handing each triangle to a
 * WallsBuilder3DMesh as a side or a close face. build() is the entry point: it returns null for
 * hidden walls, and otherwise makes a WallsBuilder3DSide for hole and face data. It then emits the
 * top, the hole reveals, end caps or corner extensions, and finally the outer and inner side
 * planes. The WallPart value chooses which of these pieces are emitted. All methods share one
 * four-Vertex temp array, refilling it for each face, and scale plan coordinates by
 * coordinate3DScale, with plan y becoming 3D z and height becoming 3D y.
 */
package com.obrera.library.walls

import com.obrera.library.math.LineSegment
import com.obrera.library.math.RectanglesMerger
import com.obrera.library.math.Tessellator
import com.obrera.library.math.Vector2
import com.obrera.library.math.Vector3
import com.obrera.library.math.Vertex

open class WallsBuilder3D(
	@JvmField protected val info: WallsInfo,
	private val wall: WallsInfoWall,
	private val part: WallPart,
	private val partCloseTop: WallPart?,
	private val coordinate3DScale: Float,
	private val holes: List<WallHole>,
	private val tessellator: Tessellator,
	private val rectanglesMerger: RectanglesMerger,
	@JvmField protected val builder: WallsBuilder3DMesh
) {
	/**
	 * True when the info has no height, the wall is flagged hidden, or the info has no origin;
	 * build() then emits nothing.
	 */
	@JvmField val hidden: Boolean

	/**
	 * AllExceptSides omits side planes and end caps; SideOutdoor and SideIndoor emit one side
	 * plane; CloseStart and CloseEnd emit one end cap; the top is drawn only when partCloseTop is
	 * CloseTop.
	 */
	enum class WallPart {
		All, AllExceptSides, SideOutdoor, SideIndoor, CloseStart, CloseEnd, CloseTop
	}

	@JvmField protected val origin: Vector2?

	init {
		origin = info.getOrigin()
		this.hidden = info.height <= 0 || wall.wall.isHidden || origin == null
	}

	/**
	 * Invert swaps the first and third vertex, reversing the winding so the face turns the other
	 * way.
	 */
	private fun buildWallCloseTriangle(vertex0: Vertex, vertex1: Vertex, vertex2: Vertex, invert: Boolean) {
		if (invert) {
			buildWallCloseTriangle(vertex2, vertex1, vertex0, false)
		} else {
			builder.buildClose(vertex0, vertex1, vertex2)
		}
	}

	/**
	 * Builds reveal faces that line each hole through the wall thickness. Holes are flat pairs of
	 * position-along-wall and height, and the i-th top hole is paired with the i-th bottom hole; a
	 * pair with different point counts is skipped. Each outline edge, closing back to the first
	 * point, becomes a quad between the top and bottom side lines. For example, a four-corner hole
	 * has 8 floats, so its edges start at j = 0, 2, 4 and 6, and the last edge joins back to index
	 * 0.
	 */
	private fun buildWallHolesClose(temp: Array<Vertex>, info: WallsBuilder3DSide) {
		val sideB = wall.bottom
		val sideA = wall.top

		for (i in info.top.holes.indices) {
			val holeA = info.top.holes[i]
			val holeB = info.bottom.holes[i]

			if (holeA.size != holeB.size) {
				continue
			}

			val verticesUV = arrayOf(Vector2(), Vector2(), Vector2(), Vector2())
			val lineV = Vector2()
			val lineN = Vector3(0f, 0f, 0f)

			for (j in 0 until holeA.size step 2) {
				verticesUV[0].set(holeA[j], holeA[j + 1])
				verticesUV[1].set(holeB[j], holeB[j + 1])

				if (j == holeA.size - 2) {
					verticesUV[2].set(holeA[0], holeA[1])
					verticesUV[3].set(holeB[0], holeB[1])
				} else {
					verticesUV[2].set(holeA[j + 2], holeA[j + 3])
					verticesUV[3].set(holeB[j + 2], holeB[j + 3])
				}

				// The edge direction turned 90 degrees is the reveal's 2D normal; its along-wall
				// part is spread onto the wall direction's x and z, while its height part stays y.
				lineV.set(verticesUV[2].x, verticesUV[2].y)
					.sub(verticesUV[0].x, verticesUV[0].y)
					.nor()
					.rotate90(-1)

				lineN.set(
					lineV.x * sideA.direction.x,
					lineV.y,
					lineV.x * sideA.direction.y
				)

				// Even temp entries lie on the top side line and odd ones on the bottom line; both
				// triangles share temp[0].
				setVertexProjection(temp[0], sideA, verticesUV[0], lineN)
				setVertexProjection(temp[1], sideB, verticesUV[1], lineN)
				setVertexProjection(temp[2], sideA, verticesUV[2], lineN)
				setVertexProjection(temp[3], sideB, verticesUV[3], lineN)

				builder.buildClose(temp[3], temp[1], temp[0])
				builder.buildClose(temp[2], temp[3], temp[0])
			}

		}
	}

	/**
	 * The outer face uses wall.bottom and the inner face uses wall.top. The plane honours part,
	 * while the start and end extensions are drawn whenever a segment is passed.
	 */
	private fun buildWallSide(temp: Array<Vertex>, infoSide: WallsBuilder3DSide, outer: Boolean, startSegment: LineSegment?, endSegment: LineSegment?) {
		val line = if (outer) wall.bottom else wall.top
		val length = to3DScale(line.length)

		if (part == WallPart.All || part == WallPart.SideOutdoor && outer || part == WallPart.SideIndoor && !outer) {
			buildWallSidePlane(temp, infoSide, outer, line)
		}

		buildWallSideExtension(temp, outer, true,  length, startSegment)
		buildWallSideExtension(temp, outer, false, length, endSegment)
	}

	private fun buildWallSideExtension(temp: Array<Vertex>, outer: Boolean, startSide: Boolean, sideLength: Float, extension: LineSegment?) {
		// A null or zero-length segment means there is no extension at that end.
		if (extension == null || extension.length <= 0) {
			return
		}

		// New vectors are scaled, so the segment's own points are left as they are.
		val startPoint = to3DScale(Vector2(extension.start))
		val endPoint = to3DScale(Vector2(extension.end))

		val direction = Vector2(extension.direction)
		// The start end rotates +90 degrees and the finish end rotates -90 degrees, the same as
		// buildWallClose.
		val directionN = direction.rotate90(if (startSide) +1 else -1)
		val extH = to3DScale(info.height)
		val extW = to3DScale(extension.length)

		for (i in temp.indices) {
			temp[i].normal.set(directionN.x, 0f, directionN.y)
		}

		// texture offsets continue the side plane: outer side from its start, inner side from its end
		val offsetStart: Float
		val offsetEnd: Float
		if (outer) {
			// With sideLength 300 and extW 20, u runs 300 to 320 at the outer start, 0 to -20 at
			// the outer end, -20 to 0 at the inner start, and 300 to 320 at the inner end.
			val x = if (startSide) sideLength else 0f
			offsetStart = x
			offsetEnd = x + extW * (if (startSide) 1 else -1)
		} else {
			val x = if (startSide) 0f else sideLength
			offsetEnd = x
			offsetStart = x + extW * (if (startSide) -1 else 1)
		}

		// Quad corners are 0 end-top, 1 start-top, 2 start-bottom and 3 end-bottom; v is minus the
		// height, so it is 0 at the floor.
		temp[0].position.set(endPoint.x, extH, endPoint.y);   temp[0].uv.set(offsetEnd, -extH)
		temp[1].position.set(startPoint.x, extH, startPoint.y); temp[1].uv.set(offsetStart, -extH)
		temp[2].position.set(startPoint.x, 0f, startPoint.y);   temp[2].uv.set(offsetStart, 0f)
		temp[3].position.set(endPoint.x, 0f, endPoint.y);     temp[3].uv.set(offsetEnd, 0f)

		// The finish end flips the winding to match its flipped normal.
		buildWallSideExtensionTriangle(temp[0], temp[1], temp[2], outer, !startSide)
		buildWallSideExtensionTriangle(temp[0], temp[2], temp[3], outer, !startSide)
	}

	private fun buildWallSideExtensionTriangle(vertex0: Vertex, vertex1: Vertex, vertex2: Vertex, outer: Boolean, invert: Boolean) {
		if (invert) {
			buildWallSideExtensionTriangle(vertex2, vertex1, vertex0, outer, false)
		} else {
			builder.buildSide(vertex0, vertex1, vertex2, outer)
		}
	}

	/**
	 * Places a reveal vertex: vertexC.x is a distance along line from its start and vertexC.y is
	 * the height. Both of these and the line start are scaled, but the direction is not.
	 */
	private fun setVertexProjection(vertex: Vertex, line: LineSegment, vertexC: Vector2, lineN: Vector3) {
		val x = to3DScale(vertexC.x)

		vertex.uv.set(0f, 0f)
		vertex.normal.set(lineN)

		vertex.position.set(
			to3DScale(line.start.x) + line.direction.x * x,
			to3DScale(vertexC.y),
			to3DScale(line.start.y) + line.direction.y * x
		)
	}

	private fun to3DScale(value: Float) = value * coordinate3DScale

	/**
	 * Returns null and emits nothing when hidden; otherwise returns the side data used for the
	 * faces.
	 */
	fun build(): WallsBuilder3DSide? {
		if (hidden) {
			return null
		}

		val temp = arrayOf(Vertex(), Vertex(), Vertex(), Vertex())
		val wallInfo = WallsBuilder3DSide(info, wall, holes, tessellator, rectanglesMerger)
		val partCloseAll = part == WallPart.All || part == WallPart.AllExceptSides

		if (partCloseAll && partCloseTop == WallPart.CloseTop) {
			buildTop(temp)
		}

		if (partCloseAll && wallInfo.top.holes.isNotEmpty() && wallInfo.top.holes.size == wallInfo.bottom.holes.size) {
			buildWallHolesClose(temp, wallInfo)
		}

		// startTopSegment holds extension segments: 0 and 1 are start[0] and start[1] for the
		// outer and inner side, and 2 and 3 are the same for the end.
		val previous = info.getPrevious(wall)
		val startTopSegment = arrayOfNulls<LineSegment>(4)

		if (partCloseAll || part == WallPart.CloseStart || part == WallPart.CloseEnd) {
			// A missing, hidden or opposite-running neighbour leaves this end exposed, so a cap is
			// drawn from every segment in wall.start. Otherwise, with at least two segments, they
			// become side extensions instead, unless only the start cap was asked for.
			if (previous == null || previous.wall.isHidden || previous.middle.direction.isCollinearOpposite(wall.middle.direction)) {
				if (part == WallPart.All || part == WallPart.CloseStart) {
					buildWallClose(temp, true, *wall.start)
				}
			} else if (wall.start.size > 1 && part != WallPart.CloseStart) {
				startTopSegment[0] = wall.start[0]
				startTopSegment[1] = wall.start[1]
			}

			val next = info.getNext(wall)

			// The same choice is made for the finish end, using next and wall.end.
			if (next == null || next.wall.isHidden || next.middle.direction.isCollinearOpposite(wall.middle.direction)) {
				if (part == WallPart.All || part == WallPart.CloseEnd) {
					buildWallClose(temp, false, *wall.end)
				}
			} else if (wall.end.size > 1 && part != WallPart.CloseEnd) {
				startTopSegment[2] = wall.end[0]
				startTopSegment[3] = wall.end[1]
			}
		}

		buildWallSide(temp, wallInfo, true,  startTopSegment[0], startTopSegment[2])
		buildWallSide(temp, wallInfo, false, startTopSegment[1], startTopSegment[3])

		return wallInfo
	}

	/**
	 * Tessellates the wall's plan path and reads the result as 6 floats per triangle, x,z pairs,
	 * placed flat at wall height with an upward normal; subclasses may replace it.
	 */
	protected open fun buildTop(temp: Array<Vertex>) {
		val points = wall.path
		points.forEach { point -> to3DScale(point) }
		val indices = tessellator.tessellate(points, false)
		val height = to3DScale(info.height)

		temp[0].normal.set(0f, 1f, 0f)
		temp[1].normal.set(0f, 1f, 0f)
		temp[2].normal.set(0f, 1f, 0f)

		for (i in indices.indices step 6) {
			temp[0].position.set(indices[i + 0], height, indices[i + 1])
			temp[1].position.set(indices[i + 2], height, indices[i + 3])
			temp[2].position.set(indices[i + 4], height, indices[i + 5])

			builder.buildClose(temp[0], temp[1], temp[2])
		}
	}

	/**
	 * Emits a vertical quad from the floor to wall height for each segment, with the same corner
	 * layout and end-based winding flip as the side extensions.
	 */
	protected open fun buildWallClose(temp: Array<Vertex>, startSide: Boolean, vararg segments: LineSegment) {
		for (segment in segments) {
			val startPoint = to3DScale(Vector2(segment.start))
			val endPoint = to3DScale(Vector2(segment.end))

			val directionN = Vector2(segment.direction).rotate90(if (startSide) 1 else -1)
			val closeH = to3DScale(info.height)

			for (i in temp.indices) {
				temp[i].normal.set(directionN.x, 0f, directionN.y)
			}

			temp[0].position.set(endPoint.x, closeH, endPoint.y)
			temp[1].position.set(startPoint.x, closeH, startPoint.y)
			temp[2].position.set(startPoint.x, 0f, startPoint.y)
			temp[3].position.set(endPoint.x, 0f, endPoint.y)

			buildWallCloseTriangle(temp[0], temp[1], temp[2], !startSide)
			buildWallCloseTriangle(temp[0], temp[2], temp[3], !startSide)
		}
	}

	/**
	 * Side faces are flat pairs of along-wall position and height, six floats per triangle; for
	 * triangleIndex 6 and vertexIndex 2, the pair is read from indices 10 and 11.
	 */
	protected open fun buildWallSidePlane(temp: Array<Vertex>, infoSide: WallsBuilder3DSide, outer: Boolean, line: LineSegment) {
		val direction = Vector2(line.direction)
		val origin = to3DScale(Vector2(line.start))
		val length = to3DScale(line.length)
		val side = if (outer) infoSide.bottom else infoSide.top

		// The outer side's normal turns -90 degrees from the line direction, and the inner side's
		// turns +90.
		val directionN = Vector2(line.direction).rotate90(if (outer) -1 else +1)
		val directionN3 = Vector3(directionN.x, 0f, directionN.y)

		temp[0].normal.set(directionN3)
		temp[1].normal.set(directionN3)
		temp[2].normal.set(directionN3)

		for (triangleIndex in 0 until side.faces.size step 6) {
			for (vertexIndex in 0..2) {
				val index = vertexIndex * 2 + triangleIndex
				val faceX = to3DScale(side.faces[index + 0])
				val faceH = to3DScale(side.faces[index + 1])

				// The outer side measures u from the far end: with length 300 and faceX 50, u is
				// 250, so its texture runs opposite to the inner side.
				val offsetFace = if (outer) length - faceX else faceX

				temp[vertexIndex].uv.set(offsetFace, -faceH)
				temp[vertexIndex].position.set(origin.x + direction.x * faceX, faceH, origin.y + faceX * direction.y)
			}

			builder.buildSide(temp[0], temp[1], temp[2], outer)
		}
	}

	/**
	 * Calls scl on the given vector and returns the result; callers pass new vectors.
	 */
	private fun to3DScale(value: Vector2) = value.scl(coordinate3DScale)
}
