/*
 * One row of the floor list, inflated from a layout, with a title, an overflow menu button and a
 * drag handle. Tapping the title of an inactive floor marks the row active and reports
 * onFloorActive. The menu button opens a popup whose rename, duplicate and remove entries pass the
 * current floor to the listener, and duplicate and remove appear only as setButtons allows.
 * resetColors recomputes the colours whenever the title's drawable state changes or the active
 * flag is set. In read-only mode the menu and drag handle are hidden and the title gets the freed
 * margin.
 */
package com.obrera.library.widget.editor.popup.floors.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.obrera.library.R;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.services.utility.ColorUtils;
import com.obrera.library.widget.ImageButtonWithStates;
import com.obrera.library.widget.PopupMenuTinted;
import com.obrera.library.widget.TextViewWithStates;
import com.obrera.library.widget.ViewStateUtils;
import com.obrera.library.widget.drawable.DrawableUtils;

public class FloorView extends FrameLayout {
    private final ImageButtonWithStates buttonMenu, grabButton;
    private final TextViewWithStates titleView;
    private final boolean readOnly;

    private OnFloorModifyListener listener = null;
    private ItemFloor itemFloor = null;
    /**
     * Set by setButtons and read only when the popup opens, so new values apply on the next menu
     * tap without rebuilding the view.
     */
    private boolean clone = false;
    private boolean delete = false;
    /**
     * Whether this row's floor is the project's active one; it guards the title click and selects
     * the tinted default background.
     */
    private boolean active = false;

    public FloorView(Context context, boolean readOnly) {
        super(context);
        // The layout must be inflated into this view before the findViewById calls below, or they
        // would find nothing.
        View.inflate(context, R.layout.view_floor, this);

        titleView = findViewById(R.id.floor_title);
        titleView.setOnClickListener(view -> {
            // Tapping an already active floor does nothing, so onFloorActive fires only when the
            // active floor changes.
            if (!active) {
                setActive(true);
                if (listener != null) {
                    listener.onFloorActive(itemFloor);
                }
            }
        });
        // The title's pressed state recolours the whole row, including the menu and grab buttons.
        titleView.setOnDrawableStateChangedListener(() -> FloorView.this.resetColors());

        buttonMenu = findViewById(R.id.button_menu);
        grabButton = findViewById(R.id.grab_button);

        this.readOnly = readOnly;

        if (readOnly) {
            buttonMenu.setVisibility(GONE);

            // Sets the title's right margin to zero so the title spans the space left by the
            // hidden menu button.
            LayoutParams layoutParams = (LayoutParams) titleView.getLayoutParams();
            layoutParams.rightMargin = 0;
            titleView.setLayoutParams(layoutParams);
        } else {
            setOnDrawableStateForButton(buttonMenu);
            buttonMenu.setImageDrawable(
                    DrawableUtils.INSTANCE.vector(getContext(), R.drawable.icon_menu, ContextCompat.getColor(getContext(), R.color.item_properties_label)));
            buttonMenu.setOnClickListener(v -> {
                // A new popup is built on each click; the item handler returns true for the three
                // known entries and false for any other.
                PopupMenuTinted popupMenu = new PopupMenuTinted(getContext(), v, R.menu.floor, R.color.popupmenu_icon, item -> {
                    int itemId = item.getItemId();
                    if (itemId == R.id.action_rename) {
                        if (listener != null) {
                            listener.onFloorEdit(itemFloor);
                        }
                        return true;
                    }
                    if (itemId == R.id.action_duplicate) {
                        if (listener != null) {
                            listener.onFloorClone(itemFloor);
                        }
                        return true;
                    }
                    if (itemId == R.id.action_remove) {
                        if (listener != null) {
                            listener.onFloorDelete(itemFloor);
                        }
                        return true;
                    }
                    return false;
                });
                popupMenu.setIcon(getContext(), R.id.action_rename, R.drawable.icon_edit);
                // Duplicate and remove are hidden when the flags from setButtons are false; rename
                // is always shown.
                popupMenu.setIcon(getContext(), R.id.action_duplicate, R.drawable.icon_clone).setVisible(clone);
                popupMenu.setIcon(getContext(), R.id.action_remove, R.drawable.icon_trash).setVisible(delete);
                popupMenu.show();
            });

            // The handle gets its icon only in edit mode; in read-only mode
            // setGrabButtonVisibility keeps it GONE.
            grabButton.setImageDrawable(
                    DrawableUtils.INSTANCE.vector(getContext(), R.drawable.icon_drag_handle, ContextCompat.getColor(getContext(), R.color.item_properties_label)));
        }
    }

