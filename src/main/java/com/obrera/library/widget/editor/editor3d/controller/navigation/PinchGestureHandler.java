/*
 * Turns two-finger movement into zoom or pan callbacks, fixing the mode once per gesture until
 * cancel clears it. Nothing is reported until a finger moves at least the minimum pinch distance.
 */
package com.obrera.library.widget.editor.editor3d.controller.navigation;

import android.content.Context;

import com.obrera.library.R;
import com.obrera.library.math.Vector2;

class PinchGestureHandler {

    private final PinchListener listener;
    private final float minPinchDistance;

    private Boolean pinchModeZoom = null;
    private Vector2[] pinchModeOld = new Vector2[]{
            new Vector2(),
            new Vector2()
    };
    private Vector2 pinchModeTemp = new Vector2();
    private Vector2 pinchModeTemp2 = new Vector2();

    PinchGestureHandler(Context context, PinchListener listener) {

        this.listener = listener;
        this.minPinchDistance = context.getResources().getDimensionPixelSize(R.dimen.minimum_pinch_distance);
    }

    /**
     * Midpoint shift of the two fingers: old x 0 and 100 with new x 10 and 110 give midpoints 50
     * and 60, so result x is 10.
     */
    private Vector2 getPinchMoveDelta(Vector2 p1old, Vector2 p2old, Vector2 p1cur, Vector2 p2cur, Vector2 result) {

        Vector2 av_cur = new Vector2(p1cur.x + p2cur.x, p1old.x + p2old.x).scl(0.5f);
        result.x = av_cur.x - av_cur.y;

        av_cur = new Vector2(p1cur.y + p2cur.y, p1old.y + p2old.y).scl(0.5f);
        result.y = av_cur.x - av_cur.y;

        return result;
    }

    void cancel() {
        pinchModeZoom = null;
    }

    void pinch(final Vector2 p1old, final Vector2 p2old, final Vector2 p1new, final Vector2 p2new) {
        final boolean zoom;

        if (pinchModeZoom == null) {

            if (pinchModeTemp.set(p1old).sub(p1new).len() < minPinchDistance && pinchModeTemp.set(p2old).sub(p2new).len() < minPinchDistance) {
                return;
            }

            pinchModeTemp.set(p1old).sub(p1new);
            pinchModeTemp2.set(p2old).sub(p2new);
            // Same-direction moves give a large dot product: 20 px right each gives 400, so pan;
            // opposite moves give -400, so zoom.
            pinchModeZoom = zoom = pinchModeTemp.dot(pinchModeTemp2) < 40;

            pinchModeOld[0].set(p1new);
            pinchModeOld[1].set(p2new);

        } else {
            zoom = pinchModeZoom;
        }

        if (zoom) {
            // The baseline stays at the moment of decision, so zoom reports the total span change
            // since then.
            listener.onPinchZoom(p1new.dst(p2new) - pinchModeOld[0].dst(pinchModeOld[1]));

        } else {
            getPinchMoveDelta(pinchModeOld[0], pinchModeOld[1], p1new, p2new, pinchModeTemp);
            listener.onPinchMove(pinchModeTemp.x, -pinchModeTemp.y);

            // Pan moves the baseline, so each pan call is incremental.
            pinchModeOld[0].set(p1new);
            pinchModeOld[1].set(p2new);
        }
    }

    interface PinchListener {
        void onPinchZoom(float x);
        void onPinchMove(float x, float y);
    }
}
