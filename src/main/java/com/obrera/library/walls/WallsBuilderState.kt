/*
 * Holds one mutable WallsBuilderStateWall per input wall in input order, plus a shared temp vector
 * for processors; build gathers each wall's current info into a WallsInfo.
 */
package com.obrera.library.walls

import com.obrera.library.math.Vector2

class WallsBuilderState(list: Array<out Wall>) {
    internal val temp = Vector2()
    internal val list: Array<WallsBuilderStateWall> = Array(list.size,
            { WallsBuilderStateWall(WallsInfoWall(list[it])) })

    private fun getPositionWithDelta(position: Int, delta: Int): WallsBuilderStateWall {
        // Wraps only across the ends: any index below zero gives the last wall and any at or past
        // size gives the first, so position 0 with delta -1 yields the last.
        var i = position + delta

        i = if (i < 0) {
            list.size - 1
        } else if (i >= list.size) {
            0
        } else {
            i
        }

        return list[i]
    }

    internal fun build() = WallsInfo(Array(list.size) { list[it].info })
    internal operator fun get(position: Int) = list[position]
    internal fun getNext(position: Int) = getPositionWithDelta(position, +1)
    internal fun getPrevious(position: Int) = getPositionWithDelta(position, -1)
}
