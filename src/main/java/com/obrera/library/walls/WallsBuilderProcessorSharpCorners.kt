/*
 * Trims the joint between two consecutive walls that meet at a sharp angle, replacing the pointed
 * outer corner with a straight cut. process works out a cut-off distance from the wider wall and
 * picks the outer side through getInnerSide and getCutOffSide. cutOff then builds a CutOffEdge
 * from the infoDefault side lines and writes its points into the walls through setNewEnd and
 * setNewStart. The caller's temp vector is scratch space reused by several helpers, so its
 * contents do not survive between calls. If the result fails isValidCutOff, the cut is redone on
 * the opposite side.
 */
package com.obrera.library.walls

import com.obrera.library.math.LineSegment
import com.obrera.library.math.Vector2
import com.obrera.library.math.normalizeAngle
import com.obrera.library.walls.WallsInfoWall.Side

class WallsBuilderProcessorSharpCorners : WallsBuilderProcessor {
    companion object {
        /**
         * Takes the widest of the given walls and returns how far its width exceeds its own
         * minimum width, or 0 with no walls; widths 10 (minimum 4) and 6 (minimum 2) give 6.
         */
        fun getCutOffDistance(vararg walls: WallsBuilderStateWall) = walls.maxByOrNull { it.info.wall.width }?.let { it.info.wall.width - it.info.wall.minimumWidth } ?: 0f
    }

    /**
     * Cut from start to end, each lying on one wall's cut-off side line, plus a point where the
     * cut meets an opposite side line, or null.
     */
    private class CutOffEdge(val start: Vector2, val end: Vector2, val corner: Vector2?) {
        val cut = LineSegment(start, end)
    }

    /**
     * Returns a new vector: where the cut segment crosses line, or a copy of lineEnd when they do
     * not cross, so the caller never receives lineEnd itself.
     */
    private fun clipSideAtCut(cut: LineSegment, line: LineSegment, lineEnd: Vector2): Vector2 {
        val vector = Vector2(lineEnd)
        val vectorCut = cut.intersectionWithSegment(line)

        return if (vectorCut != LineSegment.INTERSECTION_NONE) {
            vector.set(vectorCut)
        } else {
            return vector
        }
    }

    /**
     * Used when next set the cut direction: edge.start lies on next's line and edge.end on
     * previous's, so each wall gets the point on its own line while its opposite side is clipped
     * where the cut crosses it. The two branches only swap which argument slot holds the cut-side
     * point.
     */
    private fun applyCutOffNextMain(previous: WallsBuilderStateWall, next: WallsBuilderStateWall, side: Side, edge: CutOffEdge) {
        val endNext = next.info.getTopOrBottom(side.opposite())
        val endPrevious = previous.info.getTopOrBottom(side.opposite())

        if (side == Side.Bottom) {
            previous.setNewEnd(edge.end, clipSideAtCut(edge.cut, endPrevious, endPrevious.end), edge.corner)
            next.setNewStart(edge.start, clipSideAtCut(edge.cut, endNext, endNext.start), edge.corner)
        } else {
            previous.setNewEnd(clipSideAtCut(edge.cut, endPrevious, endPrevious.end), edge.end, edge.corner)
            next.setNewStart(clipSideAtCut(edge.cut, endNext, endNext.start), edge.start, edge.corner)
        }
    }

    /**
     * Mirror of applyCutOffNextMain for a cut built from previous, where edge.start belongs to
     * previous and edge.end to next.
     */
    private fun applyCutOffPreviousMain(previous: WallsBuilderStateWall, next: WallsBuilderStateWall, side: Side, edge: CutOffEdge) {
        val endNext = next.info.getTopOrBottom(side.opposite())
        val endPrevious = previous.info.getTopOrBottom(side.opposite())

        if (side == Side.Bottom) {
            previous.setNewEnd(edge.start, clipSideAtCut(edge.cut, endPrevious, endPrevious.end), edge.corner)
            next.setNewStart(edge.end, clipSideAtCut(edge.cut, endNext, endNext.start), edge.corner)
        } else {
            previous.setNewEnd(clipSideAtCut(edge.cut, endPrevious, endPrevious.end), edge.start, edge.corner)
            next.setNewStart(clipSideAtCut(edge.cut, endNext, endNext.start), edge.end, edge.corner)
        }
    }

