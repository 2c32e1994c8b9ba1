/*
 * Labeled numeric input whose layout is inflated asynchronously, so configuration can arrive
 * before its child views exist. Every setter writes into the State object and then calls reset,
 * which copies the state onto the label and picker only once state.loaded is true. When inflation
 * completes, onLoadedLabels moves the children in, styles the label, sets loaded and calls reset
 * to apply whatever was stored earlier. Picker value changes are forwarded through a subject, and
 * changed() drops those emitted while a setValue call asked for no notification.
 */
package com.obrera.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Px;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.obrera.library.R;
import com.obrera.library.model.metricunit.MetricUnit;

import rx.Observable;
import rx.subjects.PublishSubject;

@SuppressWarnings({"ResultOfMethodCallIgnored", "UnusedReturnValue"})
public class PropertiesInputView extends ConstraintLayout {

    private NumberPickerView input = null;
    private android.widget.TextView inputLabel = null;
    // Created with the view, so callers can subscribe to changed() before inflation completes and
    // still receive later picker changes.
    private PublishSubject<Integer> inputChanged = PublishSubject.create();

    private final State state = new State();

    public PropertiesInputView(Context context) {
        this(context, null);
    }
    public PropertiesInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public PropertiesInputView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new AsyncLayoutInflater(context).inflate(R.layout.view_properties_input, this, (view, i, viewGroup) ->
                onLoadedLabels(context, attrs, view)
        );
    }
    private void onLoadedLabels(Context context, AttributeSet attrs, View view) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PropertiesInputView);

        // The inflated root is a separate ConstraintLayout. Its children are moved into this view
        // one at a time, always taking index 0, because each removal shifts the rest down.
        for (ConstraintLayout layout = (ConstraintLayout) view; layout.getChildCount() > 0;) {
            View child = layout.getChildAt(0);
            layout.removeView(child);
            addView(child);
        }

        input = findViewById(R.id.input);
        inputLabel = findViewById(R.id.input_label);


        // The XML textColor and textSize override the defaults. The size is applied in raw pixels
        // because getDimensionPixelSize has already converted it.
        inputLabel.setTextColor(a.getColor(R.styleable.PropertiesInputView_android_textColor, ContextCompat.getColor(context, R.color.item_properties_label)));
        inputLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(R.styleable.PropertiesInputView_android_textSize, getResources().getDimensionPixelSize(R.dimen.font_size_small)));

        a.recycle();

        input.changed().subscribe(inputChanged);

        state.loaded = true;

        reset();

        // A value set before loading is applied now with its stored notify flag. setValue stores
        // both fields together, so either both are null or neither is.
        if (state.loadedValue != null && state.loadedNotify != null)
            setValue(state.loadedValue, state.loadedNotify);
    }
    private PropertiesInputView reset() {
        if (!state.loaded) return this;

        inputLabel.setText(state.label);
        input.setHint(state.label);

        input.setSeekBarEnabled(state.seekBarEnabled);
        input.setRange(state.range[0], state.range[1]);

        // A null padding side keeps the label's current padding on that side.
        inputLabel.setPadding(
                state.padding[0] == null ? inputLabel.getPaddingLeft() : state.padding[0],
                state.padding[1] == null ? inputLabel.getPaddingTop() : state.padding[1],
                state.padding[2] == null ? inputLabel.getPaddingRight() : state.padding[2],
                state.padding[3] == null ? inputLabel.getPaddingBottom() : state.padding[3]
        );

        input.setEnabled(isEnabled());
        return this;
    }

    public Observable<Integer> changed() {
        // Emissions pass only while state.notify is true, and setValue turns it off around its own
        // update when notify is false.
        return inputChanged.filter(i -> state.notify);
    }

    public int getValue() {
        // Before loading, returns the stored pending value, or 0 if none was set.
        return !state.loaded ? (state.loadedValue == null ? 0: state.loadedValue) : input.getValue();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        reset();
    }

    public PropertiesInputView setLabel(String label, MetricUnit unit) {
        return setLabel(label, unit == null ? null: unit.getTitleForSize());
    }
    public PropertiesInputView setLabel(String label, String unit) {
        state.setLabel(label, unit);
        return reset();
    }
    public PropertiesInputView setLabelPadding(@Px int left, @Px int top, @Px int right, @Px int bottom) {
        state.padding[0] = left;
        state.padding[1] = top;
        state.padding[2] = right;
        state.padding[3] = bottom;
        return reset();
    }
    public PropertiesInputView setRange(int min, int max) {
        state.range[0] = min;
        state.range[1] = max;
        return reset();
    }
    public PropertiesInputView setSeekBarEnabled(boolean enabled) {
        state.seekBarEnabled = enabled;
        return reset();
    }
    public PropertiesInputView setValue(int value, boolean notify) {
        if (!state.loaded) {
            state.loadedValue = value;
            state.loadedNotify = notify;
        } else {
            // notify is set back to true right after, so only changes the picker emits during this
            // setValue are filtered out.
            state.notify = notify;
            input.setValue(value);
            state.notify = true;
        }
        return this;
    }
    public PropertiesInputView setValue(float value, boolean notify) {
        // Fractions are truncated toward zero, so 2.9 becomes 2 and -2.9 becomes -2.
        return setValue((int) value, notify);
    }

    // Holds every setting made through the public setters, so it survives until asynchronous
    // inflation finishes and is applied again afterwards.
    private static class State {
        private boolean loaded = false;
        private boolean notify = true;
        private String label = null;
        private boolean seekBarEnabled = false;
        /**
         * Minimum and maximum passed to the picker, 0 to 1 until setRange is called.
         */
        private final int[] range = new int[]{0, 1};
        private final Integer[] padding = new Integer[]{null, null, null, null};

        private Integer loadedValue = null;
        private Boolean loadedNotify = null;

        private void setLabel(String label, String unit) {
            // Appends the unit after a comma when it is non-empty: "Width" with "cm" gives "Width,
            // cm", and with null or "" gives "Width".
            this.label = unit == null || unit.isEmpty() ? label : label + ", " + unit;
        }
    }
}
