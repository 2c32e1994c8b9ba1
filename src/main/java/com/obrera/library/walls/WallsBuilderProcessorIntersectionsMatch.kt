/*
 * Resets both top corners at the previous/center joint to their infoDefault positions when either
 * corner is still at its default. Previous's top end and center's top start are reset together,
 * and the bottom edges stay unchanged.
 */
package com.obrera.library.walls

import com.obrera.library.math.LineSegment
import com.obrera.library.math.Vector2

internal class WallsBuilderProcessorIntersectionsMatch: WallsBuilderProcessor {
    override fun process(previous: WallsBuilderStateWall, center: WallsBuilderStateWall, next: WallsBuilderStateWall, temp: Vector2) {
        if (previous.info.top.end == previous.infoDefault.top.end || center.info.top.start == center.infoDefault.top.start) {
            previous.setNew(LineSegment(previous.info.top.start, previous.infoDefault.top.end), previous.info.bottom)
            center.setNew(LineSegment(center.infoDefault.top.start, center.info.top.end), center.info.bottom)
        }
    }
}
