/*
 * Text field that reruns an optional validator after each text change, shows or hides the soft
 * keyboard as focus moves, and can refuse drag-and-drop. Each of the three constructors attaches
 * the same text watcher and focus listener, so setValidated may be called at any time and takes
 * effect on the next edit. Error display is only a swap of text color between red and a normal
 * color.
 */
package com.obrera.library.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.widget.EditText;

import androidx.annotation.ColorInt;

import com.obrera.library.services.Keyboard;

public class EditTextWithValidator extends EditText {

    /**
     * Null until setValidated is called, and while null, text changes run no validation. The
     * watcher ignores the boolean that validate() returns.
     */
    private Validated validated = null;
    private boolean dragEnabled = true;

    public EditTextWithValidator(Context context) {
        super(context);

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs once per change, after the Editable already holds the new text, and this
                // includes text set from code.
                if (validated != null)
                    validated.validate();
            }
        });

        setOnFocusChangeListener((v, hasFocus) -> {
            // On losing focus, the keyboard stays up if v.findFocus() returns an EditText and is
            // hidden otherwise.
            if (hasFocus)
                Keyboard.setVisible(this, true);
            else if (!(v.findFocus() instanceof EditText))
                Keyboard.setVisible(this, false);
        });
    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        // With drag disabled, every drag event reports false and super is never called, so the
        // base text view never takes a drop.
        return dragEnabled && super.onDragEvent(event);
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public void setError(boolean error) {
        // Black is used as the normal color, so clearing an error turns the text black whatever
        // color it had before.
        setError(error, Color.BLACK);
    }

    public EditTextWithValidator setValidated(Validated validated) {
        this.validated = validated;
        return this;
    }

    public void setError(boolean error, @ColorInt int colorNormal) {
        setTextColor(error ? Color.RED : colorNormal);
    }

    public interface Validated {
        boolean validate();
    }

    public EditTextWithValidator(Context context, AttributeSet attrs) {
        super(context, attrs);

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (validated != null)
                    validated.validate();
            }
        });

        setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus)
                Keyboard.setVisible(this, true);
            else if (!(v.findFocus() instanceof EditText))
                Keyboard.setVisible(this, false);
        });
    }

    public EditTextWithValidator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (validated != null)
                    validated.validate();
            }
        });

        setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus)
                Keyboard.setVisible(this, true);
            else if (!(v.findFocus() instanceof EditText))
                Keyboard.setVisible(this, false);
        });
    }
}
