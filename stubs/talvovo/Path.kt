// Stands in for the missing part of talvovo, the app's Clipper port (Path, Paths and calcArea).
package talvovo

/**
 * One polygon as its points, without repeating the first point at the end.
 */
class Path : ArrayList<DoublePoint>()

class Paths : ArrayList<Path>()

/**
 * Signed area: positive for an outer polygon turning counter-clockwise, negative for a hole.
 */
fun calcArea(path: Path): Double {
    var area = 0.0
    for (i in path.indices) {
        val a = path[i]
        val b = path[(i + 1) % path.size]
        area += a.x * b.y - b.x * a.y
    }
    return area / 2
}
