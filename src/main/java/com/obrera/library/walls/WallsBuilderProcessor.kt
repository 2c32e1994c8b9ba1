/*
 * Adjusts one wall's geometry using its previous and next neighbouring walls.
 */
package com.obrera.library.walls

import com.obrera.library.math.Vector2

interface WallsBuilderProcessor {
    fun process(previous: WallsBuilderStateWall, center: WallsBuilderStateWall, next: WallsBuilderStateWall, temp: Vector2)
}
