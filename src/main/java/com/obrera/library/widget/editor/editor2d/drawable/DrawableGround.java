/*
 * Draws a room floor as a closed path built from the bottom outline of the item's walls, placed by
 * a translate-only matrix. setMaterial picks either a solid colour or a texture shader. The shader
 * is loaded asynchronously, and a request counter drops callbacks from superseded loads. draw
 * applies any loaded shader to the paint before filling, and can fall back to a plain
 * semi-transparent paint in low quality. Path and matrix are each guarded by their own lock
 * because hit tests, bounds and drawing may run on other threads.
 */
package com.obrera.library.widget.editor.editor2d.drawable;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.obrera.library.math.Vector2;
import com.obrera.library.model.Texture;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.walls.WallsInfo;
import com.obrera.library.walls.WallsInfoWall;
import com.obrera.library.widget.editor.editor2d.painter.PainterResources;
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;

public class DrawableGround implements DrawableEditorLoadable {
    private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private Paint paintFast = new Paint();
    private final Path path = new Path();
    private final Matrix matrix = new Matrix();
    /**
     * When true, draw skips the floor fill but still calls drawGroundComplete.
     */
    private Boolean floorHidden = false;

    protected ItemGround item = null;
    private Boolean loaded = false;
    private PainterResources.LoadInfoShader loadedShader = null;
    /**
     * Incremented by every setMaterial call; async callbacks compare their captured value to this
     * and do nothing if a newer request exists.
     */
    private int materialRequest = 0;

    public DrawableGround(ItemGround item) {
        this.item = item;
        paint.setStyle(Paint.Style.FILL);
        paintFast.setDither(false);
        paintFast.setAntiAlias(false);
        paintFast.setStyle(Paint.Style.FILL);
        setPaintFastColor(null);
        reset();
    }

    private void setPaintFastColor(Integer color){
        // Masking with 0xAAFFFFFF keeps the RGB and only the alpha bits present in 0xAA; e.g.
        // 0xFF336699 becomes 0xAA336699.
        paintFast.setColor((color == null ? 0xAAAAAA : color) & 0xAAFFFFFF);
    }

    @Override public boolean contains(PointF point) {
        synchronized (path) {
            // A hit needs both Helper checks to pass; the second tests the point against the floor
            // path under the layout matrix.
            return Helper.contains(this, point) && Helper.contains(path, matrix, point);
        }
    }

    /**
     * Hover state is ignored; the editor always draws the floor at full quality.
     */
    @Override public void draw(DrawableEditorCanvas options, boolean hover, Item itemHover) {
        draw(options, false);
    }

    @Override public RectF getBounds(RectF rectF) {
        synchronized (path) {
            // Path bounds are taken in item-local coordinates, then mapped by the layout matrix;
            // the two locks are taken one after the other, not together.
            path.computeBounds(rectF, true);
        }
        synchronized (matrix) {
            matrix.mapRect(rectF);
        }
        return rectF;
    }

    /**
     * Averages the start and end of every wall's bottom edge, so a corner shared by two walls
     * counts twice. E.g. walls (0,0)-(4,0) and (4,0)-(4,4) sum to (12,4) over 4 points, giving
     * (3,1). With no walls info the result stays (0,0).
     */
    public Vector2 getCentroid(Vector2 pointOut){
        pointOut.set(0, 0);
        WallsInfo info = item.getWallsInfo();

        if(info != null) {
            WallsInfoWall[] walls = info.get();
            for (WallsInfoWall wall : walls) {
                pointOut.add(wall.getBottom().getStart());
                pointOut.add(wall.getBottom().getEnd());
            }
            float count = 2 * walls.length;
            pointOut.x /= count;
            pointOut.y /= count;
        }
        return pointOut;
    }

    @Override
    public boolean getIsLoaded() {
        return loaded;
    }

    @Override public void layout(ItemLayout layout) {
        Vector2 v = new Vector2();
        synchronized (matrix) {
            // The floor only follows the item's position; scale and rotation from the layout are
            // not applied.
            matrix.setTranslate(layout.getPosition(v).x, v.y);
        }
    }