    /**
     * Distance from mainPoint to where the two lines meet, capped at maxOffset; parallel lines
     * give maxOffset, and a meeting point 3 away with maxOffset 5 gives 3.
     */
    private fun computeCutOffOffset(main: LineSegment, mainPoint: Vector2, other: LineSegment, maxOffset: Float): Float {
        val vector = main.intersectionWithLine(other)

        return if (vector != LineSegment.INTERSECTION_NONE) {
            Math.min(maxOffset, mainPoint.dst(vector))
        } else {
            maxOffset
        }
    }

    /**
     * Intersects the cut line with each given line and returns the first point lying strictly
     * between start and end, or a copy of end; the order of lines sets priority.
     */
    private fun createCorner(temp: Vector2, cut: LineSegment, start: Vector2, end: Vector2, vararg lines: LineSegment): Vector2 {
        val vectorDirection = LineSegment(start, end)
        val vectors = lines.map(cut::intersectionWithLine)

        return vectors.firstOrNull { vector ->
            vectorDirection.direction.hasSameDirection(temp.set(vector).sub(start)) && vectorDirection.direction.hasOppositeDirection(temp.set(vector).sub(end))
        } ?: Vector2(end)
    }

    /**
     * Line through start perpendicular to line, made by turning its direction a quarter turn.
     */
    private fun createCutOffLine(line: LineSegment, start: Vector2, temp: Vector2): LineSegment {
        val end = temp.set(line.direction).rotate90(1).add(start)

        return LineSegment(start, end)
    }

    /**
     * Distance of angle from the nearest multiple of target: 100 gives 10, and 50 gives min(50,
     * 40) = 40.
     */
    private fun distanceToAngle(angle: Int, target: Int = 90) = (angle % target).let { Math.min(it, target - it) }

    /**
     * Picks the segment closer to axis-aligned so the cut is square to that wall; a tie keeps a,
     * and angles 30 and 85 give distances 30 and 5, so b wins.
     */
    private fun getMain(a: LineSegment, b: LineSegment) = if (distanceToAngle(a.direction.angle().toInt()) > distanceToAngle(b.direction.angle().toInt())) b else a

    private fun cutOffNextMain(previous: LineSegment, previousOpposite: LineSegment, next: LineSegment, nextOpposite: LineSegment, cutOffDistance: Float, temp: Vector2): CutOffEdge {
        // Steps back from next.start against next's direction by the distance to where next meets
        // previous, at most cutOffDistance; the cut is perpendicular to next and ends on
        // previous's line.
        val start = Vector2(next.direction).scl(-computeCutOffOffset(next, next.start, previous, cutOffDistance)).add(next.start)
        val cut = createCutOffLine(next, start, temp)
        val end = cut.intersectionWithLine(previous)

        return CutOffEdge(start, end, createCorner(temp, cut, start, end, previousOpposite, nextOpposite))
    }

    private fun cutOffPreviousMain(previous: LineSegment, previousOpposite: LineSegment, next: LineSegment, nextOpposite: LineSegment, cutOffDistance: Float, temp: Vector2): CutOffEdge {
        // Steps from previous.end along previous's direction by the distance to where previous
        // meets next, at most cutOffDistance; the cut is perpendicular to previous and ends on
        // next's line.
        val start = Vector2(previous.direction).scl(computeCutOffOffset(previous, previous.end, next, cutOffDistance)).add(previous.end)
        val cut = createCutOffLine(previous, start, temp)
        val end = cut.intersectionWithLine(next)

        return CutOffEdge(start, end, createCorner(temp, cut, start, end, nextOpposite, previousOpposite))
    }

    private fun cutOff(previous: WallsBuilderStateWall, next: WallsBuilderStateWall, temp: Vector2, cutOffSide: Side, cutOffDistance: Float) {
        // Cut geometry comes from the infoDefault lines, while the results are written to the
        // walls through setNewEnd and setNewStart.
        val cutOffPrevious = previous.infoDefault.getTopOrBottom(cutOffSide)
        val cutOffNext = next.infoDefault.getTopOrBottom(cutOffSide)

        if (getMain(cutOffPrevious, cutOffNext) == cutOffPrevious) {
            applyCutOffPreviousMain(previous, next, cutOffSide, cutOffPreviousMain(cutOffPrevious,
                    previous.infoDefault.getTopOrBottom(cutOffSide.opposite()), cutOffNext,
                    next.infoDefault.getTopOrBottom(cutOffSide.opposite()), cutOffDistance, temp))
        } else {
            applyCutOffNextMain(previous, next, cutOffSide, cutOffNextMain(cutOffPrevious,
                    previous.infoDefault.getTopOrBottom(cutOffSide.opposite()), cutOffNext,
                    next.infoDefault.getTopOrBottom(cutOffSide.opposite()), cutOffDistance, temp))
        }
    }

