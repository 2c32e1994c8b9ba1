/*
 * Draws one entry of the mode switch as a circular button with a centered icon and an optional
 * text label beside it, mirrored for right-to-left layouts. The shared Design supplies the padding
 * and button size, which fix the circle radius and the view's height. onMeasure builds a
 * StaticLayout for the label lazily and caps the width at the button plus the text. setIconAndText
 * drops the cached layout and requests layout so the next measure pass rebuilds it.
 */
package com.obrera.library.widget.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.google.android.material.R;
import com.obrera.library.services.utility.SystemUtils;
import com.obrera.library.widget.drawable.DrawableUtils;
import com.obrera.library.widget.editor.helper.HelperEditorModeSwitch;

public class EditorModeSwitchButtonView extends View {

    private Drawable icon = null;
    private final Rect bounds = new Rect();
    private final Point center = new Point();
    private final Paint paintCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint paintText;
    private final HelperEditorModeSwitch.Design design;
    private final int radius;
    private final int iconSizeHalf;

    private String text = null;
    private StaticLayout textLayout = null;

    @SuppressLint("RestrictedApi")
    public EditorModeSwitchButtonView(Context context, HelperEditorModeSwitch.Design design, boolean first) {
        super(context);
        this.design = design;
        // Only the first button gets top padding, and bottom padding is half the side padding, so
        // the gap between stacked buttons is half the padding.
        setPadding(design.padding, (first ? design.padding : 0), design.padding, design.padding / 2);
        // The circle fits inside the button square minus the side padding on both edges, e.g.
        // buttonSize 56 and padding 8 give radius (56 - 16) / 2 = 20.
        radius = (design.buttonSize - getPaddingLeft() * 2) / 2;

        paintCircle.setStyle(Paint.Style.FILL);
        paintCircle.setColor(design.buttonColor);
        iconSizeHalf = getResources().getDimensionPixelSize(R.dimen.design_fab_image_size) / 2;

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(design.textFont);
        paint.setTextSize(design.textSize);

        paint.setColor(0xFFFFFFFF);
        paint.setShadowLayer(3, 0, 1, 0xFF000000);

        paintText = new TextPaint(paint);

        // Fixed height: the circle's diameter plus top and bottom padding. Width is left to
        // onMeasure.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, radius * 2 + getPaddingTop() + getPaddingBottom()));
    }

    private void drawBackground(Canvas canvas) {
        // Paints the circle when the drawable state holds any of the listed states, so it shows
        // while the button is pressed, hovered, focused, selected or activated.
        for (int state: getDrawableState()) {
            switch (state) {
                case android.R.attr.state_activated:
                case android.R.attr.state_active:
                case android.R.attr.state_focused:
                case android.R.attr.state_selected:
                case android.R.attr.state_pressed:
                case android.R.attr.state_hovered:
                    canvas.drawCircle(center.x, center.y, radius, paintCircle);
                    break;
            }
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws so the background circle follows state changes such as pressing.
        invalidate();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        canvas.getClipBounds(bounds);

        final boolean rtl = SystemUtils.isRTL(getContext());

        // The circle center sits one radius in from the start padding edge (left in LTR, right in
        // RTL) and one radius below the top padding.
        center.set(rtl ? (bounds.right - getPaddingRight() - radius): (bounds.left + getPaddingLeft() + radius), bounds.top + getPaddingTop() + radius);

        drawBackground(canvas);

        if (textLayout != null) {
            canvas.save();
            // In LTR the label starts right after the button square. In RTL it ends before the
            // square, shifted by its first line's right edge. Either way it is vertically centered
            // on the circle.
            canvas.translate(rtl ? (bounds.right - getPaddingLeft() - design.buttonSize - textLayout.getLineRight(0)) : (bounds.left + getPaddingLeft() + design.buttonSize), center.y - textLayout.getHeight() / 2);
            textLayout.draw(canvas);
            canvas.restore();
        }

        if (icon != null) {
            icon.setBounds(center.x - iconSizeHalf, center.y - iconSizeHalf, center.x + iconSizeHalf, center.y + iconSizeHalf);
            icon.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);

        if (text != null && textLayout == null) {
            // Text width is its desired width, capped by the space left after the button and never
            // negative. For example, width 300, buttonSize 56 and desired width 120 give 120, and
            // the layout then adds paddingLeft on both sides.
            final int textWidth = (int) Math.max(Math.min(StaticLayout.getDesiredWidth(text, paintText), width - design.buttonSize), 0);
            textLayout = new StaticLayout(text, paintText, textWidth + getPaddingLeft() * 2, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
        }

        final int textMeasure = design.buttonSize + (textLayout == null ? 0 : textLayout.getWidth());
        // With AT_MOST the default View measurement takes the given size, so the width becomes
        // min(buttonSize + layout width, available), e.g. min(56 + 136, 300) = 192.
        super.onMeasure(MeasureSpec.makeMeasureSpec(Math.min(textMeasure, width), MeasureSpec.AT_MOST), heightMeasureSpec);

    }

    public void setIconAndText(@DrawableRes int icon, String text) {
        this.icon = DrawableUtils.INSTANCE.vector(getContext(), icon, 0xFFFFFFFF);
        invalidate();
        textLayout = null;
        this.text = text;
        requestLayout();
    }
}
