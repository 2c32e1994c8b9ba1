/*
 * Draws a catalog item image fitted into a square at the top of the view. It can add a lock badge
 * in that square's corner and a title strip below it. Touch events are tracked in
 * dispatchTouchEvent so that drawableStateChanged can tell whether the press landed on the title,
 * and setPressedUi then highlights either the title or the background. Every image change or
 * measure pass refits the image through an explicit matrix sized to the measured width.
 */
package com.obrera.library.widget.editor.catalog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.obrera.library.R;
import com.obrera.library.widget.ViewStateUtils;
import com.obrera.library.widget.drawable.CatalogItemTitleDrawable;

public class CatalogItemView extends ImageView {
    private final int lockMargin;
    private final int colorBackgroundActive;

    /**
     * Items start locked, so no pressed background appears until setLocked clears this.
     */
    private boolean locked = true;
    private Drawable drawableLocked = null;

    private CatalogItemTitleDrawable drawableText = null;

    /**
     * Reused by onDraw for clip and bounds calculations instead of allocating on every frame.
     */
    private final Rect rect = new Rect();

    private boolean pressed = false;
    private String title = null;
    /**
     * Last touch event seen, kept until the gesture ends so later state changes can still test
     * whether the touch is on the title.
     */
    private MotionEvent oldEvent = null;

    {
        lockMargin = (int) this.getResources().getDimension(R.dimen.catalog_item_lock_margin);
        colorBackgroundActive = ContextCompat.getColor(getContext(), R.color.catalog_icon_active);

        setPressedUi(false, null);
    }

    public CatalogItemView(Context context) {
        super(context);
    }

    public CatalogItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CatalogItemView(Context context, AttributeSet attributeSet, int defStyle){
        super(context, attributeSet, defStyle);
    }

    private void resetScale() {
        Drawable drawable = getDrawable();

        if (drawable != null)
            resetScale(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    /**
     * The title is highlighted only when the event falls inside the title strip, and the
     * background is highlighted only for unlocked items. A null event therefore never highlights
     * the title.
     */
    private void setPressedUi(boolean pressed, MotionEvent event) {
        this.pressed = pressed;

        boolean textPressed = isEventOnTitle(event);

        if (drawableText != null)
            drawableText.setActive(textPressed);

        setBackgroundColor(pressed && !locked ? colorBackgroundActive : Color.TRANSPARENT);

        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        // Stored before the super call, because super may change the drawable state and trigger
        // drawableStateChanged, which reads this event.
        oldEvent = event;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setPressedUi(true, event);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            oldEvent = null;
            setPressedUi(false, null);
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void drawableStateChanged(){
        super.drawableStateChanged();

        setPressedUi(ViewStateUtils.INSTANCE.isStateActive(this), oldEvent);
    }

    public boolean getLocked(){
        return locked;
    }

    /**
     * True when the touch lies within the bottom strip whose height equals the title drawable's
     * intrinsic height, for example y between 200 and 260 for a 260-pixel-tall view with a
     * 60-pixel title.
     */
    public boolean isEventOnTitle(MotionEvent event) {
        return event != null && drawableText != null && event.getY() <= getHeight() && event.getY() >= (getHeight() - drawableText.getIntrinsicHeight());
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        if (locked && drawableLocked != null) {
            canvas.getClipBounds(rect);

            // The image occupies a square as wide as the view, and the lock sits in that square's
            // bottom-right corner, inset by lockMargin. Example: clip 0,0,200,260 with a 24-pixel
            // lock and an 8-pixel margin gives bounds left 168, top 168, right 192, bottom 192.
            rect.bottom = rect.top + rect.width();
            rect.top = rect.bottom - drawableLocked.getIntrinsicHeight();
            rect.left = rect.right - drawableLocked.getIntrinsicWidth();
            rect.offset(-lockMargin, -lockMargin);

            drawableLocked.setBounds(rect);
            drawableLocked.draw(canvas);
        }

        if (drawableText != null) {
            canvas.getClipBounds(rect);
            // The title takes everything below the square image area.
            rect.top += rect.width();

            drawableText.setBounds(rect);
            drawableText.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Refit after measuring, because the scale depends on the measured width.
        resetScale();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);

        resetScale();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);

        resetScale();
    }

    public void setLocked(boolean locked, Drawable drawableLocked) {
        this.locked = locked;
        this.drawableLocked = drawableLocked;

        setPressedUi(pressed, oldEvent);
    }

    /**
     * An empty title is treated as null, and calls that would not change the stored title return
     * early, so the title drawable is rebuilt only on a real change.
     */
    public void setTitle(String title) {
        if (this.title == null && (title == null || title.isEmpty()))
            return;

        if (this.title != null && this.title.equals(title))
            return;

        this.title = title == null || title.isEmpty() ? null : title;

        drawableText = this.title != null ? new CatalogItemTitleDrawable(getContext(), this.title, 2) : null;

        invalidate();
    }

    /**
     * Fits the larger image dimension to the measured width and centres the image in a square of
     * that width. Example: a 100x50 image in a 200-wide view gets scale 2 and is translated by (0,
     * 50).
     */
    private void resetScale(float width, float height) {
        setScaleType(ScaleType.MATRIX);

        Matrix matrix = new Matrix();

        float parentSize = getMeasuredWidth();
        float scale;

        if (width < height) {
            scale = parentSize / height;
        } else {
            scale = parentSize / width;
        }

        matrix.setScale(scale, scale);
        matrix.postTranslate(parentSize / 2 - (width * scale) / 2, parentSize / 2 - (height * scale) / 2);

        setImageMatrix(matrix);
    }
}
