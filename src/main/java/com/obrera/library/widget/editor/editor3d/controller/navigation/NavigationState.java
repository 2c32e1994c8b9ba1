/*
 * Keeps an orbiting 3D camera as a position and a target, with the view direction always derived
 * as the normalized offset from position to target. Mutators move one point, rotate, pan or change
 * the distance while keeping the other quantities, and derived positions use a distance clamped to
 * device-scaled limits. Pitch and heading travel as a spherical-angle pair whose x is 0 when
 * looking straight down. One lock guards the state and the shared scratch vectors, and setToCamera
 * copies the result into a libGDX Camera.
 */
package com.obrera.library.widget.editor.editor3d.controller.navigation;

import android.content.Context;
import android.os.Bundle;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.widget.editor.editor3d.scene3d.Scene3D;

import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;
import static java.lang.Math.toRadians;

public class NavigationState {

    private static final Vector2 AXIS2_X = new Vector2(1, 0);
    private static final Vector2 AXIS2_Y = new Vector2(0, 1);
    /**
     * Paired with the X test in getDirectionMoveForward: a direction perpendicular to both has
     * zero x and z, so it points straight up or down.
     */
    private static final Vector3 VECTOR_101 = new Vector3(1, 0, 1);
    private static final Vector3 DEFAULT_TARGET = new Vector3(0, 180, 0);

    private final Vector3 position = new Vector3();
    private final Vector3 target = new Vector3();

    /**
     * Scratch vectors are shared by methods that call each other under the lock, so a caller must
     * finish with one before calling a method that overwrites it; getDistanceFromTarget and getUp
     * both write temp.
     */
    private final Vector3 temp = new Vector3();
    private final Vector3 temp2 = new Vector3();
    private final Vector3 temp20 = new Vector3();
    private final Vector2 temp3 = new Vector2();
    private final Vector2 temp30 = new Vector2();
    private final Vector2 temp31 = new Vector2();
    private final Vector3 defaultPosition;
    private final float[] distanceLimits;
    private final Object lock = new Object();

    public NavigationState(Context context) {

        final float cameraDistanceScale = Scene3D.getCameraDistanceScale(context);

        // The offset (-500, 707, 500) has length about 1000, so at scale 1 the default camera sits
        // about 1000 units from the target and about 45 degrees above it, inside the 30..2500
        // limits.
        defaultPosition = new Vector3(-500, 707, 500).scl(cameraDistanceScale).add(DEFAULT_TARGET);
        distanceLimits = new float[]{30 * cameraDistanceScale, 2500 * cameraDistanceScale};

        reset();
    }

    /**
     * The default position and limits are shared by reference; neither is written after
     * construction.
     */
    public NavigationState(NavigationState state) {
        this.position.set(state.position);
        this.target.set(state.target);
        this.defaultPosition = state.defaultPosition;
        this.distanceLimits = state.distanceLimits;
    }

    private float getLimitedDistance(float distance) {
        return (float) limit(distance, distanceLimits[0], distanceLimits[1]);
    }

    private double limit(double x, double min, double max) {
        return Math.max(min, Math.min(max, x));
    }

    /**
     * Inverse of getDirectionFromSphericalCoordinates, in radians: the pitch is rebuilt from
     * direction.y alone, so a straight-down direction gives 0.
     */
    public Vector2 getSphericalAngles(Vector2 result) {

        synchronized (lock) {

            getDirection(temp2);

            result.set(
                    temp30.set((float) sqrt(1 - temp2.y * temp2.y), -temp2.y).angleRad(AXIS2_Y),
                    -temp30.set(-temp2.x, -temp2.z).angleRad(AXIS2_X)
            );

            return result;
        }
    }

    /**
     * When the view is straight up or down the direction has no XZ part, so the up vector's
     * horizontal part is used as forward instead.
     */
    Vector2 getDirectionMoveForward(Vector2 result) {

        synchronized (lock) {

            getDirection(temp2);

            if (temp2.isPerpendicular(Vector3.X) && temp2.isPerpendicular(VECTOR_101)) {
                getUp(temp2);
            }

            return result.set(temp2.x, temp2.z).nor();
        }
    }

    /**
     * Measured from the raw points but clamped: a raw distance of 10 at scale 1 reports 30.
     */
    float getDistanceFromTarget() {
        synchronized (lock) {
            return getLimitedDistance(temp.set(target).sub(position).len());
        }
    }

