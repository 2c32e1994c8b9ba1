/*
 * Draws a wrapped drawable with a soft single-color shadow behind it, offset 1 px right and down.
 * draw renders the drawable into an offscreen bitmap, turns its alpha into a blurred silhouette in
 * the given color, paints that, then paints the drawable itself on top. Bounds, alpha and color
 * filter are passed to the wrapped drawable, so they shape the shadow too.
 */
package com.obrera.library.widget.drawable;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.obrera.library.services.image.Image;

public class ShadowDrawable extends Drawable {

    private final Drawable drawable;
    private final Paint paint;
    private Bitmap bitmap;
    private Canvas bitmapCanvas;

    public ShadowDrawable(Drawable drawable, int color) {
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.bitmap = null;
        this.bitmapCanvas = null;

        this.drawable = drawable;

        // SRC_IN keeps only the shadow color where the alpha mask has coverage, and the blur
        // softens the edge by 1 px.
        this.paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        this.paint.setMaskFilter(new BlurMaskFilter(1f, BlurMaskFilter.Blur.NORMAL));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The offscreen bitmap and its canvas are reused until the bounds change size.
        if (bitmap == null || bitmap.getWidth() != bounds.width() || bitmap.getHeight() != bounds.height()) {
            bitmap = Image.INSTANCE.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
        }
        bitmap.eraseColor(Color.TRANSPARENT);

        drawable.draw(bitmapCanvas);

        // Keeps only coverage; the bitmap is cleared again so the tinted, blurred mask replaces
        // the drawable's own pixels.
        Bitmap shadow = bitmap.extractAlpha();
        bitmap.eraseColor(Color.TRANSPARENT);
        bitmapCanvas.drawBitmap(shadow, 0, 0, paint);

        canvas.drawBitmap(bitmap, 1, 1, null);

        drawable.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return drawable.getOpacity();
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        drawable.setBounds(left, top, right, bottom);
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight();
    }
}
