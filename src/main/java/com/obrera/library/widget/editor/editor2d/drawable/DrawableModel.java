/*
 * Draws a 2D model item as coloured filled and stroked paths, transformed by a matrix built from
 * the item's layout. layout must run before a selected draw, because it stores the position,
 * scaled size and rotation used for the selection box. Hit tests accept either the selection box
 * from the last selected draw or the model's half-size rectangle under the layout matrix. One
 * static Paint is shared by every instance.
 */
package com.obrera.library.widget.editor.editor2d.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.model2d.Model2D;
import com.obrera.library.model.item.model2d.Model2DPart;
import com.obrera.library.services.Rectangle;
import com.obrera.library.widget.editor.editor2d.drawable.gizmo.DrawableUIGizmo;

public class DrawableModel implements DrawableEditor {
    /**
     * Static and shared, so each draw resets its style and colour, and antiAliasing set through
     * the copy constructor affects every model.
     */
    private static final Paint paint = createPaint();

    private final RectF tempRectF = new RectF();
    private final Vector2 tempVector = new Vector2();
    private final Vector2 size = new Vector2();
    private final Vector2 position = new Vector2();
    private float rotation = 0;

    protected final Model2D model;
    private final ItemMaterial[] materials;
    private final boolean window;
    protected final Matrix matrix = new Matrix();

    private final Rectangle box = new Rectangle();
    /**
     * Non-null only after a draw with selected true; it lets contains accept hits on the selection
     * gizmo.
     */
    private Rectangle boundsBox = null;
    private static Paint createPaint(){
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    public DrawableModel(@NonNull Model2D model, ItemMaterial[] materials, boolean window) {
        this.model = model;
        this.materials = materials;
        this.window = window;
    }

    /**
     * Copy that also switches anti-aliasing on the shared paint for all instances.
     */
    public DrawableModel(DrawableModel model, boolean antiAliasing) {
        this(model, model.model);
        paint.setAntiAlias(antiAliasing);
    }

    public DrawableModel(DrawableModel model, Model2D model2D){
        this(model2D, model.materials, model.window);
        // Only the matrix is copied; position, size and rotation stay zero until layout is called
        // on the copy.
        this.matrix.set(model.matrix);
    }

    @Override public boolean contains(PointF point) {
        synchronized (matrix) {
            // Falls back to the untransformed half-size rectangle tested under the layout matrix.
            return Helper.contains(boundsBox, point) || Helper.contains(getBounds(tempRectF, false), matrix, point);
        }
    }

    @Override public void draw(DrawableEditorCanvas options, boolean selected, Item itemHover) {
        if(!options.viewOptions.objects){
            return;
        }
        final Canvas canvas = options.canvas;
        if(selected){
            // Uses the position, size and rotation saved by the last layout call, together with
            // the current pixel size.
            boundsBox = DrawableUIGizmo.getItemBox(box, options.pixelSize, position, size, rotation);
            Helper.drawSelected(canvas, box);
        }else{
            boundsBox = null;
        }
        canvas.save();
        synchronized (matrix) {
            canvas.concat(matrix);
        }
        draw(canvas, model);
        canvas.restore();
    }

    @Override public RectF getBounds(RectF rectF) {
        return getBounds(rectF, true);
    }

    @Override public int getLevel() {
        return model.level;
    }

    @Override public void layout(@NonNull ItemLayout layoutInput) {
        ItemLayout layout = layoutInput;
        if(window){
            // For windows the layout is copied before setScale(1, scaleX, 1), so the caller's
            // layout object is left unchanged.
            layout = new ItemLayout().set(layout).setScale(1, layout.getScaleX(), 1);
        }
        synchronized (matrix) {
            matrix.setScale(layout.getScale(tempVector).x, tempVector.y);
            // Flips are pre-applied, so they act in model space before the scale.
            matrix.preScale(layout.isFlippedHorizontally() ? -1 : 1, layout.isFlippedVertically() ? -1 : 1);
            getBounds(tempRectF, false);
            // size is the unrotated model extent times the layout scale; flips and rotation do not
            // change it.
            size.set(tempRectF.width(), tempRectF.height()).scl(tempVector);
            // Rotation about the item origin comes after scale and before the translation, so the
            // model turns in place.
            matrix.postRotate(rotation = layout.getRotationY());
            matrix.postTranslate(layout.getPosition(position).x, position.y);
        }
    }

    private RectF getBounds(RectF rectF, boolean transform){
        // A rectangle centred on the origin, spanning the model's half sizes in each direction.
        rectF.set(-model.size2DHalf[0], -model.size2DHalf[1], model.size2DHalf[0], model.size2DHalf[1]);
        if(transform) {
            synchronized (this.matrix) {
                this.matrix.mapRect(rectF);
            }
        }
        return rectF;
    }

    protected void draw(Canvas canvas, Model2D model){
        // Parts are painted in array order, so later parts cover earlier ones; each part's fill is
        // drawn before its stroke.
        for (int i = 0; i < model.parts.length; i++) {
            Model2DPart part = model.parts[i];
            // A fill colour of transparent, from the materials or otherwise, skips the fill pass.
            final int fill = part.getFill(materials);
            if(fill != Color.TRANSPARENT) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(fill);
                canvas.drawPath(part.path, paint);
            }
            if(part.stroke != Color.TRANSPARENT) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(part.stroke);
                paint.setStrokeWidth(part.strokeWidth);
                canvas.drawPath(part.path, paint);
            }
        }
    }

}
