/*
 * A mutable point of doubles; set copies both coordinates in place.
 */
package talvovo

data class DoublePoint(var x: Double = 0.0, var y: Double = 0.0){

    fun set(other: DoublePoint) {
        x = other.x
        y = other.y
    }

}