    Vector3 getDirection(Vector3 result) {
        synchronized (lock) {
            return result.set(target).sub(position).nor();
        }
    }

    Vector3 getPosition(Vector3 result) {
        synchronized (lock) {
            return result.set(target).sub(getDirection(temp2).scl(getDistanceFromTarget()));
        }
    }

    Vector3 getTarget(Vector3 result) {
        synchronized (lock) {
            return result.set(target);
        }
    }

    Vector3 getRight(Vector3 result) {
        synchronized (lock) {
            return getUp(result).crs(getDirection(temp2)).nor();
        }
    }

    /**
     * A direction parallel to Y would make the cross product zero, so its x is nudged by 0.0001
     * first; crossing with Y and then back with the direction gives an up vector perpendicular to
     * the view.
     */
    Vector3 getUp(Vector3 result) {
        synchronized (lock) {
            getDirection(temp);
            // fix for camera.up vector
            if (result.set(temp).crs(Vector3.Y).isZero()) temp.x += 0.0001f;
            return result.set(temp).crs(Vector3.Y).nor().crs(temp).nor();
        }
    }

    /**
     * offsetY moves against the horizontal forward vector and offsetX along it turned a quarter
     * turn; setPosition then drags the target so direction and distance are kept.
     */
    void movePosition(double offsetX, double offsetY) {

        synchronized (lock) {
            getDirectionMoveForward(temp3);

            temp20.set(position);
            temp20.x += temp31.set(temp3).scl(-(float) offsetY).x;
            temp20.z += temp31.y;
            temp20.x += temp31.set(temp3).rotate90(-1).scl((float) offsetX).x;
            temp20.z += temp31.y;

            setPosition(temp20);
        }
    }

    /**
     * Height is floored at 0, then the position is put back at the clamped distance along the new
     * direction, so the camera tilts rather than leaving the distance limits.
     */
    void movePositionZ(double x) {

        synchronized (lock) {
            position.y = (float) Math.max(0, position.y + x);

            float distance = getDistanceFromTarget();
            getDirection(temp).scl(distance);

            position.set(target).sub(temp);
        }
    }

    /**
     * Offsets are turned by the heading and scaled by target height: at the default height 180 the
     * factor is 1 + 180 / 200 = 1.9, while above 300 it is 1 + (y - 180) / 10, for example 23 at y
     * 400.
     */
    void moveTarget(double offsetX, double offsetY) {

        synchronized (lock) {
            getSphericalAngles(temp3);
            float distanceDefaultY = getTarget(temp2).y > 300 ? temp2.y - DEFAULT_TARGET.y : temp2.y;
            float distanceDefaultL = getTarget(temp2).y > 300 ? 10 : 200;
            double distanceDefault = 1 + distanceDefaultY / distanceDefaultL;

            temp2.x += distanceDefault * ((offsetX * -sin(temp3.y)) + (offsetY *  cos(temp3.y)));
            temp2.z += distanceDefault * ((offsetX *  cos(temp3.y)) + (offsetY *  sin(temp3.y)));

            setTarget(temp2);
        }
    }

    public void reset() {
        synchronized (lock) {
            target.set(DEFAULT_TARGET);
            position.set(defaultPosition);
        }
    }

    /**
     * Swings the target around the fixed position; rotateAroundTarget does the opposite. Both use
     * the clamped distance.
     */
    void rotateAroundPosition(float angle, Vector3 axis) {

        synchronized (lock) {
            getDirection(temp2).scl(getDistanceFromTarget());
            temp2.rotate(axis, angle);
            target.set(position).add(temp2);
        }
    }

    void rotateAroundTarget(float angle, Vector3 axis) {

        synchronized (lock) {
            getDirection(temp2).scl(getDistanceFromTarget());
            temp2.rotate(axis, angle);
            position.set(target).sub(temp2);
        }
    }

    void rotateAroundTargetWithSphericalCoordinates(Vector2 point) {
        rotateAroundTargetWithSphericalCoordinates(point, null, null);
    }

    /**
     * Adds point.y to the pitch and point.x to the heading; if the pitch leaves 1..130 degrees or
     * the optional limits, only the pitch change is undone, so the heading still turns.
     */
    void rotateAroundTargetWithSphericalCoordinates(Vector2 point, Integer minAngle, Integer maxAngle) {
        synchronized (lock) {
            getSphericalAngles(temp3).add(point.y, point.x);

//          constraint camera angle by Y axis
            if (temp3.x > toRadians(130) || (temp3.x < toRadians(1)) || (maxAngle != null && temp3.x > toRadians(maxAngle)) || (minAngle != null && temp3.x < toRadians(minAngle))) {
                temp3.x -= point.y;
            }

            setDirectionFromSphericalCoordinates(temp3);
        }
    }

