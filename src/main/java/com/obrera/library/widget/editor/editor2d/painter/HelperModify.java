/*
 * Drives the active modification of the selected item once per rendered frame. execute picks up
 * the state from Data, starts the matching move, rotate or resize helper once and hands its items
 * to the render helper, then copies the latest pointer and, when the state has changed, applies it
 * and redraws. isFinishing notices when Data no longer holds that state and stops every helper.
 */
package com.obrera.library.widget.editor.editor2d.painter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;

import com.obrera.library.model.item.Item;

class HelperModify {
	/**
	 * Kept across frames so the same modification continues until isFinishing clears it, even
	 * after Data drops it.
	 */
	private Data.ModifyingSelectedState modifyingState = null;
	private HelperModifyMove helperMove = new HelperModifyMove();
	private HelperModifyRender helperRender = new HelperModifyRender();
	private HelperModifyRotate helperRotate = new HelperModifyRotate();
	private HelperModifyResize helperResize = new HelperModifyResize();
	private PointF dataPoint = new PointF();

	private boolean getHelperInitialized(Data.ModifyingSelectedState modifyingState) {
		return
			modifyingState.isRotating() ? helperRotate.getInitialized() :
			modifyingState.isResizing() ? helperResize.getInitialized() : helperMove.getInitialized();
	}

	private void helperExecute(Data.ModifyingSelectedState modifyingState) {
		if (modifyingState.isMoving()) {
			helperMove.execute(dataPoint);
		}
		else if (modifyingState.isRotating()) {
			helperRotate.execute(dataPoint);
		}
		else if (modifyingState.isResizing()) {
			helperResize.execute(dataPoint);
		}
	}

	/**
	 * Any state that is neither moving nor resizing is treated as rotating.
	 */
	private Item[] helperStart(Data.ModifyingSelectedState modifyingState, Data data) {
		if (modifyingState.isMoving()) {
			return helperMove.start(data.scene, modifyingState.item, modifyingState.pointInitial, data.viewOptions);
		}
		else if (modifyingState.isResizing()) {
			return helperResize.start(modifyingState.item, modifyingState.pointInitial, modifyingState.getModifyType(), data.viewOptions);
		}
		else {
			return helperRotate.start(modifyingState.item, modifyingState.pointInitial);
		}
	}

	boolean canExecute(Data data) {
		// Also true while a finished modification is still cached here, so isFinishing gets a
		// chance to clean up.
		return modifyingState != null || data.isModifyingSelected();
	}

	void execute(Data data, Canvas canvas, Bitmap image, Painter app) {
		synchronized (data.lock) {
			if (modifyingState == null) {
				modifyingState = data.getModifyingSelectedState();
			}
			if (modifyingState == null) {
				return;
			}
		}

		// The helper is started on the first frame of a modification, and move begins from the
		// initial point.
		if (!getHelperInitialized(modifyingState)) {
			helperRender.start(modifyingState.item, canvas, data, helperStart(modifyingState, data) );

			if (modifyingState.isMoving()) {
				dataPoint.set(modifyingState.pointInitial);
			}
		}

		// Copied under data.lock because modifySelected writes point under the same lock.
		synchronized (data.lock) {
			if (!dataPoint.equals(modifyingState.point)) {
				dataPoint.set(modifyingState.point);
			}
		}

		// Helpers run only after initialization and once the pointer has actually moved.
		if (getHelperInitialized(modifyingState) && modifyingState.isChanged()) {
			helperExecute(modifyingState);
			helperRender.move(image, data.canvasProvider, data, app);
		}
	}

	boolean isFinishing(Data data) {
		// A cached state that Data no longer treats as active means the gesture ended or was
		// replaced.
		if (modifyingState != null && !data.isModifyingSelected(modifyingState)) {
			helperRender.stop();
			helperMove.stop();
			helperRotate.stop();
			helperResize.stop();
			modifyingState = null;

			return true;
		}

		return false;
	}
}
