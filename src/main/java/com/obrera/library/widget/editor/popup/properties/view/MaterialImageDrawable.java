package com.obrera.library.widget.editor.popup.properties.view;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.obrera.library.R;

/**
 * Base of the material samples: a rounded rectangle over the bounds, filled or outlined with paint.
 */
public abstract class MaterialImageDrawable extends Drawable {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float rounding;
    /**
     * The bounds as floats, kept in step by setBounds.
     */
    final RectF boundsFloat = new RectF();

    public MaterialImageDrawable(Context context) {
        rounding = context.getResources().getDimension(R.dimen.color_group_view_color_rounding);
    }

    /**
     * Images are Bitmaps, or Drawables standing in while they load.
     */
    public abstract void setMaterial(Object[] materials, int color);

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        boundsFloat.set(left, top, right, bottom);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
