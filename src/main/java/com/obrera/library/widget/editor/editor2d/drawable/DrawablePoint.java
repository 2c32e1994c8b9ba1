/*
 * Draws a wall end point as a small filled circle, plus a crosshair while hovered. It only draws
 * when the point's parent is a non-zero wall. The colour comes from an explicit override if one is
 * set. Otherwise green is used, or, when the parent wall is hovered, a start or end colour by
 * which end this point is; a hover-dependent alpha is ORed in. Placement is a translate-only
 * matrix set by layout.
 */
package com.obrera.library.widget.editor.editor2d.drawable;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.ColorInt;

import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemPoint;
import com.obrera.library.model.item.ItemWall;

public class DrawablePoint implements DrawableEditor {
    private final Matrix matrix = new Matrix();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint paintLine = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * When set, used as-is for the fill, including its alpha; getColorMask is not applied.
     */
    private Integer color = null;

    private static final int POINT_RADIUS = 10;
    private static final int POINT_RADIUS_DOUBLE = POINT_RADIUS * 2;
    /**
     * No alpha byte; getColorMask supplies it, e.g. 0xEB78F2 | 0x66000000 gives 0x66EB78F2.
     */
    private static final int COLOR_START = 0xEB78F2;
    private static final int COLOR_END = 0x1AC4EE;

    private ItemPoint item;

    public DrawablePoint(ItemPoint point) {
        this.item = point;
        paint.setStyle(Paint.Style.FILL);
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setColor(0xFF000000);
        paintLine.setStrokeWidth(0);
    }

    @Override public boolean contains(PointF point) {
        return Helper.contains(this, point);
    }

    @Override
    public void draw(DrawableEditorCanvas options, boolean hover, Item itemHover) {
        final Item itemParent = item.getParentItem();
        // Points of a zero-size wall are not drawn at all.
        if(itemParent instanceof ItemWall && !((ItemWall) itemParent).isZero()) {
            final Canvas canvas = options.canvas;
            canvas.save();
            synchronized (this.matrix) {
                canvas.concat(this.matrix);
            }
            paint.setColor(color == null ? (getColor(hover, itemHover) | getColorMask(hover)) : color);
            final Vector2 point = item.getPoint();
            canvas.drawCircle(point.x, point.y, POINT_RADIUS, paint);
            if(hover){
                // Crosshair arms reach twice the circle radius on each side, matching the square
                // used by getBounds.
                canvas.drawLine(point.x - POINT_RADIUS_DOUBLE, point.y, point.x + POINT_RADIUS_DOUBLE, point.y, paintLine);
                canvas.drawLine(point.x, point.y - POINT_RADIUS_DOUBLE, point.x, point.y + POINT_RADIUS_DOUBLE, paintLine);
            }
            canvas.restore();
        }
    }

    private int getColorMask(boolean hover) {
        // Hovered points get alpha 0x66, others 0x22; e.g. the default green becomes 0x2200B368.
        return hover ? 0x66000000 : 0x22000000;
    }

    @Override public RectF getBounds(RectF rectF) {
        final Vector2 point = item.getPoint();
        // A square of half-size 20 around the point, so hits and bounds cover the whole crosshair,
        // not just the radius-10 circle.
        rectF.set(point.x - POINT_RADIUS_DOUBLE, point.y - POINT_RADIUS_DOUBLE, point.x + POINT_RADIUS_DOUBLE, point.y + POINT_RADIUS_DOUBLE);
        synchronized (matrix) {
            matrix.mapRect(rectF);
        }
        return rectF;
    }

    protected int getColor(boolean hover, Item hoverItem){
        // The start or end colour is used only when hovering the very wall that owns this point;
        // the first entry of the wall's points counts as the start.
        return hover && hoverItem instanceof ItemWall && hoverItem == item.getParentItem() ?
                (((ItemWall)item.getParentItem()).getPoints()[0] == item ? COLOR_START : COLOR_END) :
                0x00B368;
    }

    /**
     * Only the position is applied; the point's own coordinates add the offset within the item.
     */
    @Override public void layout(ItemLayout layout) {
        Vector2 v = new Vector2();
        layout.getPosition(v);
        synchronized (matrix) {
            matrix.setTranslate(v.x, v.y);
        }
    }

    /**
     * Pass null to go back to the computed hover colours.
     */
    public void setColor(@ColorInt Integer color) {
        this.color = color;
    }

    @Override public int getLevel() {
        return -5;
    }
}
