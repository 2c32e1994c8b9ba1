/*
 * Turns WallsInfo into a Room3DModel. The bottom outline is scaled and tessellated into the floor.
 * Each wall goes to WallsBuilder3D together with the holes that reach it, and the private Builder
 * appends the emitted triangles as flat floats to that wall's Room3DModelWall.
 */
package com.obrera.library.walls.python

import com.obrera.library.math.Intersector
import com.obrera.library.math.RectanglesMergerTalvovo
import com.obrera.library.math.TessellatorLibTess2
import com.obrera.library.math.Vector2
import com.obrera.library.math.Vector3
import com.obrera.library.math.Vertex
import com.obrera.library.walls.WallHole
import com.obrera.library.walls.WallsBuilder3D
import com.obrera.library.walls.WallsBuilder3DMesh
import com.obrera.library.walls.WallsInfo
import com.obrera.library.walls.WallsInfoWall

class Room3DModelBuilder(
    private val coordinate3DScale: Float,
    private val holes: List<WallHole>
) {
    private fun buildFloor(info: WallsInfo): FloatArray {
        // Floor points are multiplied by coordinate3DScale, the same scale passed to
        // WallsBuilder3D for the walls.
        return TessellatorLibTess2.INSTANCE.tessellate(
            arrayOf(*info.getPath(WallsInfoWall.Side.Bottom).map { Vector2(it).apply { scl(coordinate3DScale) }}.toTypedArray()), true
        )
    }

    private fun buildWall(info: WallsInfo, wall: WallsInfoWall, floorZ: Float, partCloseTop: WallsBuilder3D.WallPart?): Room3DModelWall {
        // WallsBuilder3D reports triangles to Builder while build() runs, so result is already
        // filled when it is returned.
        val result = Room3DModelWall(wall); WallsBuilder3D(
            info, wall, WallsBuilder3D.WallPart.All, partCloseTop, coordinate3DScale,
            getHolesOnWall(wall, floorZ), TessellatorLibTess2.INSTANCE, RectanglesMergerTalvovo, Builder(result)
        ).build(); return result
    }

    private fun getHolesOnWall(wall: WallsInfoWall, floorZ: Float): List<WallHole> {
        // A hole is kept only if its vertical span strictly overlaps the wall's span and its
        // footprint overlaps the wall polygon; with floorZ 0 and wall height 2.5, a hole starting
        // at 2.5 is dropped.
        return holes.filter { hole -> (hole.zInProject + hole.height > floorZ) && (hole.zInProject < (floorZ + wall.wall.height)) && Intersector.isOverlapping(wall.getPolygonPoints(true), hole.polygon2D) }
    }

    fun build(info: WallsInfo, floorZ: Float, partCloseTop: WallsBuilder3D.WallPart?)
    = Room3DModel(buildFloor(info), info.get().map { wall -> buildWall(info, wall, floorZ, partCloseTop) })

    private class Builder(val result: Room3DModelWall): WallsBuilder3DMesh {
        override fun buildClose(v0: Vertex, v1: Vertex, v2: Vertex) {
            add(result.close, v0.position, v1.position, v2.position)
        }

        override fun buildSide(v0: Vertex, v1: Vertex, v2: Vertex, outside: Boolean) {
            // Nested adds run innermost first, writing xyz then uv for each vertex, so each
            // triangle adds 15 floats in v0, v1, v2 order.
            add(add(add(add(add(add(if (outside) result.outdoor else result.indoor, v0.position), v0.uv), v1.position), v1.uv), v2.position), v2.uv)
        }

        private fun add(list: MutableList<Float>, vararg vertex: Vector2) = list.apply { vertex.forEach {
            add(it.x); add(it.y) }
        }

        private fun add(list: MutableList<Float>, vararg vertex: Vector3) = list.apply { vertex.forEach {
            add(it.x); add(it.y); add(it.z) }
        }
    }
}
