/*
 * Base for gizmo handles: each handle keeps a path and hit bounds for one modification part,
 * rebuilt by setupInternal only when the shared state's version changes, plus a disabled flag that
 * callers set.
 */
package com.obrera.library.widget.editor.editor2d.drawable.gizmo;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.obrera.library.math.Vector2;
import com.obrera.library.widget.editor.editor2d.painter.Data;

abstract class GizmoHandle {
	static final int ICON_ARROW = 0;
	static final int ICON_ROTATE = 1;

	protected final Path path = new Path();
	protected final RectF bounds = new RectF();
	protected final Data.ItemModification part;
	private boolean disabled = false;
	/**
	 * Starting at -1 makes the first setup run setupInternal for any other version.
	 */
	private long stateVersion = -1;

	GizmoHandle(Data.ItemModification part) {
		this.part = part;
	}

	abstract protected void setupInternal(GizmoState state, Vector2 position);
	abstract protected void draw(Canvas canvas, boolean active);

	int getAngleForUser(float angle) {
		// Turns an angle into 0 to 359 counted the other way: 30 gives 330, -30 gives 30, and 360
		// gives 0.
		int angleInt = Math.round((angle % 360f >= 0 ? 360f : 0f) - angle % 360f);
		return angleInt != 360f && angleInt != 0f ? angleInt : 0;
	}

	boolean isDisabled() {
		return disabled;
	}

	void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	GizmoHandle setup(GizmoState state, Vector2 position) {
		if (stateVersion != state.getVersion()) {
			stateVersion = state.getVersion();

			setupInternal(state, position);
		}

		return this;
	}
}
