/*
 * Draws one gizmo handle of the 2D editor: a disc, optionally with an arrow or rotate icon, plus
 * labels with the item's width and height while the handle is active. setupInternal reads a
 * GizmoState and the handle's screen position. It scales every stroke, text and box metric by
 * pixelSize, rebuilds the circle and icon paths around the origin, sets the enlarged hit bounds
 * and measures the labels. draw only reads these cached fields, so setupInternal must run first
 * whenever the state changes. Each drawing helper saves and restores the canvas, so the caller's
 * transform is left unchanged.
 */
package com.obrera.library.widget.editor.editor2d.drawable.gizmo;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.ItemWindow;
import com.obrera.library.services.Fonts;
import com.obrera.library.services.Rectangle;
import com.obrera.library.widget.editor.editor2d.painter.Data;

class GizmoHandleResize extends GizmoHandle {
    /**
     * Scratch objects shared by the drawing helpers; each helper overwrites them, so their
     * contents are only meaningful inside the call that set them.
     */
    private final RectF temp = new RectF();
    private final Vector2 tempVector = new Vector2();
    private final Vector2 tempVector2 = new Vector2();
    private final Vector2 tempVector3 = new Vector2();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Copied while paint still holds only the anti-alias flag, so paintFill and paintText do not
     * inherit the stroke style or color that the constructor sets on paint later.
     */
    private final Paint paintFill = new Paint(paint);
    private final Paint paintText = new Paint(paint);
    private final Paint paintIcon;
    private final Path pathIcon;

    private final Vector2 position = new Vector2();
    private final Vector2 sizeForUser = new Vector2();
    /**
     * A null icon draws a plain circle, 0 selects the arrow icon and any other value selects the
     * rotate icon.
     */
    private final Integer icon;

    private final float circleSize;

    private boolean forWindow;
    private float boxHeight = 15, boxPadding = 4, rotation = 0;
    private Rectangle rectangle = new Rectangle();
    private int angleForUser = 0;
    private final TextForPaint textLeft = new TextForPaint();
    private final TextForPaint textTop = new TextForPaint();

    final Vector2 handlePosition = new Vector2();
    float rounding = 0;

    GizmoHandleResize(Data.ItemModification part, Integer icon) {
        super(part);

        this.icon = icon;

        // The radius is in pixelSize units, so with pixelSize 2 an icon handle has radius 28 and a
        // plain handle radius 16.
        circleSize = icon == null ? 8 : 14;
        pathIcon = icon == null ? null : new Path();

        paint.setColor(0xFF00B368);
        paint.setStyle(Paint.Style.STROKE);

        // Created after paint's color and stroke style are set, so the icon is stroked in the same
        // color, with round joins and caps added.
        paintIcon = new Paint(paint);
        paintIcon.setStrokeJoin(Paint.Join.ROUND);
        paintIcon.setStrokeCap(Paint.Cap.ROUND);

        paintFill.setStyle(Paint.Style.FILL_AND_STROKE);

        paintText.setStyle(Paint.Style.FILL);
        paintText.setColor(0xFFFFFFFF);
        paintText.setTypeface(Fonts.INSTANCE.getDefault());
    }

    /**
     * Builds a diagonal double-headed arrow centered on the origin: the shaft runs from -to to
     * +to, where to has length 0.6s along the (1,1) diagonal, and each end gets two head strokes
     * of length 0.4s running along the axes. For s = 14 the ends sit at about ±(5.94, 5.94) and
     * each head stroke is 5.6 long.
     */
    private void drawIconArrow(Path p, float s) {
        float aim = s * 0.4f;
        Vector2 to = tempVector.set(1, 1).nor().scl(s * 0.6f);
        Vector2 bottomLeft = tempVector2.set(to);
        Vector2 topRight = tempVector3.set(to).scl(-1);

        p.reset();
        p.moveTo(topRight.x, topRight.y);
        p.lineTo(bottomLeft.x, bottomLeft.y);

        p.moveTo(topRight.x, topRight.y + aim); //left top
        p.lineTo(topRight.x, topRight.y);
        p.lineTo(topRight.x + aim, topRight.y);

        p.moveTo(bottomLeft.x, bottomLeft.y - aim); //right bot
        p.lineTo(bottomLeft.x, bottomLeft.y);
        p.lineTo(bottomLeft.x - aim, bottomLeft.y);
    }

    /**
     * Arc of radius s/2 starting at -45 degrees and sweeping 300 degrees backwards, so it covers
     * 15 to 315 degrees and leaves a 60-degree gap around angle 0. The arrowhead is two strokes of
     * length 0.36s that meet at (ir, 0), which lies inside that gap.
     */
    private void drawIconRotate(Path p, float s) {
        float ir = 0.5f * s;
        temp.set(-ir, -ir, ir, ir);

        float angle = -300;
        float spikesAngle = 24;

        p.reset();
        p.addArc(temp, -45, angle);
        tempVector.set(1, 0).rotate(90 - 14f).scl(s * 0.36f);
        p.moveTo(tempVector.x + ir, tempVector.y);
        p.lineTo(ir, 0);
        tempVector.rotate(90 - spikesAngle);
        p.lineTo(ir + tempVector.x, tempVector.y);
    }

    /**
     * Paths are built around the origin, so the canvas is moved to the handle first; only the icon
     * is turned with the item, while the circle looks the same at any rotation.
     */
    private void drawPathHandle(Canvas canvas, Path p, Paint pp, boolean doRotate) {
        canvas.save();
        canvas.translate(handlePosition.x, handlePosition.y);
        if (doRotate) {
            canvas.rotate(rotation);
        }
        canvas.drawPath(p, pp);
        canvas.restore();
    }

