package com.obrera.library.widget.colorpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.obrera.library.R;
import com.obrera.library.application.Application;
import com.obrera.library.services.utility.Formatter;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

/**
 * The material colour picker: the library's HSV picker, below it the original and the current
 * colour with a clear (white) button, and the colour as "#RRGGBB" text that can be typed in.
 */
public class ColorPickerView extends LinearLayout {

	@Inject
	Formatter formatter;

	private final com.github.danielnilsson9.colorpickerview.view.ColorPickerView viewPicker;
	private final ColorPickerStandardColors viewStandardColors;
	private final EditText viewHex;
	private final PublishSubject<Integer> changed = PublishSubject.create();
	private boolean settingHex = false;
	@Nullable
	private Action1<Boolean> scrollContainer = null;

	public ColorPickerView(Context context) {
		this(context, null);
	}

	@SuppressLint("ClickableViewAccessibility")
	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Application.getComponent().inject(this);
		setOrientation(VERTICAL);
		final int padding = getResources().getDimensionPixelSize(R.dimen.editor_popup_content_padding);
		setPadding(padding, padding, padding, 0);

		viewPicker = new com.github.danielnilsson9.colorpickerview.view.ColorPickerView(context);
		addView(viewPicker, new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(160 * getResources().getDisplayMetrics().density)));
		viewPicker.setOnColorChangedListener(color -> setColorInternal(color, null, true, true));
		// While a finger drags on the picker, the scroll view around must not take the touches.
		viewPicker.setOnTouchListener((v, event) -> {
			if (scrollContainer != null) {
				final int action = event.getActionMasked();
				scrollContainer.call(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL);
			}
			return false;
		});

		final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = padding / 2;
		final LinearLayout row = new LinearLayout(context);
		row.setOrientation(HORIZONTAL);
		addView(row, params);

		viewHex = new EditText(context);
		viewHex.setSingleLine(true);
		viewHex.setTextColor(ContextCompat.getColor(context, R.color.item_properties_text));
		row.addView(viewHex, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		viewHex.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				final Integer color = settingHex || s.length() < 6 ? null : formatter.color(s.toString(), 1);
				if (color != null && color != viewPicker.getColor()) {
					setColorInternal(color, null, true, false);
				}
			}
		});

		viewStandardColors = new ColorPickerStandardColors(context);
		viewStandardColors.setListenerOnColorChanged(color -> setColorInternal(color, null, true, true));
		row.addView(viewStandardColors, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Colours the user picks, and those set with notify.
	 */
	public Observable<Integer> changed() {
		return changed;
	}

	/**
	 * Sets the current colour; a non-null original also becomes the colour to go back to.
	 */
	public void setColor(int color, @Nullable Integer original, boolean notify) {
		setColorInternal(color, original, notify, true);
	}

	/**
	 * The listener is told false while the picker takes a drag, and true once it ends.
	 */
	public void setScrollContainer(Action1<Boolean> scrollContainer) {
		this.scrollContainer = scrollContainer;
	}

	private void setColorInternal(int color, @Nullable Integer original, boolean notify, boolean updateHex) {
		viewPicker.setColor(color);
		viewStandardColors.setButtonColors(original, color);
		if (updateHex) {
			settingHex = true;
			viewHex.setText(formatter.color(color));
			settingHex = false;
		}
		if (notify) {
			changed.onNext(color);
		}
	}
}
