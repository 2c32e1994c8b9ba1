/*
 * Shows a dialog where the user picks a render sample count, denoising and night mode, and reports
 * the picks as a RenderSettingsValue. createContentView inflates the layout, wires the Cancel and
 * Save buttons, looks up the three inputs and fills them from the dialog's custom data. Save reads
 * the inputs back through createValue. RenderSettingsValue can also round-trip through a Bundle
 * under the keys samples, denoising and night.
 */
package com.obrera.library.activity.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrera.library.R;
import com.obrera.library.widget.CheckboxView;
import com.obrera.library.widget.EditTextWithValidator;
import com.obrera.library.widget.NumberPickerView;

public class RenderSettings extends DialogV2<RenderSettings.RenderSettingsValue>
        implements EditTextWithValidator.Validated {

    private CheckboxView inputDenoising;
    private NumberPickerView inputSamples;
    private CheckboxView inputNight;

    /**
     * Reads the inputs at the moment Save is pressed, so it depends on createContentView having
     * already looked up all three views.
     */
    private RenderSettingsValue createValue() {
        return new RenderSettingsValue(inputSamples.getValue(), inputDenoising.isChecked(), inputNight.isChecked());
    }

    private void set(RenderSettingsValue value) {
        if (value != null) {
            inputSamples.setValue(value.samples);
            inputDenoising.setChecked(value.denoising);
            inputNight.setChecked(value.night);
        } else {
            inputSamples.setValue(64);
            inputDenoising.setChecked(true);
            inputNight.setChecked(false);
        }
    }

    @Override
    protected View createContentView(ViewGroup container, Bundle savedInstanceState) {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_render_settings, container, false);

        setTitle(R.string.advanced_settings, null, null);
        // Cancel reports a null result, while Save reports a value built from the current inputs.
        setButton(Dialog.ButtonId.Cancel, null, v -> sendResultOnce(null));
        setButton(Dialog.ButtonId.Save, android.R.string.ok, v -> sendResultOnce(createValue()));

        inputSamples = view.findViewById(R.id.samples);
        inputDenoising = view.findViewById(R.id.denoising);
        inputNight = view.findViewById(R.id.night);

        // Limits the picker to 1 through 4096 samples before the stored or default value is
        // applied below.
        inputSamples.setRange(1, 4096);
        inputSamples.setHintAndHelper(R.string.samples, R.string.samples_description);
        inputDenoising.setText(R.string.use_denoising, R.string.use_denoising_description);
        inputNight.setText(R.string.night_mode, R.string.night_mode_description);

        set((RenderSettingsValue) getCustomData());

        return view;
    }

    @Override
    public boolean validate() {
        return false;
    }

    public static class RenderSettingsValue {
        public final int samples;
        public final boolean denoising;
        public final boolean night;

        public RenderSettingsValue(int samples, boolean denoising, boolean night) {
            this.samples = samples;
            this.denoising = denoising;
            this.night = night;
        }

        /**
         * A key missing from the Bundle reads as the Bundle default, 0 for samples and false for
         * the two flags.
         */
        public RenderSettingsValue(Bundle bundle) {
            this(bundle.getInt("samples"), bundle.getBoolean("denoising"), bundle.getBoolean("night"));
        }

        public Bundle toBundle() {
            Bundle bundle = new Bundle();
            bundle.putInt("samples", samples);
            bundle.putBoolean("denoising", denoising);
            bundle.putBoolean("night", night);
            return bundle;
        }
    }
}
