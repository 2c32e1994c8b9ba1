/*
 * Draws a filled vector shape that spins as a loading indicator. The shape is built once in a
 * 50-by-50 unit space centred on (25, 25). On each draw it is scaled and moved into the inset clip
 * bounds, then drawn on a canvas rotated about the bounds centre. An ObjectAnimator drives the
 * rotation field through PropertyRotation, whose setter invalidates the drawable so draw runs
 * again, and visibility changes start or end that animator.
 */
package com.obrera.library.widget.preloader;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Property;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;

import androidx.annotation.ColorInt;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;

public class PreloaderDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels removed from each side of the clip bounds before drawing; zero means no inset and no
     * reported padding.
     */
    private final int padding;
    private final Path path;
    /**
     * Reused target for the scaled and translated copy of path, so draw does not allocate a new
     * Path.
     */
    private final Path pathTemp = new Path();
    private final Rect bounds = new Rect();
    private final Rect boundsOld = new Rect();
    private final Matrix matrix = new Matrix();
    private final ObjectAnimator animator;

    /**
     * Current angle in degrees, from 0 to 360, written only by PropertyRotation.set when the
     * animator updates.
     */
    @SuppressWarnings("unused")
    private int rotation = 0;

    /**
     * Resolves the padding from a dimension resource to whole pixels before delegating.
     */
    public PreloaderDrawable(Context context, @ColorInt int color, @DimenRes int paddingResId) {
        this(color, context.getResources().getDimensionPixelSize(paddingResId));
    }

    public PreloaderDrawable(@ColorInt int color) {
        this(color,0);
    }

    private PreloaderDrawable(@ColorInt int color, int padding) {

        this.padding = padding;
        this.path = createPath();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);

        // One turn per 750 ms cycle, eased at both ends and repeated without end; it is started
        // here, so the indicator spins as soon as it is built.
        animator = ObjectAnimator.ofInt(this, new PropertyRotation(), 0, 360);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(750);
        animator.setRepeatCount(Animation.INFINITE);
        animator.addUpdateListener(a -> a.getAnimatedFraction());
        animator.start();
    }

    /**
     * Coordinates are in the 50-unit space that prepareTempPath assumes; cubic segments take
     * offsets from the last end point, while cubicReset segments take absolute coordinates.
     */
    private Path createPath() {

        Path path = new Path();

        PointF current = new PointF(44.75713f, 18.4738f);

        path.moveTo(current.x, current.y);

        cubic(path, 0.703583, 2.10400, 1.066615, 4.30690, 1.075375, 6.52540, current);
        cubicReset(path, 45.833196, 45 - 8.4944, 36.506027, 45 + 0.8338, 25.0, 45 + 0.834, current);
        cubicReset(path, 45 - 31.506029, 45 + 0.8338, 4.1668017, 45 - 8.4944, 4.1674927, 25, current);
        cubicReset(path, 4.1677287, 25 - 11.5066, 13.494626, 25 - 20.8338, 25, 25 - 20.834, current);
        cubic(path, 25 - 21.990883, 0.01, 25 - 19.019221, 0.6678, 25 - 16.289458, 1.9341 , current);
        // lineTo does not move the tracked point, but the following cubicReset discards that point
        // anyway.
        path.lineTo(35.441936f, 2.3216f);
        cubicReset(path, 32.176831, 0.8006, 28.61084, 0.0092, 25, 0, current);
        cubicReset(path, 11.193419, 0, 0.001, 11.1922, 0, 25, current);
        cubicReset(path, 0, 38.8069, 11.192754, 50, 25, 50, current);
        cubic(path, 13.807245, 0, 25, -11.1931, 25, -25, current);
        cubic(path, -0.01047, -2.6623, -0.446117, -5.3058, -1.301754, -7.8422, current);

        path.close();

        return path;
    }

    /**
     * Control and end points are relative to current, and current then moves to the end point;
     * from (44.75713, 18.4738) an end offset of (1.075375, 6.5254) leaves current at about (45.83,
     * 25.00).
     */
    private void cubic(Path path, double cPos1x, double cPos1y, double cPos2x, double cPos2y, double xPos, double yPos, PointF current) {
        path.cubicTo(
            (float)(current.x + cPos1x), (float)(current.y + cPos1y),
            (float)(current.x + cPos2x), (float)(current.y + cPos2y),
            (float)(current.x + xPos), (float)(current.y + yPos)
        );
        current.offset((float)xPos, (float)yPos);
    }

    private void cubicReset(Path path, double cPos1x, double cPos1y, double cPos2x, double cPos2y, double xPos, double yPos, PointF current) {
        // Starting from the origin makes the relative offsets act as absolute coordinates, and
        // current finishes at the absolute end point.
        current.set(0, 0);

        cubic(path, cPos1x, cPos1y, cPos2x, cPos2y, xPos, yPos, current);
    }

    private void prepareTempPath(Rect bounds, Path src, Path dst) {
        // Fits the 50-unit square to the smaller side; for bounds (0, 0, 100, 60) the scale is
        // 1.2, and the translation (20, 0) moves the scaled centre (30, 30) onto the bounds centre
        // (50, 30).
        float scale = Math.min(bounds.width(), bounds.height()) / 50f;

        matrix.setScale(scale, scale);
        matrix.postTranslate(bounds.centerX() - 25f * scale, bounds.centerY() - 25f * scale);

        src.transform(matrix, dst);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {

        // The canvas clip, not getBounds, sets the drawing area, which is then shrunk by padding
        // on every side.
        canvas.getClipBounds(bounds);
        bounds.inset(padding, padding);

        if (!boundsOld.equals(bounds)) {
            prepareTempPath(bounds, path, pathTemp);
        }

        // Save and restore keep the rotation from carrying over to whatever the canvas draws next.
        canvas.save();
        canvas.rotate(rotation, bounds.centerX(), bounds.centerY());

        canvas.drawPath(pathTemp, paint);

        canvas.restore();
    }

    @Override
    public boolean getPadding(@NonNull Rect outPadding) {
        if (padding == 0) {
            return false;
        }
        outPadding.set(padding, padding, padding, padding);
        return true;
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {

        // The value from super is returned unchanged; the animator restarts whenever the drawable
        // is made visible and is ended when it is hidden.
        boolean visibleOld = super.setVisible(visible, restart);

        if (visible) {
            animator.start();
        } else {
            animator.end();
        }

        return visibleOld;
    }

    /**
     * Lets ObjectAnimator read and write the private rotation field, and each write triggers a
     * redraw.
     */
    private static class PropertyRotation extends Property<PreloaderDrawable, Integer> {

        private PropertyRotation() {
            super(Integer.class, "rotation");
        }

        @Override
        public Integer get(PreloaderDrawable v) {
            return v.rotation;
        }

        @Override
        public void set(PreloaderDrawable v, Integer value) {
            v.rotation = value;
            v.invalidateSelf();
        }
    }
}