    void set(NavigationState state) {
        setRawPositionAndTarget(state.position, state.target);
    }

    /**
     * The distance is read before temp is overwritten with the normalized direction.
     */
    void setDirection(Vector3 direction) {

        synchronized (lock) {
            float distanceFromTarget = getDistanceFromTarget();
            position.set(target).sub(temp.set(direction).nor().scl(distanceFromTarget));
        }
    }

    private Vector3 getDirectionFromSphericalCoordinates(Vector2 coords, Vector3 result) {
        double cosP, sinP, cosA, sinA;
        sinP = -sin(coords.x);
        cosP = cos(coords.x);
        sinA = sin(coords.y);
        cosA = cos(coords.y);

        return result.set((float) (sinP * cosA), (float) -cosP, (float) (sinP * sinA));
    }

    void setDirectionFromSphericalCoordinates(Vector2 coords) {
        setDirection(getDirectionFromSphericalCoordinates(coords, temp2));
    }

    void setDistanceFromTarget(float distance) {
        synchronized (lock) {
            getDirection(temp2);
            position.set(target).sub(temp2.scl(getLimitedDistance(distance)));
        }
    }

    void setPosition(Vector3 position) {

        synchronized (lock) {
            float distanceFromTarget = getDistanceFromTarget();
            getDirection(temp);

            // Distance and direction are read before the position changes, so the target shifts by
            // the same offset.
            target.set(this.position.set(position)).add(temp.scl(distanceFromTarget));
        }
    }

    void setRawPositionAndTarget(Vector3 position, Vector3 target) {
        synchronized (lock) {
            this.position.set(position);
            this.target.set(target);
        }
    }

    void getRawPositionAndTarget(Vector3 position, Vector3 target) {
        synchronized (lock) {
            position.set(this.position);
            target.set(this.target);
        }
    }

    void setTarget(float x, float z) {
        synchronized (lock) {
            temp2.set(target).x = x;
            temp2.z = z;
            setTarget(temp2);
        }
    }

    /**
     * Clamps x and z of the caller's vector in place to 0..8000, then moves the position with the
     * target.
     */
    void setTarget(Vector3 target) {

        synchronized (lock) {
            float distanceFromTarget = getDistanceFromTarget();
            getDirection(temp);

            target.x = (float) limit(target.x, 0, 8000);
            target.z = (float) limit(target.z, 0, 8000);

            position.set(this.target.set(target)).sub(temp.scl(distanceFromTarget));
        }
    }

    void setToCamera(Camera camera, float angle) {

        synchronized (lock) {
            getDirection(camera.direction);

            camera.position.set(target).sub(camera.direction.scl(getDistanceFromTarget()));
            // The eye is kept at least 25 high before the angle argument is added.
            camera.position.y = angle + Math.max(25, camera.position.y);

            // The scl above left camera.direction scaled by the distance.
            camera.direction.nor();

            ItemLayout.to3DScale(camera.position);

            getUp(camera.up);

            camera.update();
        }
    }

    void setY(float y) {

        synchronized (lock) {
            target.y = position.y = y;
        }
    }

    /**
     * Six floats, position then target; fromBundle reads that order and ignores a null bundle, a
     * missing key or another length.
     */
    public Bundle toBundle() {

        final Bundle bundle = new Bundle();

        synchronized (lock) {
            bundle.putFloatArray("data", new float[]{position.x, position.y, position.z, target.x, target.y, target.z});
        }

        return bundle;
    }

    public void fromBundle(Bundle data) {

        if (data != null && data.containsKey("data")) {

            float[] values = data.getFloatArray("data");

            if (values != null && values.length == 6) {

                synchronized (lock) {
                    position.set(values[0], values[1], values[2]);
                    target.set(values[3], values[4], values[5]);
                }
            }
        }
    }

    /**
     * Forces the pitch into the same 1..130 degree band that rotation uses; the heading is kept.
     */
    void clampDirectionSphericalCoordinates() {
        getSphericalAngles(temp3);
        temp3.x = (float) MathUtils.clamp(temp3.x, toRadians(1), toRadians(130));
        setDirectionFromSphericalCoordinates(temp3);
    }

}
