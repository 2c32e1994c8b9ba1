/*
 * Draws four single-material thumbnails as a 2x2 grid. Each cell gets a light background fill, its
 * own content and a border on top. setBounds positions the four child drawables, and setMaterial
 * gives each of them one entry of the array. A cell whose entry is a Drawable gets a dashed border
 * as a loading placeholder, and any other entry gets a solid border.
 */
package com.obrera.library.widget.editor.popup.properties.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.obrera.library.R;

public class MaterialImageDrawableX4 extends MaterialImageDrawable {

    private final Rect temp = new Rect();
    private final Rect temp2 = new Rect();
    private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintLoading;
    private final MaterialImageDrawableX1[] drawables;
    /**
     * All cells start as loading, so dashed borders show before any material is set.
     */
    private final boolean[] loading = new boolean[] { true, true, true, true };

    public MaterialImageDrawableX4(Context context) {
        super(context);

        Resources r = context.getResources();

        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(0xfff2f2f2);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(r.getDimensionPixelSize(R.dimen.material_image_small_border));
        paint.setColor(ContextCompat.getColor(context,R.color.catalog_category_border));

        // The copy is made after the stroke setup, so the dashed border shares the solid border's
        // width and color.
        paintLoading = new Paint(paint);
        paintLoading.setPathEffect(new DashPathEffect(new float[] { r.getDimensionPixelSize(R.dimen.placeholder_line_dash_0), r.getDimensionPixelSize(R.dimen.placeholder_line_dash_1) }, 0));

        drawables = new MaterialImageDrawableX1[] {
                new MaterialImageDrawableX1(context),
                new MaterialImageDrawableX1(context),
                new MaterialImageDrawableX1(context),
                new MaterialImageDrawableX1(context)
        };
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        for (int i = 0; i < drawables.length; i++) {
            MaterialImageDrawableX1 drawable = drawables[i];
            canvas.drawRoundRect(drawable.boundsFloat, rounding, rounding, paintFill);
            drawable.draw(canvas);
            // The border is drawn after the content, so it stays on top of images that reach the
            // cell edges.
            canvas.drawRoundRect(drawable.boundsFloat, rounding, rounding, loading[i] ? paintLoading : paint);
        }
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        temp2.set(getBounds());

        // The inset is taken from the width only and is also used as the gap between cells; for
        // example, a width of 100 gives an inset of 6, an inner width of 88 and cells 41 wide at
        // lefts 6 and 53.
        int inset = Math.round(temp2.width() * 0.058f);
        temp2.inset(inset, inset);

        int w = (temp2.width() - inset) / 2;
        int h = (temp2.height() - inset) / 2;

        // lay the four drawables out as a 2x2 grid
        for (int i = 0, k = 0; i < 2; i++) {
            for (int le, j = 0; j < 2; j++, k++) {
                // The second cell in each row or column is aligned to the far edge, so any
                // rounding remainder ends up in the gap.
                le = j == 0 ? temp2.left : temp2.right - w;
                int te = i == 0 ? temp2.top : temp2.bottom - h;
                temp.set(le, te, le + w, te + h);
                drawables[k].setBounds(temp);
            }
        }
    }

    @Override
    public void setMaterial(Object[] material, int color) {
        for (int i = 0; i < material.length; i++) {
            // A Drawable entry marks its cell as loading and gets the dashed border; a bitmap
            // entry gets the solid border.
            loading[i] = material[i] instanceof Drawable;
            // Each child gets color 0, which is fully transparent in ARGB, so the light fill drawn
            // beneath shows through; cells beyond the array's length keep their earlier material.
            drawables[i].setMaterial(new Object[] { material[i] }, 0);
        }
        invalidateSelf();
    }
}
