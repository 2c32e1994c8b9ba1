/*
 * Builds a settings row in code: a title TextView taking the spare width and a SwitchCompat at the
 * end. The row has a white background, a minimum height of 48dp and 16dp side padding. The switch
 * ignores taps itself; the row's click listener toggles it, and any listener set later is wrapped
 * so that the toggle still comes first. State changes reach the switch's OnCheckedChangeListener
 * whether they come from a tap or from setChecked.
 */
package com.obrera.library.widget.editor.projectsettings;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.obrera.library.R;

/**
 * Settings row with a title and a switch. A tap anywhere on the row flips the switch before the
 * click listener runs.
 */
public class ProjectSettingCheckboxView extends LinearLayout {

	private final TextView viewTitle;
	private final SwitchCompat viewSwitch;

	public ProjectSettingCheckboxView(Context context) {
		this(context, null);
	}

	public ProjectSettingCheckboxView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This is 16dp in pixels. For example, at density 2.0 it is 32 px, and the title padding
		// below uses half of it, 16 px.
		final int padding = Math.round(16 * getResources().getDisplayMetrics().density);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setMinimumHeight(Math.round(48 * getResources().getDisplayMetrics().density));
		setPadding(padding, 0, padding, 0);
		setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));

		viewTitle = new TextView(context);
		viewTitle.setTextColor(ContextCompat.getColor(context, R.color.item_properties_text));
		viewTitle.setPadding(0, padding / 2, padding / 2, padding / 2);
		// Width 0 with weight 1 gives the title all the width the switch leaves, so a long title
		// wraps instead of pushing the switch out.
		addView(viewTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		viewSwitch = new SwitchCompat(context);
		// With the switch neither clickable nor focusable, taps and focus go to the row, and the
		// switch changes only through toggle() or setChecked().
		viewSwitch.setClickable(false);
		viewSwitch.setFocusable(false);
		addView(viewSwitch, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// This default makes the row toggle even when no listener is set. It goes through super
		// because the override below would add a second toggle.
		super.setOnClickListener(v -> viewSwitch.toggle());
	}

	public boolean isChecked() {
		return viewSwitch.isChecked();
	}

	public void setChecked(boolean checked) {
		viewSwitch.setChecked(checked);
	}

	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		viewSwitch.setOnCheckedChangeListener(listener);
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		// The toggle runs before the listener, so isChecked() inside onClick already reads the new
		// state. A null listener keeps only the toggle.
		super.setOnClickListener(v -> {
			viewSwitch.toggle();
			if (listener != null) {
				listener.onClick(v);
			}
		});
	}

	public void setTitle(CharSequence title) {
		viewTitle.setText(title);
	}

	public void setTitleTextSize(@DimenRes int size) {
		viewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(size));
	}

	public void removePaddingFromSides() {
		// Top and bottom padding are kept; the constructor set them to 0.
		setPadding(0, getPaddingTop(), 0, getPaddingBottom());
	}

	/**
	 * For rows whose title may wrap: the title loses its own padding and the switch stays centred
	 * beside it.
	 */
	public void removePaddingFromTitleAndCenterVertically() {
		viewTitle.setPadding(0, 0, 0, 0);
		setGravity(Gravity.CENTER_VERTICAL);
	}
}
