/*
 * Draws one material thumbnail inside the inherited rounded bounds. It shows a bitmap clipped to
 * the rounded rectangle, or a drawable centered over a rounded rectangle filled with the material
 * color. setMaterial takes the first array entry and passes it to the Drawable or Bitmap overload
 * by its type.
 */
package com.obrera.library.widget.editor.popup.properties.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public class MaterialImageDrawableX1 extends MaterialImageDrawable {

    private Drawable drawable = null;
    private Bitmap bitmap = null;
    private final Rect boundsImage = new Rect();
    private final Paint paintImage = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint paintMask = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaterialImageDrawableX1(Context context) {
        super(context);

        paintMask.setColor(Color.BLACK);
        // SRC_IN keeps bitmap pixels only where the mask was already drawn, which gives the image
        // rounded corners.
        paintImage.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // With a bitmap, the mask is painted opaque first so the bitmap can be clipped to it;
        // otherwise the rounded rectangle is filled in the material color under the drawable.
        canvas.drawRoundRect(boundsFloat, rounding, rounding, bitmap == null ? paint : paintMask);

        if (bitmap != null) {
            // The whole bitmap, as given by boundsImage, is scaled to fit boundsFloat, so its
            // aspect ratio is not kept.
            canvas.drawBitmap(bitmap, boundsImage, boundsFloat, paintImage);
        } else if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    @Override
    public void setMaterial(Object[] materials, int color) {
        if (materials != null && materials.length > 0) {
            Object object = materials[0];
            if (object instanceof Drawable) {
                setMaterial((Drawable) object, color);
            } else {
                // Any entry that is not a Drawable, including null, is cast to Bitmap; a null
                // entry leaves only the color rectangle.
                setMaterial((Bitmap) object, color);
            }
        } else {
            setMaterial((Drawable) null, color);
        }
    }

    private void setMaterial(Drawable drawable, int color) {
        this.bitmap = null;
        this.drawable = drawable;
        this.paint.setColor(color);

        if (drawable != null) {
            // The drawable is drawn as a square: its current width if it has bounds, else its
            // intrinsic width; for example, an intrinsic width of 24 centered at (50, 50) gives
            // bounds (38, 38, 62, 62).
            int size = drawable.getBounds().width();

            if (size == 0) {
                size = drawable.getIntrinsicWidth();
            }

            Rect bounds = new Rect(0, 0, size, size);
            // It is centered on the bounds in place at this call, and nothing in this class
            // centers it again when the bounds change later.
            bounds.offset((int) boundsFloat.centerX() - bounds.width() / 2, (int) boundsFloat.centerY() - bounds.height() / 2);
            drawable.setBounds(bounds);
        }

        invalidateSelf();
    }

    private void setMaterial(Bitmap bitmap, int color) {
        this.bitmap = bitmap;
        this.drawable = null;
        if (bitmap != null) {
            this.boundsImage.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        } else {
            // The color is used only when there is no bitmap, since the mask paint replaces the
            // fill while a bitmap is shown.
            this.paint.setColor(color);
        }
        invalidateSelf();
    }
}
