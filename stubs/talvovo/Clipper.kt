// Stands in for the missing part of talvovo, the app's Clipper port (the clipper), handing the polygon operations on to JTS.
package talvovo

import org.locationtech.jts.algorithm.Orientation
import org.locationtech.jts.geom.Coordinate
import org.locationtech.jts.geom.Geometry
import org.locationtech.jts.geom.GeometryFactory
import org.locationtech.jts.geom.LinearRing
import org.locationtech.jts.geom.Polygon
import org.locationtech.jts.geom.util.PolygonExtracter

/**
 * Collects subject and clip polygons and combines them with a ClipType. Each side is filled
 * even-odd, so a path inside another path of the same side is a hole.
 */
class Clipper {
    private val factory = GeometryFactory()
    private val subject = Paths()
    private val clip = Paths()

    /**
     * Only closed paths are taken; paths of fewer than 3 points are skipped.
     */
    fun addPath(path: Path, type: PolyType, closed: Boolean): Boolean {
        if (!closed || path.size < 3) return false
        (if (type == PolyType.Subject) subject else clip).add(path)
        return true
    }

    fun addPaths(paths: Paths, type: PolyType, closed: Boolean): Boolean =
        paths.map { addPath(it, type, closed) }.any { it }

    fun clear() {
        subject.clear()
        clip.clear()
    }

    /**
     * Replaces the solution's content with the result: outer polygons counter-clockwise, holes
     * clockwise, each as its own path.
     */
    fun execute(clipType: ClipType, solution: Paths): Boolean {
        val a = toGeometry(subject)
        val b = toGeometry(clip)
        val result = when (clipType) {
            ClipType.Intersection -> a.intersection(b)
            ClipType.Union -> a.union(b)
            ClipType.Difference -> a.difference(b)
            ClipType.Xor -> a.symDifference(b)
        }
        solution.clear()
        for (polygon in PolygonExtracter.getPolygons(result).map { it as Polygon }) {
            solution.add(toPath(polygon.exteriorRing, true))
            for (i in 0 until polygon.numInteriorRing) {
                solution.add(toPath(polygon.getInteriorRingN(i), false))
            }
        }
        return true
    }

    private fun toGeometry(paths: Paths): Geometry =
        paths.fold(factory.createPolygon() as Geometry) { area, path ->
            val coordinates = (path + path.first()).map { Coordinate(it.x, it.y) }.toTypedArray()
            area.symDifference(factory.createPolygon(coordinates))
        }

    private fun toPath(ring: LinearRing, outer: Boolean): Path {
        val coordinates = ring.coordinates.dropLast(1)
        val ordered = if (Orientation.isCCW(ring.coordinates) == outer) coordinates else coordinates.reversed()
        return Path().apply { ordered.forEach { add(DoublePoint(it.x, it.y)) } }
    }
}
