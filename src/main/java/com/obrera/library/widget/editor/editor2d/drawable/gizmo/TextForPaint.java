package com.obrera.library.widget.editor.editor2d.drawable.gizmo;

import android.graphics.Paint;
import android.graphics.Rect;

import com.obrera.library.model.manager.MetricUnitManager;
import com.obrera.library.model.metricunit.MetricUnit;

/**
 * Holds a label string with its measured bounds; each setter replaces the text and measures it
 * with the given Paint right away, so the bounds match that paint's text size at the time of the
 * call.
 */
class TextForPaint {
    private String text = "";
    private final Rect bounds = new Rect();

    private void setText(String text, Paint paint) {
        this.text = text;
        paint.getTextBounds(text, 0, text.length(), bounds);
    }

    public Rect getBounds() {
        return bounds;
    }

    public String getText() {
        return text;
    }

    protected void setTextForRotation(int angle, Paint paint) {
        // An angle of 45 becomes "45°".
        setText(angle + "°", paint);
    }

    protected void setTextForSize(float sizeCm, Paint paint) {
        MetricUnitManager units = MetricUnitManager.Companion.getInstance();
        MetricUnit unit = units.get();
        // Converts centimetres into the user's current unit and appends that unit's size title
        // after a space.
        setText(units.fromCentimeters(sizeCm, unit) + " " + unit.getTitleForSize(), paint);
    }
}
