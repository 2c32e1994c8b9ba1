/*
 * Receives triangles from WallsBuilder3D: buildSide takes side planes and extensions flagged outer
 * or inner, and buildClose takes tops, caps and hole reveals.
 */
package com.obrera.library.walls

import com.obrera.library.math.Vertex

interface WallsBuilder3DMesh {
	fun buildSide(vertex0: Vertex, vertex1: Vertex, vertex2: Vertex, outside: Boolean)
	fun buildClose(vertex0: Vertex, vertex1: Vertex, vertex2: Vertex)
}
