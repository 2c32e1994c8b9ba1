/*
 * Keeps one int in value, clamped to [min, max], and mirrors it into a signed number field and
 * into a seek bar that is hidden until enabled. Every change goes through update: a typed number,
 * a drag on the bar, setValue and setRange. update clamps the value, rewrites the views and can
 * emit on changed. The updating flag is raised while update writes the field, so the field's
 * watcher ignores that echo. The bar's progress is value minus min, and its max is max minus min.
 */
package com.obrera.library.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.StringRes;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.obrera.library.application.Application;
import com.obrera.library.services.utility.Formatter;

import javax.inject.Inject;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * A whole number within a range, typed in a field or, when enabled, picked with a seek bar. Every
 * new value, typed or set, is emitted by changed().
 */
public class NumberPickerView extends LinearLayout {

	@Inject
	Formatter formatter;

	private final TextInputLayout layout;
	private final TextInputEditText input;
	private final SeekBar seekBar;
	/**
	 * A PublishSubject only passes on values emitted after a subscriber joins, so the 0 that the
	 * constructor emits reaches no subscriber.
	 */
	private final PublishSubject<Integer> changed = PublishSubject.create();
	private int min = 0;
	private int max = Integer.MAX_VALUE;
	private int value = 0;
	/**
	 * True only inside update, while it writes the views.
	 */
	private boolean updating = false;

	public NumberPickerView(Context context) {
		this(context, null);
	}

	public NumberPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Application.getComponent().inject(this);
		setOrientation(VERTICAL);

		layout = new TextInputLayout(context);
		input = new TextInputEditText(layout.getContext());
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
		layout.addView(input, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		seekBar = new SeekBar(context);
		seekBar.setVisibility(GONE);
		addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (updating) {
					return;
				}
				// Grouping separators of the formatted number are dropped; out-of-range text waits
				// for more typing.
				final String digits = s.toString().replaceAll("[^0-9-]", "");
				try {
					final int typed = Integer.parseInt(digits);
					if (typed >= min && typed <= max) {
						// The user's own text is not rewritten, so the field is not reformatted
						// under the cursor while they type.
						update(typed, false, true);
					}
				} catch (NumberFormatException ignored) {
				}
			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				if (fromUser) {
					// Progress runs from 0 to max - min, so with min 5 a progress of 3 means 8.
					// Changes made by code have fromUser false and are ignored here.
					update(min + progress, true, true);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
			}
		});
		// With the default range 0 to Integer.MAX_VALUE, this writes the formatted 0 into the
		// field.
		setValue(0);
	}

	public Observable<Integer> changed() {
		return changed;
	}

	public int getValue() {
		return value;
	}

	/**
	 * The value is kept within the range.
	 */
	public void setValue(int value) {
		update(value, true, true);
	}

	public void setRange(int min, int max) {
		this.min = min;
		this.max = max;
		seekBar.setMax(max - min);
		// Kept within the new range unheard, as the range is no change of the user's.
		update(value, true, false);
	}

	public void setSeekBarEnabled(boolean enabled) {
		seekBar.setVisibility(enabled ? VISIBLE : GONE);
	}

	public void setHint(String hint) {
		layout.setHint(hint);
	}

	public void setHintAndHelper(@StringRes int hint, @StringRes int helper) {
		layout.setHint(getContext().getString(hint));
		layout.setHelperText(getContext().getString(helper));
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		input.setEnabled(enabled);
		seekBar.setEnabled(enabled);
	}

	private void update(int value, boolean showText, boolean notify) {
		// Clamps before any view is touched: with range 1 to 10, a value of 15 is stored as 10.
		this.value = Math.max(min, Math.min(max, value));
		updating = true;
		if (showText) {
			input.setText(formatter.number(this.value));
		}
		// This also fires the bar's listener with fromUser false, which does nothing, so there is
		// no loop back into update.
		seekBar.setProgress(this.value - min);
		updating = false;
		if (notify) {
			changed.onNext(this.value);
		}
	}
}
