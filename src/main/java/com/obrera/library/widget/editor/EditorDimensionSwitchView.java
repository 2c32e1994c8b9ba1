/*
 * Builds a horizontal toggle row made of a 2D icon, a switch and a 3D icon, each vertically
 * centered. The enabled flag tints both icons either white or the toolbar_disabled color, and it
 * also enables or disables the switch. Callers observe changes through setOnCheckedChangeListener.
 * That listener is driven both by direct setChecked calls and by taps anywhere on the row.
 */
package com.obrera.library.widget.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.obrera.library.R;
import com.obrera.library.services.Compatibility;
import com.obrera.library.widget.drawable.DrawableUtils;

@SuppressLint("ViewConstructor")
public class EditorDimensionSwitchView extends LinearLayout {

    private final SwitchCompat viewSwitch;

    public EditorDimensionSwitchView(Context context, boolean enabled) {
        super(context);

        setOrientation(LinearLayout.HORIZONTAL);
        addLabel(context, R.drawable.icon_2d, false, enabled);
        viewSwitch = Compatibility.INSTANCE.createSwitchCompat(context, true);
        addCustomView(viewSwitch, false);

        // The enabled flag affects the switch and icon tint. The row's own click listener
        // below checks it through the switch.
        viewSwitch.setEnabled(enabled);

        addLabel(context, R.drawable.icon_3d, true, enabled);

        // Tapping anywhere on the row toggles the enabled switch, which fires its checked-change listener.
        setOnClickListener(value -> {
            if (viewSwitch.isEnabled()) {
                setChecked(!viewSwitch.isChecked());
            }
        });
    }

    /**
     * Every child gets a left margin from view_mode_switch_margin. Only when margin is true, as
     * for the trailing 3D icon, is the same gap added on the right so the row also ends with
     * spacing.
     */
    private void addCustomView(View view, boolean margin) {
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.view_mode_switch_margin);
        if (margin) {
            layoutParams.rightMargin = layoutParams.leftMargin;
        }
        addView(view, layoutParams);
    }

    private ImageView addLabel(Context context, int icon, boolean margin, boolean enabled) {
        final ImageView label = new ImageView(context);
        label.setImageDrawable(DrawableUtils.INSTANCE.vector(context, icon, enabled ? 0xFFFFFFFF : ContextCompat.getColor(getContext(), R.color.toolbar_disabled)));
        addCustomView(label, margin);
        return label;
    }

    /**
     * Goes through the switch, so its checked-change listener fires whenever the value actually
     * changes.
     */
    public void setChecked(boolean checked) {
        viewSwitch.setChecked(checked);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        viewSwitch.setOnCheckedChangeListener(listener);
    }
}
