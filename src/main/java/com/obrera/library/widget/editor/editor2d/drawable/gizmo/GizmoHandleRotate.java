/*
 * Extends the resize handle into a rotation dial. After the parent's setup, setupInternal sizes a
 * circle from the item's size and prepares the tick metrics, the angle label box and a wedge from
 * the starting rotation to the current one. rotationPrevious and rotationDirection carry across
 * setupInternal calls, so the wedge keeps turning the same way during one gesture. While the
 * handle is active, draw moves it onto the circle, paints the dial, lets the parent draw the
 * handle there, and then puts handlePosition back.
 */
package com.obrera.library.widget.editor.editor2d.drawable.gizmo;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.badlogic.gdx.math.MathUtils;
import com.obrera.library.math.Vector2;
import com.obrera.library.services.Fonts;
import com.obrera.library.widget.editor.editor2d.painter.Data;

class GizmoHandleRotate extends GizmoHandleResize {
    private final Vector2 temp = new Vector2();
    private final Vector2 temp2 = new Vector2();
    private final Vector2 tempHandlePosition = new Vector2();

    private final RectF rectArc = new RectF();
    private float radiusRotate = 0;
    private final Vector2 center = new Vector2();
    private final Vector2 itemPosition = new Vector2();
    private int initialRotation = 0;
    private float spikeOffset = 0, spikeLong = 1, spikeShort = 1;
    private float rotationDirection = 1.0f;
    private float rotation;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Copied before the constructor sets paint's cap and style, so it starts with only the
     * anti-alias flag.
     */
    private final Paint paintRotateCircle = new Paint(paint);
    private final Paint paintRotateCircleSmall;
    private final Paint paintRotateArc;
    private final Paint paintText = new Paint(paint);

    private final Vector2 textBoxSize = new Vector2();
    private float textBoxOffset = 0;
    private final RectF textBoxRect = new RectF();
    private final TextForPaint text = new TextForPaint();
    private float arcAngle = 0;
    private Float rotationPrevious = null;

    GizmoHandleRotate(Data.ItemModification part, Integer icon) {
        super(part, icon);

        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);

        paintRotateCircle.setStyle(Paint.Style.STROKE);
        paintRotateCircle.setColor(0xFF00B368);
        paintRotateCircle.setStrokeCap(Paint.Cap.ROUND);

        // Each copy inherits the previous paint's color, cap and style; the arc paint then swaps
        // the color for a translucent one and adds round joins for its filled wedge.
        paintRotateCircleSmall = new Paint(paintRotateCircle);
        paintRotateCircleSmall.setStyle(Paint.Style.FILL_AND_STROKE);

        paintRotateArc = new Paint(paintRotateCircleSmall);
        paintRotateArc.setColor(0x6600B368);
        paintRotateArc.setStyle(Paint.Style.FILL_AND_STROKE);
        paintRotateArc.setStrokeJoin(Paint.Join.ROUND);

