/*
 * Converts item layouts and packed bounds arrays into 3D transforms and boxes. All methods share
 * static scratch vectors, matrices and an ItemLayout, and guard them with one lock. Because Java
 * monitors are reentrant, placeholderBounds and transformPlaceholder can call boundingBox while
 * already holding the lock. The results are written into caller-supplied objects, which also serve
 * as return values.
 */
package com.obrera.library.model.item.helper;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemDoor;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemPr;
import com.obrera.library.model.item.ItemWindow;

public class ItemLayout3DHelper {
    private static final Vector3 vector = new Vector3();
    private static final Vector3
            temp0 = new Vector3();
    private static final Vector3
            temp1 = new Vector3(),
            temp2 = new Vector3(),
            temp3 = new Vector3();
    private static final BoundingBox bounds = new BoundingBox();
    private static final Matrix4 matrix = new Matrix4();
    private static final Matrix4 matrixTemp = new Matrix4();
    private static final ItemLayout layoutTemp = new ItemLayout();

    private static final Object lock = new Object();

    /**
     * Passes the bounds array for the item's current open or closed state to the int[] overload.
     */
    private static BoundingBox boundingBox(ItemNs item, BoundingBox result) {
        return boundingBox(item.getBounds(item.getClosed()), result);
    }

    public static ItemLayout item(Item item, ItemLayout layout) {
        item.getLayout(layout);

        if (item instanceof ItemPr) {
            synchronized (lock) {
                // Java evaluates arguments left to right, so getPosition fills vector before
                // vector.y and vector.z are read. Z is raised by scaleZ times 50, for example
                // scaleZ 2 adds 100.
                layout.setPosition(layout.getPosition(vector).x, vector.y, vector.z + layout.getScaleZ() * 50);
            }
        } else if (item instanceof ItemNs && item instanceof ItemWindow) {
            // Windows have their rotation reset to Y only, turned by 90 degrees. If exactly one
            // flip flag is set, a further 180 is subtracted. Example: Y 30 flipped horizontally
            // only gives 120 and then -60.
            layout.setRotation(0, layout.getRotationY() + 90, 0);

            if (layout.isFlippedVertically() != layout.isFlippedHorizontally())
                layout.setRotationY(layout.getRotationY() - 180);

            // The door check runs only for items that are also ItemWindow.
            if (item instanceof ItemDoor) {
                float rotationY = layout.getRotationY();

                ((ItemDoor) item).getLayoutWithOffset(item.getLayout(layout), true);

                layout.setRotation(0, rotationY, 0);
            }

            layout.setScale(layout.getScaleX(), 1, layout.getScaleZ());
        }

        return layout;
    }

    /**
     * The parameter bounds shadows the static field, which is why the static box is qualified. The
     * input box is scaled by the item's box size and then translated to its centre in X and Z. Y
     * is lifted by half the height times scaleZ, for example height 2 and scaleZ 3 give a Y of 3.
     * Throws ClassCastException if item is not an ItemNs.
     */
    public static BoundingBox placeholderBounds(Item item, BoundingBox bounds, final BoundingBox result) {
        synchronized (lock) {
            item.getLayout(layoutTemp);

            float scaleZ = layoutTemp.getScaleZ();

            boundingBox((ItemNs) item, ItemLayout3DHelper.bounds);

            result.set(bounds).mul(
                    matrix.setToScaling(
                            ItemLayout3DHelper.bounds.getWidth(),
                            ItemLayout3DHelper.bounds.getHeight(),
                            ItemLayout3DHelper.bounds.getDepth()
                    ).mulLeft(
                            matrixTemp.setToTranslation(
                                    ItemLayout3DHelper.bounds.getCenterX(),
                                    ItemLayout3DHelper.bounds.getHeight() / 2f * scaleZ,
                                    ItemLayout3DHelper.bounds.getCenterZ()
                            )
                    )
            );

            return result;
        }
    }

    /**
     * The matrix argument is used as scratch and overwritten. mulLeft makes transform equal to
     * translation times scaling, so scaling is applied first and the result is then moved to the
     * box centre.
     */
    public static void transformPlaceholder(Item item, Matrix4 transform, Matrix4 matrix) {
        synchronized (lock) {
            ItemLayout3DHelper.boundingBox((ItemNs) item, ItemLayout3DHelper.bounds);

            ItemLayout3DHelper.vector.set(
                    ItemLayout3DHelper.bounds.getWidth(),
                    ItemLayout3DHelper.bounds.getHeight(),
                    ItemLayout3DHelper.bounds.getDepth()
            );

            transform.setToScaling(ItemLayout3DHelper.vector.x, ItemLayout3DHelper.vector.y, ItemLayout3DHelper.vector.z);

            ItemLayout3DHelper.vector.set(
                    ItemLayout3DHelper.bounds.getCenterX(),
                    ItemLayout3DHelper.bounds.getCenterY(),
                    ItemLayout3DHelper.bounds.getCenterZ()
            );

            transform.mulLeft(
                    matrix.setToTranslation(ItemLayout3DHelper.vector.x, ItemLayout3DHelper.vector.y, ItemLayout3DHelper.vector.z)
            );
        }
    }

    public static BoundingBox boundingBox(int[] modelData, BoundingBox boundingBox) {
        synchronized (lock) {
            // Reads at least six ints. The first three form a full extent, halved here to
            // half-extents, and the next three are the centre, both passed through to3DScale.
            ItemLayout.to3DScale(ItemLayout3DHelper.temp0.set(modelData[0], modelData[1], modelData[2])).scl(0.5f);
            ItemLayout.to3DScale(ItemLayout3DHelper.temp3.set(modelData[3], modelData[4], modelData[5]));

            // Axes are remapped as 3D x = x, 3D y = source z, 3D z = -source y. With extent
            // (2,4,6) and centre (10,20,30) after scaling, the result is min (9,27,-22) and max
            // (11,33,-18).
            boundingBox.set(
                    ItemLayout3DHelper.temp1.set(ItemLayout3DHelper.temp3.x - ItemLayout3DHelper.temp0.x, ItemLayout3DHelper.temp3.z - ItemLayout3DHelper.temp0.z, -ItemLayout3DHelper.temp3.y - ItemLayout3DHelper.temp0.y),
                    ItemLayout3DHelper.temp2.set(ItemLayout3DHelper.temp3.x + ItemLayout3DHelper.temp0.x, ItemLayout3DHelper.temp3.z + ItemLayout3DHelper.temp0.z, -ItemLayout3DHelper.temp3.y + ItemLayout3DHelper.temp0.y)
            );

            return boundingBox;
        }
    }
}
