/*
 * Turns a drag on one bar button into rotation deltas. On touch down it records the bar's anchor
 * on screen as the centre and the finger's starting angle around it. Each move sends the angle
 * change since touch down to PropertiesBarView.rotate and puts the button under the finger. Up or
 * cancel ends the rotation, and the bar then snaps the button back. The axis is fixed per instance
 * by yAxis.
 */
package com.obrera.library.widget.editor.propertiesbar;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.obrera.library.R;
import com.obrera.library.math.Vector2;

/**
 * Handles rotation drag gestures on a properties bar button
 */
class RotationHelper {
    private final PropertiesBarView propertiesBar;
    private final float sizeHalf;
    /**
     * Screen coordinates of the bar's anchor. They are refreshed on every touch down because the
     * bar may have moved or been re-clamped since.
     */
    private int[] centerOnScreen = new int[2];
    private int[] locationOnScreen = new int[2];
    private final Vector2 vector = new Vector2();
    private float angleStart = 0;
    private final PointF positionTemp = new PointF();

    RotationHelper(final View view, final PropertiesBarView propertiesBar, final boolean yAxis) {
        this.propertiesBar = propertiesBar;
        sizeHalf = view.getResources().getDimension(R.dimen.properties_button) / 2;
        reset();
        view.setOnTouchListener((view1, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    propertiesBar.setRotating(yAxis);
                    // The centre must be refreshed before angleStart is taken, or the start angle
                    // would be measured around a stale point.
                    reset();
                    angleStart = getAngle(event);
                    view1.setPressed(true);
                    return true;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    view1.setPressed(false);
                    propertiesBar.setRotating(null);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // The delta is cumulative from touch down, not from the previous move. For
                    // example, a finger that started at 30 and is now at 75 sends 45.
                    propertiesBar.rotate(getAngle(event) - angleStart, yAxis);
                    setRotation(view1, event);
                    return true;
            }
            return false;
        });
    }

    private float getAngle(final MotionEvent event) {
        // The constant 180 shift is the same in angleStart and in each later angle, so it cancels
        // in the delta passed to rotate.
        return vector.set(centerOnScreen[0], centerOnScreen[1]).sub(event.getRawX(), event.getRawY()).angle() - 180;
    }

    private void reset() {
        propertiesBar.getLocationOnScreen(locationOnScreen);
        centerOnScreen[0] = locationOnScreen[0] + (int) propertiesBar.getBarPosition(positionTemp).x;
        centerOnScreen[1] = locationOnScreen[1] + (int) positionTemp.y;
    }

    private void setRotation(final View view, final MotionEvent event) {
        // Raw screen coordinates minus the bar's screen location give bar-local coordinates.
        // Subtracting sizeHalf centres the button on the finger.
        view.setX(event.getRawX() - locationOnScreen[0] - sizeHalf);
        view.setY(event.getRawY() - locationOnScreen[1] - sizeHalf);
    }
}