        paintText.setStrokeWidth(1);
        paintText.setStyle(Paint.Style.FILL);
        paintText.setColor(0xFFFFFFFF);
        paintText.setTypeface(Fonts.INSTANCE.getDefault());
    }

    /**
     * Everything is drawn relative to the item's position. The wedge uses the center, so it shows
     * as a pie slice from initialRotation through arcAngle. The loop draws 24 ticks starting
     * spikeOffset outside the circle; the ticks at multiples of 45 degrees are long and full
     * width, and the rest are short and half width. With pixelSize 1 and radius 100, a long tick
     * runs from 108 to 126.
     */
    private void drawOnActive(Canvas canvas) {
        canvas.save();
        canvas.translate(itemPosition.x, itemPosition.y);

        canvas.drawArc(rectArc, initialRotation, arcAngle, true, paintRotateArc);
        canvas.drawCircle(center.x, center.y, radiusRotate, paintRotateCircle);

        float lineWidth = paintRotateCircle.getStrokeWidth();
        float l1 = radiusRotate + spikeOffset;
        for (int tick = 0; tick < 360; tick += 15) {
            boolean active = tick % 45 == 0;

            temp.set(1, 0).rotate(tick);
            temp2.set(temp).scl(l1 + (active ? spikeLong : spikeShort));
            temp.scl(l1);

            paintRotateCircle.setStrokeWidth(active ? lineWidth : lineWidth * 0.5f);
            canvas.drawLine(temp.x, temp.y, temp2.x, temp2.y, paintRotateCircle);
        }
        // The shared paint's stroke width is restored after the loop, because the pointer line
        // below and the circle in the next frame use it too.
        paintRotateCircle.setStrokeWidth(lineWidth);

        // The pointer runs from the item center in the current rotation's direction to the outer
        // end of the long ticks.
        canvas.drawLine(0, 0, temp.set(spikeOffset + radiusRotate + spikeLong, 0).rotate(rotation).x, temp.y, paintRotateCircle);

        canvas.drawRoundRect(textBoxRect, rounding, rounding, paintRotateCircleSmall);

        // The text is centered on the label box at (0, radiusRotate - textBoxOffset) by moving it
        // left by half its width and down by half its height; with pixelSize 1 and radius 100 that
        // center is at y 63.
        temp.set(0, radiusRotate - textBoxOffset).add(temp2.set(-text.getBounds().width(), text.getBounds().bottom - text.getBounds().top).scl(0.5f));
        canvas.drawText(text.getText(), temp.x, temp.y, paintText);

        canvas.restore();
    }

    @Override
    protected void draw(Canvas canvas, boolean active) {
        // The original position is kept so hit testing and the next setup still see the unmoved
        // handle. Example: item at (0,0), handle at (30,40), radius 100 gives a drawn handle at
        // (60,80).
        tempHandlePosition.set(handlePosition);
        if (active) {
            // while rotating, the handle sits on the rotation circle
            handlePosition.set(handlePosition).sub(itemPosition).nor().scl(radiusRotate).add(itemPosition);
            drawOnActive(canvas);
        }
        // Runs after the move, so the parent draws the disc and icon at the projected point on the
        // circle.
        super.draw(canvas, active);
        handlePosition.set(tempHandlePosition);
    }

    @Override
    protected void setupInternal(GizmoState state, Vector2 handlePosition) {
        super.setupInternal(state, handlePosition);

        itemPosition.set(state.position);
        Vector2 size = state.size;

        paintRotateCircle.setStrokeWidth(state.pixelSize * 2);
        paintRotateArc.setStrokeWidth(state.pixelSize * 3);
        rotation = state.rotation;
        spikeLong = state.pixelSize * 18;
        spikeShort = state.pixelSize * 14;
        spikeOffset = state.pixelSize * 8;
        paintText.setTextSize(state.pixelSize * 16);
        rectArc.set(-radiusRotate, -radiusRotate, radiusRotate, radiusRotate);

        // The radius is half the item's diagonal plus 16 pixels, clamped between 100 and 200
        // pixels; a 120 by 160 item at pixelSize 1 gets 100 + 16 = 116.
        radiusRotate = temp.set(size.x, size.y).scl(0.5f).len() + state.pixelSize * 16;
        radiusRotate = MathUtils.clamp(radiusRotate, state.pixelSize * 100, state.pixelSize * 200);

        initialRotation = state.rotationInitial;
        textBoxSize.set(state.pixelSize * 55, state.pixelSize * 25);
        textBoxOffset = state.pixelSize * 37;

        // Measured after paintText's size is set above, so the label bounds match the drawn text.
        text.setTextForRotation(getAngleForUser(rotation), paintText);

        arcAngle = rotation - initialRotation;

        // Coming back within 1 degree of the start clears the history, so the next move picks the
        // direction afresh.
        if (Math.abs(arcAngle) < 1) {
            rotationPrevious = null;
        }

        // pick the arc direction when the rotation starts or crosses the initial angle
        if (rotationPrevious == null || (
                Math.abs(rotationPrevious - initialRotation) < 1 ||
                        ((Math.abs(rotation - initialRotation) < 45) && rotation - initialRotation > 0 && rotationPrevious - initialRotation < 0) ||
                        (rotation - initialRotation < 0 && rotationPrevious - initialRotation > 0))) {
            // The sign of the raw difference becomes the direction: moving from 0 to 10 degrees
            // past the start gives 1, and moving to -10 gives -1.
            rotationDirection = arcAngle > 0 ? 1 : -1;
        }

        // Kept for the next call, which compares it with the new rotation to detect a crossing of
        // the initial angle.
        rotationPrevious = rotation;

        // Forces the sweep's sign to match the chosen direction, so the wedge grows around the
        // circle instead of flipping. Example: direction 1 with a raw difference of -30 gives a
        // 330-degree sweep.
        if (rotationDirection >= 0) {
            if (arcAngle < 0) {
                arcAngle += 360;
            }
        } else {
            if (arcAngle > 0) {
                arcAngle -= 360;
            }
        }

        // The box is centered on the origin and then moved to (0, radiusRotate - textBoxOffset),
        // the same point drawOnActive centers the text on; at pixelSize 1 that is a 55 by 25 box.
        textBoxRect.left = -textBoxSize.x / 2;
        textBoxRect.top = -textBoxSize.y / 2;
        textBoxRect.right = textBoxRect.left + textBoxSize.x;
        textBoxRect.bottom = textBoxRect.top + textBoxSize.y;

        textBoxRect.offset(temp.set(0, radiusRotate - textBoxOffset).x, temp.y);
    }
}
