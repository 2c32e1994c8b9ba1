/*
 * Recolours an image button's background and icon whenever its drawable state changes. It uses the
 * active colour when ViewStateUtils reports the state active and a light idle colour otherwise.
 * The icon is kept in a field so later state changes can tint it.
 */
package com.obrera.library.widget.editor.propertiesbar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;

import com.obrera.library.R;
import com.obrera.library.widget.ViewStateUtils;
import com.obrera.library.widget.drawable.DrawableUtils;

public class PropertiesButtonView extends ImageButton {
    private Drawable drawable;

    public PropertiesButtonView(final Context context) {
        super(context);
    }

    public PropertiesButtonView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public PropertiesButtonView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    private void setPressedUi(final boolean pressed) {
        final int color;
        if (pressed)
            color = ContextCompat.getColor(getContext(), R.color.catalog_icon_active);
        else
            color = 0xFFEFF1F1;

        // A missing or plain colour background is replaced by a flat colour. Any other background,
        // such as the circle set by PropertiesBarView, is tinted in place and keeps its shape.
        if (getBackground() == null || getBackground() instanceof ColorDrawable)
            setBackgroundColor(color);
        else
            DrawableUtils.INSTANCE.tint(getBackground(), color);

        DrawableUtils.INSTANCE.tint(drawable, pressed ? 0xFFFFFFFF : ContextCompat.getColor(getContext(), R.color.drawer_text));
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setPressedUi(ViewStateUtils.INSTANCE.isStateActive(this));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Stored before setPressedUi so the tint reaches the new icon. The icon is shown in its
        // idle colours until the state next changes.
        this.drawable = drawable;
        setPressedUi(false);
        super.setImageDrawable(this.drawable);
    }

    @Override
    public void setImageResource(int res) {
        // Goes through setImageDrawable so icons set from resources are also tracked and tinted.
        setImageDrawable(DrawableUtils.INSTANCE.bitmap(getContext(), res));
    }
}
