/*
 * Pairs a labelled seek bar with an editable number field, keeps them in step and reports the
 * value to a listener. The range, default, label and units are read once from the LabeledSlider
 * attributes. A drag writes the number into the field, and each change to the field parses the
 * number, moves the bar and calls the listener.
 */
package com.obrera.library.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import com.obrera.library.R

class SliderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var listener: (Int) -> Unit = { }

    var defaultValue: Int = 0
    // shifts values so that the seek bar progress starts at zero
    private var offset: Int = 0

    init {
        inflate(context, R.layout.view_slider, this)

        var arr = context.theme.obtainStyledAttributes(attrs, R.styleable.LabeledSlider, 0, 0)

        (findViewById(R.id.sliderLabel) as TextView).text = arr.getString(R.styleable.LabeledSlider_text)
        (findViewById(R.id.sliderUnits) as TextView).text = arr.getString(R.styleable.LabeledSlider_units)

        val minValue = arr.getInt(R.styleable.LabeledSlider_minValue, 0)
        val maxValue = arr.getInt(R.styleable.LabeledSlider_maxValue, 0)
        defaultValue = arr.getInt(R.styleable.LabeledSlider_defaultValue, 0)

        listener(defaultValue)

        // Example: minValue 10 and maxValue 50 give an offset of -10 and a bar max of 40, so a
        // default of 20 sits at progress 10.
        offset = -minValue
        // The TextWatcher is attached further down, so this first setText does not reach it.
        setText(defaultValue)

        (findViewById(R.id.slider) as SeekBar).max = maxValue - minValue
        (findViewById(R.id.slider) as SeekBar).progress = defaultValue + offset

        arr.recycle()

        (findViewById(R.id.slider) as AppCompatSeekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only drags are copied to the field; progress set from code is skipped, so the
                // bar and field never loop. A drag to progress 15 with offset -10 writes 25.
                if (fromUser) {
                    setText(progress - offset)

                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        (findViewById(R.id.sliderValue) as EditText).addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable) {
                val str = editable.toString()

                try {
                    // SeekBar clamps progress to 0..max, so an out-of-range number still reaches
                    // the listener while the bar stops at its end.
                    val integer = Integer.parseInt(str)

                    listener(integer)
                    (findViewById(R.id.slider) as SeekBar).progress = integer + offset

                } catch (e: NumberFormatException) {
                    // Empty or non-numeric text falls back to defaultValue. updateText then writes
                    // that value, which runs this watcher again and calls the listener a second
                    // time.
                    listener(defaultValue)
                    (findViewById(R.id.slider) as SeekBar).progress = defaultValue + offset
                    updateText(findViewById(R.id.sliderValue), defaultValue.toString())
                }

            }
        })

        (findViewById(R.id.sliderValue) as EditText).setSelectAllOnFocus(true)
        (findViewById(R.id.sliderValue) as EditText).imeOptions = (EditorInfo.IME_ACTION_DONE or EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_FLAG_NO_FULLSCREEN)
    }

    /**
     * ConstraintLayout does not pass the enabled flag on to its children, so the bar and the field
     * are set here.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        findViewById<AppCompatSeekBar>(R.id.slider).isEnabled = enabled
        findViewById<EditText>(R.id.sliderValue).isEnabled = enabled
    }

    fun setOnSliderChangeListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    fun setText(text: Int) {
        (findViewById(R.id.sliderValue) as EditText).setText(text.toString())
    }

    /**
     * The text is replaced while the field is unfocused, and focus is restored afterwards only if
     * the field had it.
     */
    fun updateText(editText: EditText, text: String?) {
        val focused = editText.hasFocus()

        if (focused)
            editText.clearFocus()

        editText.setText(text)

        if (focused)
            editText.requestFocus()
    }
}
