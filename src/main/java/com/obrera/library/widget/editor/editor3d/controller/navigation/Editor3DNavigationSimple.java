/*
 * Unconstrained camera navigation over the shared NavigationState: pans orbit the camera with no
 * angle limit passed, pinches move the target and zoom through PinchGestureHandler with no
 * distance clamp, and there is no snap-back or initial animation.
 */
package com.obrera.library.widget.editor.editor3d.controller.navigation;

import android.content.Context;

import androidx.annotation.NonNull;

import com.badlogic.gdx.graphics.Camera;
import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.ItemLayout;

public class Editor3DNavigationSimple extends Editor3DNavigation implements PinchGestureHandler.PinchListener {

	private float zoomOld = 0;
	private final PinchGestureHandler pinchHandler;

	public Editor3DNavigationSimple(NavigationState state, Context context) {

		super(state);
		pinchHandler = new PinchGestureHandler(context, this);
	}

	private void rotate(float x, float z) {

		// Deltas are scaled by 0.01 before rotating, so a pan of 100 changes the spherical angles
		// by 1.
		state.rotateAroundTargetWithSphericalCoordinates(new Vector2(x, z).scl(0.01f));
	}

	@Override
	public void cancel() {

		// zoomOld goes back to 0 so the next pinch's first change is measured from zero.
		zoomOld = 0;
		pinchHandler.cancel();
	}

	@Override
	public void initialize(float delay, boolean animate) {
	}

	@Override
	public void onPinchMove(float x, float z) {

		state.moveTarget(x, z);
	}

	@Override
	public void onPinchZoom(float zoom) {

		// Divides by 1 plus 1.5 times the scaled zoom change since the last callback; a positive
		// change shortens the distance, and unlike the isometric mode the result is not clamped.
		state.setDistanceFromTarget(state.getDistanceFromTarget() / (1.0f + 1.5f * ItemLayout.to3DScale(zoom - zoomOld)));
		zoomOld = zoom;
	}

	@Override
	public void pan(float delay, double x, double y) {

		rotate((float) x, (float) y);
	}

	@Override
	public void pinch(Vector2 p1, Vector2 p2, Vector2 p1Start, Vector2 p2Start) {

		pinchHandler.pinch(p1, p2, p1Start, p2Start);
	}

	@Override
	public void resetCamera(float delay, @NonNull Camera camera) {

		state.setToCamera(camera, delay);
	}

	@Override
	public void setPosition(float x, float z) {

		state.setTarget(x, z);
	}
}
