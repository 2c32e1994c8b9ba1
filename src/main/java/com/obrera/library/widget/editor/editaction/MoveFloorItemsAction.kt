/*
 * Builds a move action covering every child of a floor, computing positions and rotations before
 * handing them to MoveAction. None keeps current positions. Center shifts all items so their
 * common center lands on the scene center, then clamps each item inside the scene.
 * OutsidersToCenter moves only items whose rotated bounds leave the scene, placing them at the
 * scene center. Scene size defaults to ItemEarth.DEFAULT_SIZE and is replaced by the earth size
 * when the floor's parent is an ItemProject.
 */
package com.obrera.library.widget.editor.editaction

import com.badlogic.gdx.math.Vector3
import com.obrera.library.math.Vector2
import com.obrera.library.model.item.ItemEarth
import com.obrera.library.model.item.ItemFloor
import com.obrera.library.model.item.ItemLayout
import com.obrera.library.model.item.ItemProject
import com.obrera.library.model.item.helper.ItemProjectPosition
import com.obrera.library.services.Rectangle

/**
 * Private, because the computed values must exist before the superclass constructor runs; the
 * public constructor builds them first.
 */
class MoveFloorItemsAction private constructor(locationsAndRotations: LocationsAndRotations)
    : MoveAction(locationsAndRotations.uids, locationsAndRotations.positions, locationsAndRotations.rotations) {

    enum class Move {
        None, Center, OutsidersToCenter
    }

    constructor (item: ItemFloor, move: Move): this(LocationsAndRotations(item, move))

    private class LocationsAndRotations internal constructor(floor: ItemFloor, move: Move) {
        val uids = ArrayList<String>()
        val positions: Array<Vector3>
        val rotations: FloatArray
        init {
            val itemLayout = ItemLayout()
            // uid receives each child's size from getSize, while uidSize holds the scene size.
            val uid = Vector2(); val itemPosition = Vector2()
            val uidSize = ItemEarth.DEFAULT_SIZE.run(::Vector2)
            val itemProject = floor.parentItem;
            if (itemProject is ItemProject) {
                itemProject.earth.getSize(uidSize)
            }
            // The scene center, used as the target for out-of-bounds items.
            val itemPositionOut = Vector2(uidSize.x / 2, uidSize.y / 2)
            val positionList = mutableListOf<Vector3>()
            val rotationList = mutableListOf<Float>()
            // shift that moves the center of the floor items to the scene center
            val offsetFromCenter = getFloorOffsetFromCenter(uidSize, floor).scl(-1f)
            val bounds = Rectangle()
            // A null children array yields empty arrays. The uids, positions and rotations share
            // order, one entry per child.
            for (item in floor.children ?: emptyArray()) {
                uids += item.uid
                // itemLayout and itemPosition are reused, and each iteration overwrites them.
                item.getLayout(itemLayout).getPosition(itemPosition)
                when (move) {
                    Move.None -> {
                    }
                    Move.Center -> {
                        itemPosition.add(offsetFromCenter)
                        item.getSize(uid, true)
                        // Half of the larger side serves as the margin, so the clamp holds
                        // whatever the rotation.
                        clampPosition(uidSize, itemPosition, Math.max(uid.x, uid.y) / 2)
                    }
                    Move.OutsidersToCenter -> {
                        item.getSize(uid, true)
                        bounds.set(itemPosition, uid.x, uid.y).rotate(itemLayout.rotationY)
                        if (bounds.isOutOfBounds(uidSize)) {
                            itemPosition.set(itemPositionOut)
                        }
                    }
                }
                // Rotation is recorded unchanged in every mode.
                rotationList += itemLayout.rotationY
                positionList += Vector3(itemPosition.x, itemPosition.y, itemLayout.positionZ)
            }
            positions = positionList.toTypedArray()
            rotations = rotationList.toFloatArray()
        }

        private fun clampPosition(sceneSize: Vector2, itemPosition: Vector2, maxSizeHalf: Float) {
            // coerceAtLeast keeps the upper bound from falling below the lower one, which would
            // make coerceIn throw. For example, scene width 100 and half size 60 give an upper
            // bound of 40, which is raised to 60, so x becomes 60.
            itemPosition.x = itemPosition.x.coerceIn(maxSizeHalf, (sceneSize.x - maxSizeHalf).coerceAtLeast(maxSizeHalf))
            itemPosition.y = itemPosition.y.coerceIn(maxSizeHalf, (sceneSize.y - maxSizeHalf).coerceAtLeast(maxSizeHalf))
        }

        private fun getFloorOffsetFromCenter(sceneSize: Vector2, floor: ItemFloor): Vector2 {
            val offset = Vector2()
            val children = floor.children
            if (children != null) {
                // If no center is found the offset stays zero, so Center only clamps.
                ItemProjectPosition.getCenter(children, null, null)?.apply {
                    offset.set(x, y).sub(sceneSize.x / 2, sceneSize.y / 2)
                }
            }
            return offset
        }
    }

}
