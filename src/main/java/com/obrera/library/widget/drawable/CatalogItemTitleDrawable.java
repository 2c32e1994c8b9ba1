/*
 * Draws a text string centered horizontally and vertically within its bounds, wrapped and cut to
 * maxLines with a trailing ellipsis, over a theme-colored rectangle while active. draw builds the
 * StaticLayout from the current bounds width minus padding on both sides. It also records the
 * bounds size, which the intrinsic width and height then report, so both are 0 until the first
 * draw.
 */
package com.obrera.library.widget.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.core.content.ContextCompat;

import com.obrera.library.R;

public class CatalogItemTitleDrawable extends Drawable {

    private final int padding;
    private final Paint paintBackground;
    private final Rect bounds;
    private final TextPaint textPaint;
    private final String text;
    private final int maxLines;
    private Layout layout;
    private Integer layoutWidth;
    private Point size;
    private boolean active;

    public CatalogItemTitleDrawable(Context context, String text, int maxLines) {
        this.bounds = new Rect();
        this.paintBackground = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.layout = null;
        this.layoutWidth = null;
        this.size = new Point(0, 0);
        this.active = false;

        Resources resources = context.getResources();

        this.padding = resources.getDimensionPixelSize(R.dimen.catalog_item_title_padding);

        this.text = text;
        this.maxLines = maxLines;

        this.textPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.font_size_normal));

        this.paintBackground.setStyle(Paint.Style.FILL);
        this.paintBackground.setColor(ContextCompat.getColor(context, R.color.main_theme_color));
    }

    private Layout createLayout(CharSequence text, int width) {
        // Centered alignment, line spacing multiplier 1, no extra spacing, with font padding
        // included.
        return new StaticLayout(text, 0, text.length(), this.textPaint, width, Layout.Alignment.ALIGN_CENTER, 1, 0, true);
    }

    private Layout getLayoutForWidth(int width) {
        if (this.layoutWidth == null || this.layoutWidth != width) {
            this.layout = createLayout(this.text, width);
            if (layout.getLineCount() > this.maxLines) {
                // Keeps text up to the end of the last allowed line, drops its final 3 characters
                // to make room, appends an ellipsis and lays out again; with maxLines 2 and the
                // second line ending at index 48, characters 0..44 are kept plus the ellipsis.
                Layout layoutCropped = createLayout(new SpannableStringBuilder(this.layout.getText().subSequence(0, this.layout.getLineEnd(maxLines - 1) - 3)).append("\u2026"), width);
                this.layout = layoutCropped;
            }
        }
        return this.layout;
    }

    @Override
    public void draw(Canvas canvas) {
        this.bounds.set(this.getBounds());

        // Text width excludes padding on both sides, so 200 px wide bounds with 16 px padding lay
        // text out at 168 px.
        Layout layout = getLayoutForWidth(this.bounds.width() - this.padding*2);

        this.size.set(this.bounds.width(), this.bounds.height());

        if (this.active) {
            canvas.drawRect(this.bounds, this.paintBackground);
        }

        canvas.save();
        // Moves right by padding and down so the layout's height is centered on the bounds'
        // vertical center.
        canvas.translate(padding, this.bounds.centerY() - layout.getHeight()/2);
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getIntrinsicHeight() {
        return this.size.y;
    }

    @Override
    public int getIntrinsicWidth() {
        return this.size.x;
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    /**
     * Takes effect at the next draw, since nothing here calls invalidateSelf.
     */
    public void setActive(boolean active) {
        this.active = active;
    }
}
