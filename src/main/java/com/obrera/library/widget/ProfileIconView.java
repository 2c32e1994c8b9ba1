/*
 * Draws a bitmap clipped to a circle with a fading shadow ring, centered in a square of the given
 * size. A software layer keeps the Porter-Duff modes working on the view's own pixels. A black
 * disc is drawn as a mask, the bitmap is drawn SRC_IN so only the part over the disc remains, and
 * then the shadow is drawn DST_OVER behind it. setImageBitmap computes all of the geometry.
 */
package com.obrera.library.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.DrawableRes;

import com.obrera.library.R;

@SuppressWarnings("deprecation")
public class ProfileIconView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintImage = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint paintMask = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap = null;
    /**
     * These three values are zero until setImageBitmap runs, and radiusShadow is always radius
     * plus iconShadowSize.
     */
    private float radius = 0;
    private float radiusShadow = 0;
    private float center = 0;
    private final Rect boundsImage = new Rect();
    private final RectF boundsImageCanvas = new RectF();
    /**
     * The shadow width in pixels; the overloads without an explicit size add it on both sides.
     */
    private int iconShadowSize;

    public ProfileIconView(Context context) {
        super(context);

        setLayerType(LAYER_TYPE_SOFTWARE, null);

        paint.setColor(Color.WHITE);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));

        paintMask.setColor(Color.BLACK);

        paintImage.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        iconShadowSize = getResources().getDimensionPixelSize(R.dimen.profile_icon_shadow);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bitmap != null) {
            canvas.drawCircle(center, center, radius, paintMask);
            canvas.drawBitmap(bitmap, boundsImage, boundsImageCanvas, paintImage);
            // DST_OVER fills only pixels that are still transparent, so the ring shows around the
            // disc and never covers the image.
            canvas.drawCircle(center, center, radiusShadow, paint);
        }
    }

    public void setImageBitmap(@DrawableRes int resource, float diameter) {
        // Example: diameter 100 with a 10 px shadow gives a 120 px square.
        setImageBitmap(resource, iconShadowSize*2 + diameter, diameter);
    }

    public void setImageBitmap(@DrawableRes int resource, float size, float diameter) {
        // If decoding returns null, the null path below clears the icon.
        setImageBitmap(BitmapFactory.decodeResource(getResources(), resource), size, diameter);
    }

    public void setImageBitmap(Bitmap bitmap, float diameter) {
        setImageBitmap(bitmap, iconShadowSize*2 + diameter, diameter);
    }

    public void setImageBitmap(Bitmap bitmap, float size, float diameter) {
        // The bitmap is scaled to a diameter x diameter square, ignoring its aspect ratio, and the
        // int cast truncates fractional sizes.
        this.bitmap = bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, (int)diameter, (int)diameter, true);

        // With size 120 and diameter 100 this gives gap 10, radius 50 and center 60, and a 10 px
        // shadow makes radiusShadow 60.
        float gap = (size - diameter) / 2;
        radius = diameter / 2;
        radiusShadow = radius + iconShadowSize;
        center = size / 2;

        if (bitmap != null) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            // The gray is full at 60% of radiusShadow and transparent at 98%. With radiusShadow
            // 60, the fade runs from 36 px to about 59 px, and its inner part lies under the
            // image.
            paint.setShader(new RadialGradient(center, center, radiusShadow, new int[]{0xFF535454, 0x00000000}, new float[]{0.6F, 0.98F}, Shader.TileMode.MIRROR));

            // The source is the whole scaled bitmap and the target is the centered square of side
            // diameter, so drawing adds no further scaling.
            boundsImage.set(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
            boundsImageCanvas.set(gap, gap, gap + diameter, gap + diameter);
        }

        // A null bitmap still updates the radii and redraws, and the redraw then shows nothing.
        invalidate();
    }

    public ProfileIconView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setLayerType(LAYER_TYPE_SOFTWARE, null);

        paint.setColor(Color.WHITE);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));

        paintMask.setColor(Color.BLACK);

        paintImage.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        iconShadowSize = getResources().getDimensionPixelSize(R.dimen.profile_icon_shadow);
    }

    public ProfileIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setLayerType(LAYER_TYPE_SOFTWARE, null);

        paint.setColor(Color.WHITE);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));

        paintMask.setColor(Color.BLACK);

        paintImage.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        iconShadowSize = getResources().getDimensionPixelSize(R.dimen.profile_icon_shadow);
    }
}
