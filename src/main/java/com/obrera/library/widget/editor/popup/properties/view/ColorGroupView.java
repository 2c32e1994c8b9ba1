/*
 * Shows a text title above a row of up to five color swatches, which are drawn as the view's
 * bottom compound drawable, and reports a tapped swatch's Color through colorClicked. setColors
 * passes the list to the inner drawable, which rebuilds one hit rectangle per swatch. onLayout
 * sizes that drawable to the content width and attaches it. onTouchEvent maps a touch into the
 * drawable's coordinates and asks it which swatch, if any, was hit. With no colors, the drawable
 * draws a placeholder string instead of swatches.
 */
package com.obrera.library.widget.editor.popup.properties.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.obrera.library.R;
import com.obrera.library.model.Color;
import com.obrera.library.services.Fonts;
import com.obrera.library.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

public class ColorGroupView extends TextView {

    /**
     * Emits each swatch tapped on ACTION_DOWN; nothing is emitted for touches outside a swatch or
     * while the list is empty.
     */
    private final PublishSubject<Color> colorClicked = PublishSubject.create();

    private final ColorsDrawable drawable;

    public Observable<Color> colorClicked() {
        return colorClicked;
    }

    public ColorGroupView(Context context) {
        this(context, null);
    }

    public ColorGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The placeholder text is fixed at construction and is drawn only when the color list is
        // empty.
        drawable = new ColorsDrawable(context, context.getString(R.string.empty_color_group_used_last));

        setTextColor(ContextCompat.getColor(context, R.color.item_properties_label));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_size_small));
        setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.color_group_view_title_padding));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Swatches are laid out within the content width, so horizontal padding is excluded.
        int width = right - left - getPaddingLeft() - getPaddingRight();

        // Bounds are rebuilt only when the width changes, so repeated layouts with the same width
        // skip the work.
        if (drawable.getBounds().width() != width) {
            int heightColor = getResources().getDimensionPixelSize(R.dimen.color_group_view_color_height);
            int heightBorder = getResources().getDimensionPixelSize(R.dimen.color_group_view_color_border);

            // The height fits a swatch plus its border, because draw strokes the border around
            // each swatch rectangle; setBounds also rebuilds the hit rectangles.
            drawable.setBounds(0, 0, width, heightColor + heightBorder);

            // Attaching the drawable is posted to run after the current layout pass, because
            // setting compound drawables requests a new layout.
            post(() -> setCompoundDrawables(null, null, null, drawable));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {

            // translate the touch point into the bottom drawable's coordinates
            final int x = (int) event.getX() - getCompoundPaddingLeft();
            // This assumes the drawable fills the last height pixels of the view; with a 40-pixel
            // drawable in a 100-pixel view, a touch at y 70 maps to y 10.
            final int y = (int) event.getY() - (getHeight() - drawable.getBounds().height());

            Color color = drawable.getColorAtPosition(x, y);
            if (color != null) {
                colorClicked.onNext(color);
                // Consuming the down event stops the default text-view touch handling for swatch
                // taps; every other event falls through below.
                return true;
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * The list is copied, so later changes to the caller's list are not seen until this is called
     * again.
     */
    public void setColors(List<Color> colors) {
        drawable.setColors(colors);
    }

    public void setTitle(String title) {
        setText(title);
    }

    /**
     * Draws the swatch row and keeps colors and bounds as parallel lists, where index i of bounds
     * is the hit and draw rectangle of colors[i]; reset must run whenever either the colors or the
     * bounds change.
     */
    private static class ColorsDrawable extends Drawable {

        private final String textEmpty;
        private final int textSize;
        private final int spacing;
        private final int rounding;
        private final int border;
        private final int colorText;

        private final List<Color> colors = new LinkedList<>();
        private final List<Rect> bounds = new LinkedList<>();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF temp = new RectF();

        /**
         * Holds the swatch width in x and the swatch height in y.
         */
        private final Point size = new Point();

        /**
         * Returns the first swatch whose rectangle contains the point, or null when none does,
         * including when the list is empty.
         */
        private Color getColorAtPosition(int x, int y) {
            for (int i = 0; i < bounds.size(); i++) {
                if (bounds.get(i).contains(x, y)) {
                    return colors.get(i);
                }
            }
            return null;
        }

        /**
         * Lays swatches left to right from the left edge of the bounds with a fixed gap; for
         * example, with width 40 and spacing 8 the lefts are 0, 48 and 96. Swatches that pass the
         * right edge still get rectangles.
         */
        private void reset() {
            bounds.clear();

            // This local name hides the list field, which is why the list is reached through
            // this.bounds below.
            final Rect bounds = getBounds();

            int left = bounds.left;

            for (Color color : colors) {
                this.bounds.add(new Rect(left, bounds.top, left + size.x, bounds.top + size.y));
                left += size.x + spacing;
            }
        }

        @Override
        public void draw(@NonNull Canvas canvas) {

            final Rect bounds = getBounds();

            if (colors.isEmpty()) {
                paint.setTextSize(textSize);
                paint.setColor(colorText);
                paint.setStyle(Paint.Style.FILL);
                // Placing the baseline half the text size below the vertical center roughly
                // centers the text.
                canvas.drawText(textEmpty, bounds.left, bounds.centerY() + (textSize / 2), paint);
            } else {
                // FILL_AND_STROKE with this stroke width makes each swatch spread half the border
                // width past its rectangle.
                paint.setStrokeWidth(border);
                for (int i = 0; i < colors.size(); i++) {
                    temp.set(this.bounds.get(i));
                    paint.setColor(colors.get(i).getColor());
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    canvas.drawRoundRect(temp, rounding, rounding, paint);
                    // Each swatch is outlined again in a fixed overlay color in stroke style, so
                    // light colors stay visible against the background.
                    paint.setColor(0x22000000);
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawRoundRect(temp, rounding, rounding, paint);
                }
            }
        }

        @Override
        public void setAlpha(int alpha) {//DO_NOTHING
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {//DO_NOTHING
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setBounds(int left, int top, int right, int bottom) {
            super.setBounds(left, top, right, bottom);
            // Keeps the hit rectangles in step with every bounds change.
            reset();
        }

        public void setColors(List<Color> colors) {
            this.colors.clear();
            for (Color color : colors) {
                // Only the first five colors are kept; the rest of the list is ignored.
                if (this.colors.size() < 5) {
                    this.colors.add(color);
                }
            }
            reset();
            // Redraws the drawable even when the view's layout does not change.
            invalidateSelf();
        }

        private ColorsDrawable(Context context, String textEmpty) {
            Resources resources = context.getResources();

            textSize = resources.getDimensionPixelSize(R.dimen.font_size_very_small);
            spacing = resources.getDimensionPixelSize(R.dimen.color_group_view_color_spacing);
            rounding = resources.getDimensionPixelSize(R.dimen.color_group_view_color_rounding);
            border = resources.getDimensionPixelSize(R.dimen.color_group_view_color_border);
            colorText = ContextCompat.getColor(context, R.color.item_properties_label);

            size.set(resources.getDimensionPixelSize(R.dimen.color_group_view_color_width), resources.getDimensionPixelSize(R.dimen.color_group_view_color_height));

            paint.setStyle(Paint.Style.FILL);
            paint.setTypeface(Fonts.INSTANCE.getDefault());
            paint.setTextSize(textSize);

            this.textEmpty = textEmpty;
        }
    }
}