    private int getDefaultColor() {
        // An active row blends the theme colour with white using factor 0.25; an inactive row is
        // plain white.
        return active ? ColorUtils.blendColors(ContextCompat.getColor(getContext(), R.color.main_theme_color), Color.WHITE, 0.25f) : Color.WHITE;
    }

    private void resetColors() {
        // Only the title's state is checked, so pressing the title highlights all three parts
        // together.
        boolean pressed = ViewStateUtils.INSTANCE.isStateActive(titleView);
        titleView.setTextColor(pressed ? Color.WHITE : ContextCompat.getColor(getContext(), R.color.item_properties_text));
        final int color = pressed ? ContextCompat.getColor(getContext(), R.color.main_theme_color) : getDefaultColor();
        buttonMenu.setBackgroundColor(color);
        titleView.setBackgroundColor(color);
        int drawableColor = pressed ? Color.WHITE : ContextCompat.getColor(getContext(), R.color.item_properties_label);
        buttonMenu.setDrawableColor(drawableColor);
        grabButton.setBackgroundColor(color);
        grabButton.setDrawableColor(drawableColor);
    }

    private void setActive(boolean active) {
        this.active = active;
        // Recolours at once instead of waiting for the next drawable state change.
        resetColors();
        invalidate();
    }

    public FloorView setButtons(boolean clone, boolean delete) {
        this.clone = clone;
        this.delete = delete;
        return this;
    }

    public void setGrabButtonVisibility(int visibility) {
        // In read-only mode the handle stays GONE whatever visibility the caller asks for.
        grabButton.setVisibility(readOnly ? View.GONE : visibility);
    }

    public FloorView setItemFloor(ItemFloor itemFloor, boolean active) {
        this.itemFloor = itemFloor;
        // A null floor clears the title, but the active flag is still applied.
        titleView.setText(itemFloor == null ? null : itemFloor.title);
        setActive(active);
        return this;
    }

    public FloorView setOnFloorActiveListener(OnFloorModifyListener listener) {
        this.listener = listener;
        return this;
    }

    private void setOnDrawableStateForButton(ImageButtonWithStates v) {
        // The menu button's own pressed state recolours only itself, while resetColors also sets
        // its background, so whichever runs last wins.
        v.setOnDrawableStateChangedListener(() -> {
            boolean pressed = ViewStateUtils.INSTANCE.isStateActive(v);
            DrawableUtils.INSTANCE.tint(v.getDrawable(), pressed ? Color.WHITE : ContextCompat.getColor(getContext(), R.color.item_properties_label));
            v.setBackgroundColor(pressed ? ContextCompat.getColor(getContext(), R.color.catalog_icon_active) : getDefaultColor());
        });
    }

    /**
     * FloorsAdapter gives every row the same listener and calls onFloorCreate and
     * onFloorPositionChange itself; the row calls the other four.
     */
    public interface OnFloorModifyListener {
        void onFloorActive(ItemFloor itemFloor);
        void onFloorCreate(ItemFloor itemFloor);
        void onFloorClone(ItemFloor itemFloor);
        void onFloorEdit(ItemFloor itemFloor);
        void onFloorDelete(ItemFloor itemFloor);
        void onFloorPositionChange(ItemFloor itemFloor, int position, int newPosition);
    }
}
