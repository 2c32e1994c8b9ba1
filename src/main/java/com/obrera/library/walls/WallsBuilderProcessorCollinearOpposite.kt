/*
 * Trims walls at joints where consecutive walls point in exactly opposite directions. For each
 * pair, one cut-off distance from WallsBuilderProcessorSharpCorners moves the previous wall's end
 * and the next wall's start. Both are measured from the infoDefault edges rather than from the
 * current geometry.
 */
package com.obrera.library.walls

import com.obrera.library.math.Vector2

internal class WallsBuilderProcessorCollinearOpposite : WallsBuilderProcessor {
    override fun process(previous: WallsBuilderStateWall, center: WallsBuilderStateWall, next: WallsBuilderStateWall, temp: Vector2) {
        process(previous, center, temp)
        process(center, next, temp)
    }

    private fun process(previous: WallsBuilderStateWall, next: WallsBuilderStateWall, temp: Vector2) {
        if (!previous.info.middle.direction.isCollinearOpposite(next.info.middle.direction)) {
            return
        }

        // The same distance is applied to both walls of the pair.
        val cutOffDistance = WallsBuilderProcessorSharpCorners.getCutOffDistance(previous, next)

        // temp is reused as scratch space; the Vector2 copies are what setNewEnd receives, so temp
        // can be overwritten afterwards.
        temp.set(previous.infoDefault.middle.direction).scl(cutOffDistance)

        previous.setNewEnd(
            Vector2(previous.infoDefault.bottom.end).add(temp),
            Vector2(previous.infoDefault.top.end).add(temp), null
        )

        // Negated so the start point moves against next's own direction.
        temp.set(next.infoDefault.middle.direction).scl(-cutOffDistance)

        next.setNewStart(
            Vector2(next.infoDefault.bottom.start).add(temp),
            Vector2(next.infoDefault.top.start).add(temp), null
        )
    }
}