    /**
     * Rebuilds the floor outline from the walls' bottom-side points and must be called again when
     * the walls change. The constructor calls it once.
     */
    public void reset() {
        final WallsInfo info = item.getWallsInfo();
        synchronized (path) {
            path.reset();
            Vector2[] points = info.getPath(WallsInfoWall.Side.Bottom);
            if (points.length > 0) {
                path.moveTo(points[0].x, points[0].y);
                // Iterating from the first point repeats it as a zero-length segment after moveTo;
                // close() then joins the last point back to the start.
                for (Vector2 point : points) {
                    path.lineTo(point.x, point.y);
                }
            }
            path.close();
        }
    }

    public void setFloorHidden(boolean value) {
        floorHidden = value;
    }

    public void setMaterial(final ItemMaterial material) {
        loaded = false;
        // Captured per call so the subscriber below can tell whether it still belongs to the
        // latest request.
        final int request = ++materialRequest;
        paint.setColor(0x00000000);
        setPaintFastColor(material.colorDraw);

        final Texture texture = material.texture;
        // No texture or one of these two texture names means a solid fill with no shader: black
        // for "wallp_0_1", otherwise colorDraw or transparent. It is marked loaded at once.
        if(texture == null || "wallp_0".equals(texture.name) || "wallp_0_1".equals(texture.name)){
            paint.setColor(texture != null && "wallp_0_1".equals(texture.name) ? 0xFF000000 : material.colorDraw != null ? material.colorDraw : 0x00000000);
            paint.setShader(null);
            loadedShader = null;
            loaded = true;
        }else {
            if (material.colorDraw != null) {
                paint.setColor(material.colorDraw);
            }
            // While loading, the floor draws with colorDraw or transparent, because the previous
            // loadedShader stays set until a callback replaces or clears it.
            PainterResources.INSTANCE.loadBitmapShader(texture).subscribe(new RxSubscriberSafe<PainterResources.LoadInfoShader>() {
                private boolean wasLoaded = false;
                @Override public void onCompleted() {
                    if (request != materialRequest) {
                        return;
                    }
                    // If the load finished without delivering a shader, any earlier shader is
                    // dropped so the solid colour shows.
                    if(!wasLoaded) {
                        paint.setShader(null);
                        loadedShader = null;
                    }
                    loaded = true;
                }
                @Override public void onErrorSafe(Throwable e) {
                    // A failed load is handled like a completion without a result, so the item
                    // still reports loaded.
                    onCompleted();
                }
                @Override public void onNext(PainterResources.LoadInfoShader loadInfoShader) {
                    if (request != materialRequest) {
                        return;
                    }
                    wasLoaded = true;
                    loadedShader = new PainterResources.LoadInfoShader(loadInfoShader, texture);
                    // Opaque white so the paint's alpha does not fade the bitmap shader applied in
                    // draw.
                    paint.setColor(0xFFFFFFFF);
                }
            });
        }
    }

    public void setPaint(boolean antiAliasing) {
        paint.setAntiAlias(antiAliasing);
    }

    public void draw(DrawableEditorCanvas options, boolean lowQuality) {
        // Read once into a local because the async callbacks may replace the field during drawing.
        final PainterResources.LoadInfoShader shader = loadedShader;
        if(shader != null){
            shader.setupPaint(paint);
        }

        final Canvas canvas = options.canvas;

        canvas.save();
        synchronized (matrix) {
            canvas.concat(matrix);
        }
        if (!floorHidden) {
            synchronized (path) {
                // Low quality uses paintFast, which has no shader, dithering or anti-aliasing.
                canvas.drawPath(path, lowQuality ? paintFast : paint);
            }
        }
        // Called inside the save/restore, so subclass drawing gets the item's translation too.
        drawGroundComplete(canvas, options.viewOptions);
        canvas.restore();
    }

    public boolean contains(RectF rect) {
        synchronized (path) {
            return Helper.contains(path, matrix, rect);
        }
    }

    @Override public int getLevel() {
        return -7;
    }

    /**
     * Hook for subclasses to draw extra content in item-local coordinates after the floor; it does
     * nothing here.
     */
    protected void drawGroundComplete(Canvas canvas, ViewOptions viewOptions) {

    }

}
