/*
 * Draws the editor's background grid over the canvas's current clip area when the view options
 * enable it. Grid positions are stepped in integer hundredths of a unit. Lines whose grid index is
 * a multiple of ten use a darker, thicker paint. When zoomed out with a small grid, only every
 * fifth line is drawn. The grid has no hit area and no bounds.
 */
package com.obrera.library.widget.editor.editor2d.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;

public class DrawableGrid implements DrawableEditor {
    private final Paint paint;
    private final Paint paintBig;
    private final Rect bounds = new Rect();
    private final Rect boundsOriginal = new Rect();
    private final float matrixValues[] = new float[9];

    public DrawableGrid(){
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0x66000000);
        // Stroke width 0 gives a hairline that stays one pixel wide whatever the canvas transform.
        paint.setStrokeWidth(0);
        paintBig = new Paint(paint);
        paintBig.setStrokeWidth(2);
        paintBig.setColor(0xAA000000);
    }

    /**
     * The grid never takes hits, and getBounds returns null rather than filling the given rect.
     */
    @Override public boolean contains(PointF point) {
        return false;
    }

    @Override
    public void layout(ItemLayout layout) {

    }

    @Override
    public void draw(DrawableEditorCanvas options, boolean hover, Item itemHover) {
        final ViewOptions viewOptions = options.viewOptions;
        if(!viewOptions.gridRender){
            return;
        }
        // Grid step in hundredths so the loops can step in ints; e.g. gridSize 0.5 gives size 50.
        final int size = (int) (viewOptions.gridSize * 100);
        final Canvas canvas = options.canvas;
        // The clip bounds are in the canvas's current coordinates, so the grid covers exactly the
        // visible area.
        boundsOriginal.set(canvas.getClipBounds());
        options.matrix.getValues(matrixValues);
        // When zoomed out, only every fifth line is drawn
        final boolean reduced =  matrixValues[0] < 0.8 && viewOptions.gridSize <= 20;
        // Extend bounds by one grid step
        boundsOriginal.left -= viewOptions.gridSize;
        boundsOriginal.top -= viewOptions.gridSize;
        boundsOriginal.right += viewOptions.gridSize;
        boundsOriginal.bottom += viewOptions.gridSize;
        // The unscaled bounds stay in boundsOriginal for line endpoints, while the scaled copy
        // drives the integer loops.
        bounds.set(boundsOriginal);
        bounds.left *= 100;
        bounds.top *= 100;
        bounds.right *= 100;
        bounds.bottom *= 100;
        int i;
        // Integer division truncates toward zero, so for negative tops the first line can start
        // one step inside; e.g. top -1234, size 50 gives -1200. The one-step extension above keeps
        // the edge covered.
        for (i = bounds.top / size * size; i <= bounds.bottom; i += size) {
            // m is the grid index of the line, e.g. i 500 with size 50 gives m 10, which is drawn
            // with paintBig.
            int m = i / size;
            if(!reduced || m % 5 == 0) {
                canvas.drawLine(boundsOriginal.left, i / 100f, boundsOriginal.right, i / 100f, m % 10 == 0 ? paintBig : paint);
            }
        }
        for (i = bounds.left / size * size; i <= bounds.right; i += size) {
            int m = i / size;
            if(!reduced || m % 5 == 0) {
                canvas.drawLine(i / 100f, boundsOriginal.top, i / 100f, boundsOriginal.bottom, m % 10 == 0 ? paintBig : paint);
            }
        }

    }

    @Override public RectF getBounds(RectF rectF) {
        return null;
    }

    @Override public int getLevel() {
        // Fixed draw level of the grid; the other drawables here use -7, -5, 0 or the model's own
        // level.
        return -8;
    }
}
