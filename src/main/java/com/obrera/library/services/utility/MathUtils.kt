/*
 * Holds one shared JTS geometry factory and turns plan vectors into two-dimensional JTS
 * coordinates.
 */
package com.obrera.library.services.utility

import com.obrera.library.math.Vector2
import org.locationtech.jts.geom.Coordinate
import org.locationtech.jts.geom.GeometryFactory

/**
 * Bridges plan geometry to JTS.
 */
object MathUtils {
    val GEOMETRY_FACTORY = GeometryFactory()

    /**
     * JvmStatic lets Java call this as a static method.
     */
    @JvmStatic
    fun toCoordinate(vector: Vector2) = Coordinate(vector.x.toDouble(), vector.y.toDouble())
}
