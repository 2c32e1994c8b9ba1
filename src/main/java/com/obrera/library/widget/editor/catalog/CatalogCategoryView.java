/*
 * Shows one catalog category as a text row, optionally with a second line for its path and an icon
 * at the start that is loaded asynchronously. setCategory sets the text and size and, when an icon
 * is wanted, installs a placeholder and asks the category manager for the bitmap. The bitmap
 * arrives through the returned BitmapTarget. Pressed styling is recomputed on every drawable state
 * change and again after each icon swap, so the background, text colour and icon tint stay in
 * sync.
 */
package com.obrera.library.widget.editor.catalog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.core.content.ContextCompat;

import com.obrera.library.R;
import com.obrera.library.model.CatalogCategory;
import com.obrera.library.model.manager.CatalogCategoryManager;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;
import com.obrera.library.services.textspan.SpanUtils;
import com.obrera.library.widget.TextView;
import com.obrera.library.widget.ViewStateUtils;
import com.obrera.library.widget.drawable.DrawableUtils;
import com.obrera.library.widget.drawable.Placeholder;

import org.apache.commons.lang3.StringUtils;

public class CatalogCategoryView extends TextView {
    /**
     * Shared by every instance and created once; setCategory only copies its bounds onto a fresh
     * placeholder, so the shared drawable is never attached to a view.
     */
    private static Drawable placeholder = null;

    private final int iconSize;
    /**
     * Icon id of the category most recently bound, read by the load callback to drop bitmaps that
     * arrive after the view was rebound to another category.
     */
    private int icon = 0;

    private Drawable drawableIcon = null;
    private boolean pressed = false;

    {
        int padding = (int) getContext().getResources().getDimension(R.dimen.catalog_category_padding);

        iconSize = (int) getResources().getDimension(R.dimen.catalog_category_image_size);

        setPadding(padding, 0, padding, 0);
        setCompoundDrawablePadding(padding);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        // Applies the unpressed look before any category or icon is set.
        setPressed(false);

        if (placeholder == null)
            placeholder = Placeholder.create(getContext(), Placeholder.Type.Small24);
    }

    public CatalogCategoryView(Context context) {
        super(context);
    }

    public CatalogCategoryView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CatalogCategoryView(Context context, AttributeSet attributeSet, int defStyle){
        super(context, attributeSet, defStyle);
    }

    /**
     * Replaces the start drawable and re-tints it for the current pressed state, since a new
     * drawable arrives untinted.
     */
    private void setIcon(Drawable drawable) {
        drawableIcon = drawable;

        setCompoundDrawables(drawableIcon, null, null ,null);
        setPressedUi(pressed);
    }

    /**
     * A background colour of 0 is fully transparent, so an unpressed row shows whatever is behind
     * it. The icon tint mirrors the text colour: white when pressed, the catalog icon colour
     * otherwise.
     */
    private void setPressedUi(boolean pressed) {
        this.pressed = pressed;

        setBackgroundColor(pressed ? ContextCompat.getColor(getContext(), R.color.catalog_icon_active) : 0);
        setTextColor(pressed ? Color.WHITE : ContextCompat.getColor(getContext(), R.color.catalog_icon));

        if (drawableIcon != null)
            DrawableUtils.INSTANCE.tint(drawableIcon,
                    !pressed ? ContextCompat.getColor(getContext(), R.color.catalog_icon) : Color.WHITE
            );
    }

    @Override
    protected void drawableStateChanged(){
        super.drawableStateChanged();

        // Routes the framework's pressed/active state into this view's own styling instead of
        // relying on state-list resources.
        setPressedUi(ViewStateUtils.INSTANCE.isStateActive(this));
    }

    /**
     * Rows with neither a path nor an icon count as main categories and get the larger font. With
     * a path, the raw title is rendered as HTML with the path as a small second line, skipped when
     * the path is empty; otherwise the title is capitalized. Returns the icon's load target, or
     * null when no icon is requested.
     */
    public BitmapTarget setCategory(final CatalogCategory category, CatalogCategoryManager catalogCategoryManager, boolean loadIcon, boolean withPath) {
        final int iconId = category.getIcon();

        icon = category.getIcon();
        boolean mainCategory = !withPath && !loadIcon;

        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(mainCategory ? R.dimen.font_size_category : R.dimen.font_size_subcategory));

        CharSequence text = StringUtils.capitalize(category.getTitle());

        setText(withPath ? SpanUtils.fromHtml(category.getTitle() + (category.getPath().isEmpty() ? "" : "<br /><small>" + category.getPath() + "</small>")) : text);

        if (loadIcon) {
        BitmapTarget target = new BitmapTarget() {
                @Override
                public void onLoadSuccess(Bitmap bitmap) {
                    // Example: the view is bound to icon 5, then rebound to icon 9 before the
                    // first bitmap loads. When icon 5's callback fires, icon is 9, so the stale
                    // bitmap is ignored.
                    if (icon == iconId) {
                        Drawable drawable = DrawableUtils.INSTANCE.bitmap(getResources(), bitmap);

                        drawable.setBounds(0, 0, iconSize, iconSize);

                        setIcon(drawable);
                    }
                }
            };

            // A new placeholder per row, so tinting it for one row's pressed state cannot affect
            // other rows.
            Drawable placeholderCopy = Placeholder.create(getContext(), Placeholder.Type.Small24);
            placeholderCopy.setBounds(placeholder.getBounds());
            setIcon(placeholderCopy);

            catalogCategoryManager.getIcon(iconId, target);

            return target;
        } else {
            // Without an icon, any drawable left from an earlier binding is cleared and the
            // colours are reapplied.
            setPressedUi(pressed);
            setCompoundDrawables(null, null, null ,null);

            return null;
        }
    }
}
