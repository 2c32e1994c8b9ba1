/*
 * A start-aligned text button, used as the floor list's add row, whose background, text and icon
 * colours change while it is pressed or otherwise active. All three constructors run the same
 * setup: start gravity, start text alignment, horizontal padding from dimension resources,
 * drawable padding, and then the idle colours. From then on, drawableStateChanged recomputes the
 * colours each time the view's drawable state changes.
 */
package com.obrera.library.widget.editor.popup.floors.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.core.content.ContextCompat;

import com.obrera.library.R;
import com.obrera.library.services.utility.SystemUtils;
import com.obrera.library.widget.TextView;
import com.obrera.library.widget.ViewStateUtils;
import com.obrera.library.widget.drawable.DrawableUtils;

public class FloorButtonView extends TextView {
    public FloorButtonView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        Resources resources = getResources();
        // setTextAlignment and setLayoutDirection exist only from API 17, so older versions get
        // gravity alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setTextAlignment(TEXT_ALIGNMENT_VIEW_START);
            // On API 17 exactly, the layout direction is set explicitly from the context's RTL
            // check.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
                setLayoutDirection(SystemUtils.isRTL(getContext()) ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR);
            }
        }
        // Vertical padding is zero; the height is set by the caller, as FloorsAdapter does with
        // the drawer button size.
        setPadding(
                (int) resources.getDimension(R.dimen.drawer_button_padding_left), 0,
                (int) resources.getDimension(R.dimen.drawer_button_padding_right), 0
        );
        setCompoundDrawablePadding((int) resources.getDimension(R.dimen.drawer_button_padding_drawable));
        // Applies the idle colours at construction, before any state change has happened.
        setPressedUi(false);
    }

    public FloorButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        Resources resources = getResources();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setTextAlignment(TEXT_ALIGNMENT_VIEW_START);
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
                setLayoutDirection(SystemUtils.isRTL(getContext()) ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR);
            }
        }
        setPadding(
                (int) resources.getDimension(R.dimen.drawer_button_padding_left), 0,
                (int) resources.getDimension(R.dimen.drawer_button_padding_right), 0
        );
        setCompoundDrawablePadding((int) resources.getDimension(R.dimen.drawer_button_padding_drawable));
        setPressedUi(false);
    }

    public FloorButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        Resources resources = getResources();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setTextAlignment(TEXT_ALIGNMENT_VIEW_START);
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
                setLayoutDirection(SystemUtils.isRTL(getContext()) ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR);
            }
        }
        setPadding(
                (int) resources.getDimension(R.dimen.drawer_button_padding_left), 0,
                (int) resources.getDimension(R.dimen.drawer_button_padding_right), 0
        );
        setCompoundDrawablePadding((int) resources.getDimension(R.dimen.drawer_button_padding_drawable));
        setPressedUi(false);
    }

    private void setPressedUi(boolean active) {
        Context context = getContext();

        // When active the background is tinted and the text and icons are white; when idle the
        // background is transparent and the text and icons are label-coloured.
        setBackgroundColor(active ? ContextCompat.getColor(context, R.color.catalog_icon_active) : Color.TRANSPARENT);
        setTextColor(active ? Color.WHITE : ContextCompat.getColor(context, R.color.item_properties_label));
        // Only drawables already set are tinted; one added later, as FloorsAdapter adds its plus
        // icon, keeps its colour until the next drawable state change.
        DrawableUtils.INSTANCE.tint(getCompoundDrawables(),
                !active ? ContextCompat.getColor(context, R.color.item_properties_label) : Color.WHITE);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Which states count as active is decided by ViewStateUtils.isStateActive.
        setPressedUi(ViewStateUtils.INSTANCE.isStateActive(this));
    }
}
