/*
 * Wraps one item of a MenuBuilder's menu, found by id, behind chainable setters that do nothing
 * when the menu or item is missing. Each setter returns this so calls can be chained. build
 * registers the click handler under the item's id in the builder's handlers and returns the
 * builder for the next item. Because build copies the item's title into the custom view, it should
 * come after setTitle and setMenuItemView so the view shows the final title.
 */
package com.obrera.library.services.menu;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.StringRes;

import com.obrera.library.activity.fragment.FragmentController;
import com.obrera.library.widget.MenuItemView;
import com.obrera.library.widget.drawable.DrawableUtils;

public class MenuBuilderItem {
    private final MenuBuilder menuBuilder;
    private final MenuItem item;
    private MenuItemView menuItemView = null;

    MenuBuilderItem(MenuBuilder menuBuilder, @IdRes int id) {
        // get() may return null; a null menu leaves item null, which turns every later call on
        // this wrapper into a no-op.
        final Menu menu = menuBuilder.menu.get();

        this.menuBuilder = menuBuilder;
        this.item = menu != null ? menu.findItem(id) : null;
    }

    public MenuBuilder build(MenuItemListener handler) {
        if (item != null) {
            if (menuItemView != null) {
                menuItemView.setText(item.getTitle());
            }
            // Handlers are keyed by the item id, so the builder can find this handler from the
            // selected item.
            menuBuilder.handlers.set(item.getItemId(), handler);
        }
        return menuBuilder;
    }

    public boolean isEnabled() {
        return item != null && item.isEnabled();
    }

    public boolean isVisible() {
        return item != null && item.isVisible();
    }

    public MenuBuilderItem setActionView(View actionView) {
        if (item != null) {
            item.setActionView(actionView);
        }
        return this;
    }

    public MenuBuilderItem setEnabled(boolean enabled) {
        if (item != null) {
            item.setEnabled(enabled);
        }
        return this;
    }

    /**
     * The icon is also skipped when context is null, because the vector drawable needs one.
     */
    public MenuBuilderItem setIcon(Context context, @DrawableRes int iconId, @ColorInt int color) {
        if (item != null && context != null) {
            item.setIcon(DrawableUtils.INSTANCE.vector(context, iconId, color));
        }
        return this;
    }

    /**
     * Replaces the item's action view with a MenuItemView that shows the icon on its left. The
     * view takes clicks away from the normal menu path, so they are forwarded to the controller's
     * onOptionsItemSelected with this item. The text stays empty until build sets it.
     */
    public MenuBuilderItem setMenuItemView(final FragmentController activity, @DrawableRes int iconId, int colorId) {
        if (item != null) {
            menuItemView = new MenuItemView(activity.getActivity());
            menuItemView.setCompoundDrawablesWithIntrinsicBounds(DrawableUtils.INSTANCE.vector(activity.getActivity(), iconId, colorId), null, null, null);
            menuItemView.setTextColor(colorId);
            menuItemView.setOnClickListener(v -> activity.onOptionsItemSelected(item));
            item.setActionView(menuItemView);
        }
        return this;
    }

    public MenuBuilderItem setShowAsAction(int action) {
        if (item != null) {
            item.setShowAsAction(action);
        }
        return this;
    }

    public MenuBuilderItem setTitle(Context context, @StringRes int resId, Object... format) {
        if (item != null) {
            item.setTitle(context.getString(resId, format));
        }
        return this;
    }

    public MenuBuilderItem setVisible(boolean visible) {
        if (item != null) {
            item.setVisible(visible);
        }
        return this;
    }

}