    private fun getInnerSide(previous: WallsBuilderStateWall, next: WallsBuilderStateWall): Side? {
        // Angle between previous reversed and next: a straight run gives 180 and a wall folding
        // back gives near 0 or 360, so only corners sharper than 45 degrees yield a side and the
        // rest return null.
        val angle = normalizeAngle(Vector2(previous.infoDefault.middle.direction).scl(-1f).angle(next.infoDefault.middle.direction))
        val sideLine = LineSegment(previous.infoDefault.top.end, next.infoDefault.top.start)
        // Bottom is picked when the line joining the two top ends meets both bottom lines,
        // otherwise Top.
        var sidePick = if ((sideLine.intersectionWithLine(previous.infoDefault.bottom) != LineSegment.INTERSECTION_NONE && sideLine.intersectionWithLine(next.infoDefault.bottom) != LineSegment.INTERSECTION_NONE)) Side.Bottom else Side.Top

        return if ((angle >= 0 && angle < 45) || (angle > 315 && angle < 360)) {
            // If the side lines opposite the picked side cross each other, the pick is flipped.
            if (previous.infoDefault.getTopOrBottom(sidePick.opposite()).intersectionWithSegment(next.infoDefault.getTopOrBottom(sidePick.opposite())) != LineSegment.INTERSECTION_NONE) {
                sidePick = sidePick.opposite()
            }

            sidePick
        } else {
            null
        }
    }

    private fun getCutOffSide(previous: WallsBuilderStateWall, next: WallsBuilderStateWall, cutOffDistance: Float): Side? {
        // Collinear middle lines form no corner, so there is nothing to cut.
        if (previous.infoDefault.middle.direction.isOnLine(next.infoDefault.middle.direction)) {
            return null
        }

        val cutOffSide = getInnerSide(previous, next)?.opposite()

        return cutOffSide?.let {
            // The outer side is cut only if its current ends are apart or either has moved from
            // its default by more than cutOffDistance; a joined, barely moved corner is left
            // alone.
            if (previous.info.getTopOrBottom(it).end != next.info.getTopOrBottom(it).start ||
                    previous.info.getTopOrBottom(it).end.dst(previous.infoDefault.getTopOrBottom(it).end) > cutOffDistance ||
                    next.info.getTopOrBottom(it).start.dst(next.infoDefault.getTopOrBottom(it).start) > cutOffDistance) {
                it
            } else {
                null
            }
        }
    }

    /**
     * Single-segment ends always pass; otherwise some pair must share both endpoints within
     * tolerance in either orientation, so the walls meet along a common segment.
     */
    private fun isValid(previousEnd: Array<LineSegment>, nextStart: Array<LineSegment>, tolerance: Float = 0.01f): Boolean {
        if (previousEnd.size == 1 && nextStart.size == 1) {
            return true
        }

        for (wb in nextStart) {
            for (wa in previousEnd) {
                if ((wa.start.epsilonEquals(wb.start, tolerance) || wa.start.epsilonEquals(wb.end, tolerance)) &&
                        (wa.end.epsilonEquals(wb.start, tolerance) || wa.end.epsilonEquals(wb.end, tolerance))) {
                    return true
                }
            }
        }

        return false
    }

    private fun isValidCutOff(previous: WallsBuilderStateWall, next: WallsBuilderStateWall, cutOffSide: Side): Boolean {
        if (isValid(previous.info.end, next.info.start)) {
            return true
        }

        // Valid only if both end segments lie on the line between the cut-off side ends
        val vector = Vector2(previous.info.getTopOrBottom(cutOffSide).end).sub(next.info.getTopOrBottom(cutOffSide).start)

        return arrayOf(previous.info.end, next.info.start)
                .map { line -> line[if (line.size > 1 && cutOffSide == Side.Top) 1 else 0] }
                .all { it.direction.isOnLine(vector) }
    }

    /**
     * Only previous and center are joined here; next is not read. A failed validation triggers a
     * second cut on the opposite side.
     */
    override fun process(previous: WallsBuilderStateWall, center: WallsBuilderStateWall, next: WallsBuilderStateWall, temp: Vector2) {
        val cutOffDistance = getCutOffDistance(previous, center)
        val cutOffSide = getCutOffSide(previous, center, cutOffDistance)

        if (cutOffSide != null) {
            cutOff(previous, center, temp, cutOffSide, cutOffDistance)

            if (!isValidCutOff(previous, center, cutOffSide)) {
                cutOff(previous, center, temp, cutOffSide.opposite(), cutOffDistance)
            }
        }
    }
}
