/*
 * Runs a resize or rotate drag that starts on the selected item's gizmo. A press on a gizmo part
 * opens a modification in Data and tells the helper that it began, moves feed scene points into
 * it, and release or cancel closes both. Editor2D passes every touch here before its own pan and
 * drag logic, and reads isInProgress to keep pinch zoom out during a gizmo drag.
 */
package com.obrera.library.widget.editor.editor2d;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.obrera.library.widget.editor.editor2d.drawable.DrawableEditorUI;
import com.obrera.library.widget.editor.editor2d.drawable.gizmo.DrawableUIGizmo;
import com.obrera.library.widget.editor.editor2d.painter.Data;
import com.obrera.library.widget.editor.helper.HelperEditor;

class Editor2DGizmoHandler {

    /**
     * The part being dragged and the Data token for it; state carries a drag from one event to the
     * next.
     */
    private Data.ItemModification activeModification = null;
    private Data.ModifyingSelectedState state = null;

    /**
     * Returns the first gizmo among the scene's UI drawables, or null when there is none.
     */
    private DrawableUIGizmo getGizmo(Scene2D scene) {
        DrawableEditorUI[] drawables = scene == null ? null : scene.getDrawablesUI();
        if (drawables != null) {
            for (DrawableEditorUI drawable : drawables) {
                if (drawable instanceof DrawableUIGizmo) {
                    return (DrawableUIGizmo) drawable;
                }
            }
        }
        return null;
    }

    boolean handle(Scene2D scene, Data data, int eventAction, PointF pointEventOnScene, HelperEditor helper) {
        // Without a selected item, no event is handled here.
        if ((scene == null ? null : scene.getSelected()) == null) {
            return false;
        }

        DrawableUIGizmo gizmo = getGizmo(scene);

        if (gizmo == null) {
            return false;
        }

        if (eventAction == MotionEvent.ACTION_DOWN) {
            // Each press reads again which gizmo part lies under the point; a press off every part
            // gives null.
            activeModification = gizmo.pointOnPart(pointEventOnScene);

            if (activeModification != null) {
                gizmo.setActiveModification(activeModification);
                state = data.startModifyingSelected(pointEventOnScene, activeModification);

                // Rotate tells the helper a rotation starts; every other part counts as a resize.
                if (activeModification == Data.ItemModification.Rotate) {
                    helper.rotateStart(true);
                } else {
                    helper.resizeStart();
                }
                return true;
            }
        }

        // Events outside a gizmo drag go back to Editor2D.
        if (state == null) {
            return false;
        }

        switch (eventAction) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                gizmo.setActiveModification(null);
                data.stopModifyingSelected(state);

                if (activeModification != null) {
                    if (activeModification == Data.ItemModification.Rotate) {
                        helper.rotateEnd();
                    } else {
                        helper.resizeEnd();
                    }
                }

                activeModification = null;
                state = null;

                return true;
            case MotionEvent.ACTION_MOVE:
                data.modifySelected(state, pointEventOnScene);
                return true;
        }

        return false;
    }

    boolean isInProgress() {
        return state != null;
    }
}
