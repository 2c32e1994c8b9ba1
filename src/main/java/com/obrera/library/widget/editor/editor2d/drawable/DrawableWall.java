/*
 * Draws one wall as a filled polygon, built from a WallsInfoWall's edge segments and moved into
 * place by a translation matrix. reset rebuilds the outline path and its cached bounds, and clears
 * the cached hit polygons. layout sets the matrix, and draw, contains and getBounds all apply that
 * matrix. The matrix and the path are guarded by their own locks, so they can be changed while
 * they are being drawn or tested. Subclasses change how the wall looks by overriding
 * getColorDefault or drawWall.
 */
package com.obrera.library.widget.editor.editor2d.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.badlogic.gdx.math.Polygon;
import com.obrera.library.math.LineSegment;
import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.walls.WallsInfoWall;
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;

public class DrawableWall implements DrawableEditor {

    /**
     * Margin used for hit-testing: the width of the touch band on each side of the top and bottom
     * edges.
     */
    private static final int WALL_AURA = 20;

    private final Matrix matrix                 = new Matrix();
    protected WallsInfoWall info                = null;
    private Paint paint                         = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path                     = new Path();
    private Polygon[] boundsPolygons            = null;
    private final RectF bounds                  = new RectF();
    private Integer colorFill                   = null;
    private Integer colorStroke                 = null;

    /**
     * Copies only the wall info, which rebuilds the path, and the matrix. Colours set through
     * setPaint and the anti-alias setting start from their defaults.
     */
    @SuppressWarnings("CopyConstructorMissesField")
    public DrawableWall(DrawableWall parent) {
        this(parent.info);
        this.matrix.set(parent.matrix);
    }

    public DrawableWall(WallsInfoWall info) {
        reset(info);
        // A stroke width of 0 gives Android's one-pixel hairline outline.
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    /**
     * Builds a four-corner band around a segment. It takes the segment direction, turns it a
     * quarter turn, scales it by WALL_AURA, and offsets both endpoints by that vector to either
     * side.
     */
    private Polygon createPolygonBounds(LineSegment wall, Vector2 tmp) {
        tmp.set(wall.getDirection()).rotate90(1).scl(WALL_AURA);
        return new Polygon(new float[]{
                wall.getStart().x - tmp.x, wall.getStart().y - tmp.y,
                wall.getStart().x + tmp.x, wall.getStart().y + tmp.y,
                wall.getEnd().x + tmp.x, wall.getEnd().y + tmp.y,
                wall.getEnd().x - tmp.x, wall.getEnd().y - tmp.y,
        });
    }

    @ColorInt
    private int getColor(boolean hidden, boolean selected) {
        return colorFill == null ? getColorDefault(hidden, selected) : colorFill;
    }

    /**
     * Built on first use and cached until reset. Returns null while there is no wall info.
     */
    private Polygon[] getPolygonsBounds() {
        if (boundsPolygons == null && info != null) {
            Vector2 tmp = new Vector2();
            boundsPolygons = new Polygon[]{
                    createPolygonBounds(info.getTop(), tmp),
                    createPolygonBounds(info.getBottom(), tmp),
            };
        }
        return boundsPolygons;
    }

    @Override
    public boolean contains(PointF point) {
        synchronized (this.matrix) {
            // The Helper check with the aura margin runs first. The path and the two edge bands
            // are tested only if it passes, and a hit on any of them counts.
            if (info != null && Helper.contains(this, point, WALL_AURA)) {
                synchronized (path) {
                    if (Helper.contains(path, matrix, point)) {
                        return true;
                    }
                }
                Polygon[] polygons = getPolygonsBounds();
                if (polygons != null) {
                    for (Polygon polygon : polygons) {
                        if (Helper.contains(polygon, matrix, point)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }

    @Override
    public void draw(DrawableEditorCanvas canvas, boolean selected, Item itemCurrent) {
        // Hidden walls are drawn only while selected. Walls whose isZero is true, and walls with
        // no info, are never drawn.
        if (info == null || info.getWall().isHidden() && !selected || info.getWall().isZero()) {
            return;
        }
        Canvas vector = canvas.canvas;
        // save and restore keep this wall's translation from leaking into whatever is drawn next
        // on the shared canvas.
        vector.save();
        synchronized (this.matrix) {
            vector.concat(matrix);
        }
        drawWall(vector, info.getWall().isHidden(), selected, canvas.viewOptions);
        vector.restore();
    }

    /**
     * Fills the outline, then draws the outline again as a stroke only if the colour in use is
     * fully opaque. Both default colours here have alpha below 0xFF, so a plain wall gets no
     * outline unless an opaque stroke colour has been set.
     */
    protected void drawWall(Canvas vector, boolean hidden, boolean selected, ViewOptions viewOptions) {
        paint.setColor(getColor(hidden, selected));
        paint.setStyle(Paint.Style.FILL);
        synchronized (path) {
            vector.drawPath(path, paint);
            if (colorStroke != null) {
                paint.setColor(colorStroke);
            }
            if (Color.alpha(paint.getColor()) >= 255) {
                paint.setStyle(Paint.Style.STROKE);
                vector.drawPath(path, paint);
            }
        }
    }

    @Override
    public RectF getBounds(RectF rect) {
        if (info != null) {
            // The untransformed path bounds from reset are moved by the matrix. When info is null,
            // rect comes back unchanged.
            rect.set(this.bounds);
            synchronized (this.matrix) {
                matrix.mapRect(rect);
            }
        }
        return rect;
    }

    @Override
    public int getLevel() {
        // Evaluates to -6, the lowest level among the drawables in these files.
        return -5 - 1;
    }

    @Override
    public void layout(@NonNull ItemLayout layout) {
        Vector2 tmp = new Vector2();
        synchronized (this.matrix) {
            matrix.setTranslate(layout.getPosition(tmp).x, tmp.y);
        }
    }

    /**
     * The outline goes from the bottom edge's start, through the end point of each start segment
     * in order, then through the end segments in reverse order, to the bottom edge's end, and
     * closes there. Subclasses override this method, and it runs from the constructor.
     */
    public void reset(WallsInfoWall info) {
        this.info = info;

        synchronized (path) {
            path.reset();
            if (info != null) {
                path.moveTo(info.getBottom().getStart().x, info.getBottom().getStart().y);
                for (int i = 0; i < info.getStart().length; i++) {
                    path.lineTo(info.getStart()[i].getEnd().x, info.getStart()[i].getEnd().y);
                }
                for (int i = info.getEnd().length - 1; i >= 0; i--) {
                    path.lineTo(info.getEnd()[i].getEnd().x, info.getEnd()[i].getEnd().y);
                }
                path.lineTo(info.getBottom().getEnd().x, info.getBottom().getEnd().y);
                path.close();
                path.computeBounds(bounds, false);
            }
        }

        this.boundsPolygons = null;
    }

    /**
     * Passing null for either colour goes back to the defaults. A null fill uses getColorDefault,
     * and a null stroke keeps the fill colour for the outline.
     */
    public void setPaint(@ColorInt Integer colorFill, @ColorInt Integer colorStroke, boolean antiAlias) {
        this.colorFill = colorFill;
        this.colorStroke = colorStroke;
        paint.setAntiAlias(antiAlias);
    }

    protected int getColorDefault(boolean hidden, boolean selected) {
        return selected ? 0x6600B368 : 0x335F6975;
    }
}
