/*
 * Builds Cycles transform matrices from an item's 3D layout and wraps geometry in transform
 * elements. begin writes the opening element with the item's matrix and end closes it, so the two
 * calls must be paired around the item's meshes. The static helpers share scratch objects and run
 * under one lock; begin also locks its own per-instance matrix.
 */
package com.obrera.library.model.converter.xml.cycles;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemPr;
import com.obrera.library.model.item.helper.ItemLayout3DHelper;
import com.obrera.library.services.utility.StringUtils;

public class ToCyclesItemLayout {

    /**
     * Guards the static scratch objects below, which every static helper overwrites.
     */
    private final static Object lock = new Object();
    private final static Matrix4 temp = new Matrix4();
    private final static ItemLayout layout = new ItemLayout();
    private final static Vector3 vector = new Vector3();
    private final static Vector3 rotation = new Vector3();
    private final static Quaternion quaternion = new Quaternion(), quaternionTemp = new Quaternion();
    private final static float[] zeroAngle = new float[]{0, 0, 1, 0};

    private final Matrix4 tempConvert = new Matrix4();

    static Matrix4 createTransformMatrix(ToCyclesProject.ItemConverterData<? extends Item> data, Matrix4 transform) {
        synchronized (lock) {
            ItemLayout3DHelper.item(data.item, layout);
            // The position is read into vector before vector is reused for the scale further down,
            // so the translation has to be set first.
            ItemLayout.to3DScale(layout.getPosition(vector));

            // ItemPr items rotate about all three axes, with x negated; other items rotate only
            // about the vertical axis.
            if (data.item instanceof ItemPr) {
                quaternion.set(Vector3.X, -layout.getRotation(rotation).x).mul(quaternionTemp.set(Vector3.Y, rotation.y)).mul(quaternionTemp.set(Vector3.Z, rotation.z));
            } else {
                quaternion.set(Vector3.Y, layout.getRotationY());
            }

            transform
                    .idt()
                        .setTranslation(vector.x, vector.z + data.zOffset, -vector.y)
                    .mul(temp.idt().rotate(quaternion))
                    .mul(temp.setToScaling(
                            layout.getScale(vector).x * (layout.isFlippedHorizontally() ? -1 : 1),
                            vector.z,
                            vector.y * (layout.isFlippedVertically() ? -1 : 1) * (!(data.item instanceof ItemNs) ? 1 : -1)
                    ));

            return transform;
        }
    }

    static Matrix4 createTransformMatrixForLight(ToCyclesProject.ItemConverterData<? extends Item> data, Matrix4 transform) {
        synchronized (lock) {
            ItemLayout3DHelper.item(data.item, layout);
            ItemLayout.to3DScale(layout.getPosition(vector));

            quaternion.set(Vector3.Y, layout.getRotationY());

            // Unlike createTransformMatrix there is no reset and no translation: rotation and
            // scale are multiplied onto whatever the caller's matrix already holds.
            transform.mul(temp.idt().rotate(quaternion))
                    .mul(temp.setToScaling(
                            layout.getScale(vector).x * (layout.isFlippedHorizontally() ? -1 : 1),
                            vector.z,
                            vector.y * (layout.isFlippedVertically() ? -1 : 1) * (!(data.item instanceof ItemNs) ? 1 : -1)
                    ));
            return transform;

        }
    }

    /**
     * Returns the angle in degrees followed by the unit axis, found by dividing the quaternion's
     * vector part by the sine of half the angle; revert negates the axis z. A zero rotation
     * returns the shared array, so callers must not modify it.
     */
    private static float[] toRotation(Quaternion object, boolean revert) {

        float angle = object.getAngle();
        float sinAngle = (float) Math.sin(object.getAngleRad() / 2);

        if (angle != 0 && sinAngle != 0) {
            return new float[] {
                angle,
                object.x / sinAngle,
                object.y / sinAngle,
                (revert ? -1 : 1) * object.z / sinAngle
            };
        }

        return zeroAngle;
    }

    static String toRotationString(Quaternion object, boolean revert) {
        return StringUtils.INSTANCE.join(toRotation(object, revert), " ");
    }

    public void begin(ToCyclesProject.ItemConverterData<? extends Item> data) {
        // Locks the instance matrix so that concurrent begin calls on one converter cannot
        // overwrite it before it is joined into text.
        synchronized (tempConvert) {
            data.builder.begin("transform").set("matrix", StringUtils.INSTANCE.join(createTransformMatrix(data, tempConvert).val, " "));
        }
    }

    public void end(ToCyclesProject.ItemConverterData<? extends Item> data) {
        data.builder.end("transform");
    }

}