    /**
     * The box is built centered on the origin: its width is the text width plus padding on both
     * sides and its height is boxHeight. It is then moved to the center of the given side of the
     * item box. The rotation is a local copy, so this.rotation stays as setupInternal left it.
     * Left and Right labels are turned 90 degrees to run along their side. Example: on the Top
     * side of a non-window item, an angleForUser of 200 falls between 90 and 270, so 180 is added.
     */
    private void drawTextBox(Canvas canvas, Rectangle.Side side, TextForPaint text) {
        float rotation = this.rotation;
        paintFill.setColor(0xFF00B368);
        float tw = text.getBounds().width() + boxPadding * 2;
        temp.left = -tw / 2;
        temp.top = -boxHeight / 2;
        temp.right = temp.left + tw;
        temp.bottom = temp.top + boxHeight;

        rectangle.getSideCenter(side, tempVector);

        if ((side == Rectangle.Side.Right || side == Rectangle.Side.Left))
            rotation += 90;

        // keep the label readable instead of upside down
        if (forWindow) {
            if (angleForUser > 90)
                rotation += 180;
        } else if ((side == Rectangle.Side.Right || side == Rectangle.Side.Left)) {
            if (angleForUser > 180)
                rotation += 180;
        } else if (angleForUser > 90 && angleForUser < 270) {
            rotation += 180;
        }

        canvas.save();
        canvas.translate(tempVector.x, tempVector.y);
        canvas.rotate(rotation);
        canvas.drawRoundRect(temp, rounding, rounding, paintFill);
        // Drawing at -width/2 horizontally and -centerY vertically centers the measured glyph
        // bounds on the box center.
        canvas.drawText(text.getText(), -text.getBounds().width() / 2, -text.getBounds().centerY(), paintText);
        canvas.restore();
    }

    /**
     * The Top box shows the width from textTop for X resizes, and the Left box shows the height
     * from textLeft for Y resizes; the top-left XY handle shows both, and every other part shows
     * neither.
     */
    private void drawTextBoxes(Canvas canvas) {
        if (part == Data.ItemModification.ResizeXFromLeft || part == Data.ItemModification.ResizeXFromRight
                || part == Data.ItemModification.ResizeXYFromTopLeft)
            drawTextBox(canvas, Rectangle.Side.Top, textTop);
        if (part == Data.ItemModification.ResizeYFromTop || part == Data.ItemModification.ResizeYFromBottom
                || part == Data.ItemModification.ResizeXYFromTopLeft)
            drawTextBox(canvas, Rectangle.Side.Left, textLeft);
    }

    /**
     * The disc is filled first so the icon, in the opposite color, draws on top of it. An active
     * handle gets its size labels instead of the stroked outline, so it shows as a solid disc.
     */
    @Override
    protected void draw(Canvas canvas, boolean active) {
        paintFill.setColor(active ? 0xFF00B368 : 0xFFFFFFFF);
        drawPathHandle(canvas, path, paintFill, false);

        if (pathIcon != null) {
            paintIcon.setColor(active ? 0xFFFFFFFF : 0xFF00B368);
            drawPathHandle(canvas, pathIcon, paintIcon, true);
        }

        if (active) {
            drawTextBoxes(canvas);
        } else {
            drawPathHandle(canvas, path, paint, false);
        }
    }

    /**
     * Every size here scales with pixelSize; with pixelSize 2 the text is 22, the box height 36,
     * the corner rounding 6 and the padding 10.
     */
    @Override
    protected void setupInternal(GizmoState state, Vector2 handlePosition) {
        paint.setStrokeWidth(state.pixelSize * 2);
        paintIcon.setStrokeWidth(paint.getStrokeWidth());
        paintFill.setStrokeWidth(state.pixelSize);
        paintText.setStrokeWidth(state.pixelSize);
        paintText.setTextSize(state.pixelSize * 11);

        boxHeight = state.pixelSize * 18;
        rounding = state.pixelSize * 3;
        boxPadding = state.pixelSize * 5;

        float r = state.pixelSize * circleSize;
        rotation = state.rotation;
        position.set(state.position);
        rectangle.set(state.box);
        sizeForUser.set(state.sizeForUser);
        forWindow = state.item instanceof ItemWindow;
        this.handlePosition.set(handlePosition);

        path.reset();
        path.addCircle(0, 0, r, Path.Direction.CCW);

        if (pathIcon != null) {
            // Unboxes icon, which is safe here because pathIcon is only non-null when icon is
            // non-null.
            if (icon == 0) {
                drawIconArrow(pathIcon, r);
            } else {
                drawIconRotate(pathIcon, r);
            }
        }

        // The hit area is the circle's bounds grown by 10 on each side, a margin that does not
        // scale with pixelSize, then moved to the handle. For r = 28 at (100, 50) it spans x 62 to
        // 138 and y 12 to 88.
        path.computeBounds(bounds, true);
        float hm = -10;
        bounds.inset(hm, hm);
        bounds.offset(this.handlePosition.x, this.handlePosition.y);

        angleForUser = getAngleForUser(rotation);
        // Measured with paintText after its text size was set above, so the bounds used by
        // drawTextBox match the font size that draws them.
        textLeft.setTextForSize(sizeForUser.y, paintText);
        textTop.setTextForSize(sizeForUser.x, paintText);
    }
}
