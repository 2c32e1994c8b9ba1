/*
 * Draws a placeholder item as a fixed 100 by 100 square centred on its origin, filled with the
 * material colour and outlined in black. layout builds a scale, rotate, translate matrix and
 * records position, scaled size and rotation. draw uses these values to place the selection box
 * when the item is selected. Hit tests accept the last selection box or the square under the
 * matrix.
 */
package com.obrera.library.widget.editor.editor2d.drawable;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.services.Rectangle;
import com.obrera.library.widget.editor.editor2d.drawable.gizmo.DrawableUIGizmo;

public class DrawablePr implements DrawableEditor {
    private Paint paint = new Paint();
    private Paint paintStroke = new Paint();
    private final Matrix matrix = new Matrix();
    /**
     * Fixed local shape; the item's scale comes only from the layout matrix.
     */
    private RectF bounds = new RectF(-50, -50, 50, 50);

    private final Vector2 temp = new Vector2();
    private final Rectangle box = new Rectangle();
    private final Vector2 position = new Vector2();
    private final Vector2 size = new Vector2();
    /**
     * Set by a selected draw and cleared by an unselected one, so contains only accepts gizmo hits
     * while the item is shown selected.
     */
    private Rectangle boundsBox = null;
    private float rotation = 0;

    public DrawablePr(ItemMaterial material) {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paintStroke.setAntiAlias(true);
        paintStroke.setStyle(Paint.Style.STROKE);
        paintStroke.setColor(0xFF000000);
        setMaterial(material);
    }

    @Override public boolean contains(PointF point) {
        synchronized (matrix) {
            return Helper.contains(boundsBox, point) || Helper.contains(bounds, matrix, point);
        }
    }

    @Override public void draw(DrawableEditorCanvas options, boolean selected, Item itemHover) {
        if(!options.viewOptions.objects){
            return;
        }
        final Canvas canvas = options.canvas;
        if(selected){
            // Relies on position, size and rotation from the last layout call.
            boundsBox = DrawableUIGizmo.getItemBox(box, options.pixelSize, position, size, rotation);
            Helper.drawSelected(canvas, box);
        }else{
            boundsBox = null;
        }
        canvas.save();
        synchronized (matrix) {
            canvas.concat(matrix);
        }
        // Fill is drawn first, then the black hairline outline on top.
        canvas.drawRect(bounds, paint);
        canvas.drawRect(bounds, paintStroke);
        canvas.restore();
    }

    @Override public RectF getBounds(RectF rectF) {
        rectF.set(bounds);
        synchronized (matrix) {
            matrix.mapRect(rectF);
            return rectF;
        }
    }

    @Override public void layout(ItemLayout layout) {
        synchronized (matrix) {
            matrix.setScale(layout.getScale(temp).x, temp.y);
            // Unlike the model drawable, no flips are applied; scale, rotation and translation
            // follow in that order.
            matrix.postRotate(rotation = layout.getRotationY());
            matrix.postTranslate(layout.getPosition(position).x, position.y);
        }
        // temp still holds the scale from getScale above; e.g. scale (2,3) gives size (200,300).
        size.set(bounds.width(), bounds.height()).scl(temp);
    }

    public void setMaterial(ItemMaterial material) {
        // A null material or colour keeps the current fill, which starts as the Paint default of
        // opaque black.
        if(material != null) {
            if (material.colorDraw != null) {
                paint.setColor(material.colorDraw);
            }
        }
    }

    @Override public int getLevel() {
        return 0;
    }
}
