/*
 * Draws a dimension line for a room wall in place of the wall itself. The line runs parallel to
 * the wall's top edge, with arrowheads at both ends, a gap in the middle, and the formatted length
 * written along it. DrawWallInfo works out the line, the text and the text path whenever the wall
 * is reset. drawWall then paints them, but only when the label fits and the wall is not hidden.
 * Measurements must also be on in the view options, unless the wall is a ruler, which always shows
 * its dimension. Building and drawing hold the same lock on the shared DrawWallInfo.
 */
package com.obrera.library.widget.editor.editor2d.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.annotation.NonNull;

import com.badlogic.gdx.math.MathUtils;
import com.obrera.library.math.Vector2;
import com.obrera.library.model.manager.MetricUnitManager;
import com.obrera.library.services.Fonts;
import com.obrera.library.walls.WallsInfoWall;
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;

public class DrawableWallRoomMeasurements extends DrawableWallRoom {

    /**
     * Shared between reset, which rebuilds it, and drawWall, which reads it, under a lock on this
     * object.
     */
    private final DrawWallInfo wallDrawInfo = new DrawWallInfo();
    /**
     * This paint fills and strokes the dimension line and also draws its text.
     */
    private Paint paint                 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

    public DrawableWallRoomMeasurements(WallsInfoWall info) {
        super(info);

        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Fonts.INSTANCE.getDefault());
        paint.setTextSize(10);

        // Runs here a second time on purpose. The parent constructor's reset call came before this
        // class's fields were set, so it returned at the null check.
        resetWallDrawInfo();
    }

    private void resetWallDrawInfo() {
        // The parent constructor calls the overridden reset before wallDrawInfo and paint are
        // assigned. This check makes that early call do nothing.
        if (info != null && wallDrawInfo != null) {
            synchronized (wallDrawInfo) {
                wallDrawInfo.reset(info, isForRuler(), paint);
            }
        }
    }

    @Override
    protected void drawWall(Canvas vector, boolean hidden, boolean selected, ViewOptions viewOptions) {
        synchronized (wallDrawInfo) {
            // empty means the label does not fit between the arrows.
            if (wallDrawInfo.empty || hidden || !viewOptions.measurements && !isForRuler()) {
                return;
            }
            paint.setStyle(Paint.Style.FILL);
            vector.drawPath(wallDrawInfo.path, paint);
            paint.setStyle(Paint.Style.STROKE);
            vector.drawPath(wallDrawInfo.path, paint);
            paint.setStyle(Paint.Style.FILL);
            // The vertical offset of half the text size minus 2 (3 at size 10) moves the text down
            // across the line, so it sits on the dimension line.
            vector.drawTextOnPath(wallDrawInfo.text, wallDrawInfo.pathText, 0, paint.getTextSize() / 2 - 2, paint);
        }
    }

    @Override
    public void reset(WallsInfoWall info) {
        super.reset(info);
        resetWallDrawInfo();
    }

    @Override
    public int getLevel() {
        return -2;
    }

    private static class DrawWallInfo {

        private String text                         = null;
        private final Path path                     = new Path();
        private final Path pathText                 = new Path();
        private final Vector2 startArrow            = new Vector2();
        private final Vector2 endArrow              = new Vector2();
        private boolean empty;

        private void reset(@NonNull WallsInfoWall info, boolean isRuler, Paint paint) {
            Vector2 start, end, p1, p2;
            // The line is pushed off the top edge by half the wall width for rulers. For other
            // walls it uses the width minus 5, clamped to the range 0 to 5. Example: width 12
            // gives 5, width 8 gives 3, and width 4 gives 0.
            float textIndent = 3, arrowSize = 3, margin = 6, depth = isRuler
                    ? info.getWall().getWidth() / 2f
                    : MathUtils.clamp(info.getWall().getWidth() - 5f, 0f, 5f);

            Vector2 direction = new Vector2(info.getTop().getDirection()).rotate90(-1).scl(depth);

            start = new Vector2(info.getTop().getStart()).add(direction);
            end = new Vector2(info.getTop().getEnd()).add(direction);

            Vector2 line = new Vector2(end).sub(start);
            Vector2 lineDirection = new Vector2(line).nor();
            Vector2 normal = new Vector2(lineDirection).rotate90(1);

            float centimeters = line.len();
            double angle = line.angle();
            // The label rounds the top edge length to whole units and divides by 100. Example:
            // 350.4 becomes 350, then 3.5.
            float meters = Math.round(info.getTop().getLength()) / 100f;

            text = MetricUnitManager.Companion.getInstance().get().formatWithSmall(meters);

            end.set(start.x + lineDirection.x * centimeters, start.y + lineDirection.y * centimeters);

            // The length of each line piece outside the text. Example: a line of 200 with text 40
            // wide gives (200 - 40) / 2 - 3 = 77, leaving a 46-unit gap in the middle for the
            // text.
            float centimetersSplit = (centimeters - paint.measureText(text)) / 2f - textIndent;
            // Both paths are cleared before this early return, so a label that is too long leaves
            // nothing behind from an earlier reset.
            empty = centimetersSplit <= 0;

            pathText.reset();
            path.reset();

            if (empty) {
                return;
            }

            p1 = new Vector2(start.x + lineDirection.x * centimetersSplit, start.y + lineDirection.y * centimetersSplit);
            p2 = new Vector2(end.x - lineDirection.x * centimetersSplit, end.y - lineDirection.y * centimetersSplit);

            startArrow.set(start.x + lineDirection.x * margin, start.y + lineDirection.y * margin);
            endArrow.set(end.x - lineDirection.x * margin, end.y - lineDirection.y * margin);

            // For lines pointing leftward (angle 90 to 270) the text path runs from end to start,
            // so drawTextOnPath draws the text upright and not upside down.
            if (angle >= 90 && angle <= 270) {
                pathText.moveTo(end.x, end.y);
                pathText.lineTo(start.x, start.y);
            } else {
                pathText.moveTo(start.x, start.y);
                pathText.lineTo(end.x, end.y);
            }

            path.moveTo(start.x, start.y);
            path.lineTo(p1.x, p1.y);
            path.moveTo(p2.x, p2.y);
            path.lineTo(end.x, end.y);


            path.moveTo(start.x, start.y);
            // Each arrowhead is a triangle. Its tip is at the line end, and its base is 6 along
            // the line, reaching 3 out to either side.
            path.lineTo(startArrow.x + normal.x * arrowSize, startArrow.y + normal.y * arrowSize);
            path.lineTo(startArrow.x + normal.x * -arrowSize, startArrow.y + normal.y * -arrowSize);

            path.moveTo(end.x, end.y);
            path.lineTo(endArrow.x + normal.x * arrowSize, endArrow.y + normal.y * arrowSize);
            path.lineTo(endArrow.x + normal.x * -arrowSize, endArrow.y + normal.y * -arrowSize);
            // close only affects the last subpath, the end arrowhead. The start arrowhead is left
            // open.
            path.close();
        }
    }
}
