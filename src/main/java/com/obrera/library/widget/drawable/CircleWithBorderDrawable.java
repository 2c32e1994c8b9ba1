/*
 * Paints a circle with a colored border: a full disc in the border color, then a white disc inset
 * by sizeBorder on top, leaving a ring of border color. Only the inner disc gets the color filter,
 * and the paint's alpha serves as the drawable's alpha for both.
 */
package com.obrera.library.widget.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class CircleWithBorderDrawable extends Drawable {

    private final Paint paint;
    private final int colorBorder;
    private final int sizeBorder;
    private ColorFilter colorFilter;

    public CircleWithBorderDrawable(int colorBorder, int sizeBorder) {
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.colorFilter = null;
        this.colorBorder = colorBorder;
        this.sizeBorder = sizeBorder;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = this.getBounds();
        // The paint's alpha holds the value from setAlpha; the border scales its own alpha by it,
        // so border alpha 128 with drawable alpha 128 gives 64, and the white disc restores the
        // value so the next draw reads the same alpha.
        int alpha = this.paint.getAlpha();

        this.paint.setColor(this.colorBorder);
        this.paint.setAlpha(Color.alpha(this.colorBorder) * alpha / 255);
        this.paint.setColorFilter(null);
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.centerX(), this.paint);

        this.paint.setColor(0xFFFFFFFF);
        this.paint.setAlpha(alpha);
        this.paint.setColorFilter(this.colorFilter);
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.centerX() - this.sizeBorder, this.paint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
