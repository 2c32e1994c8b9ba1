/*
 * Base dialog that asks for a single non-empty title and hands it to the subclass's save. The
 * title belongs either to an existing model looked up by the id argument or to a new one.
 * createContentView resolves the model, sets the header and icon, wires the text field and the
 * save button, then prefills and selects the title. Every text change re-runs validate, which
 * shows the save button only for non-empty text. submit, reached from the button or the keyboard
 * Done action, saves and dismisses only when validate passes.
 */
package com.obrera.library.activity.fragment.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.obrera.library.R;
import com.obrera.library.services.Keyboard;
import com.obrera.library.services.textspan.SpanUtils;

public abstract class TitleEdit<T, Result> extends Dialog<Result> {
    private EditText input = null;
    private View buttonSave = null;
    private T model = null;

    private boolean validate() {
        // Only the empty string fails; a title made of spaces counts as valid.
        boolean valueCorrect = !input.getText().toString().isEmpty();
        buttonSave.setVisibility(valueCorrect ? View.VISIBLE : View.GONE);
        return valueCorrect;
    }

    @Override
    protected View createContentView(final ViewGroup container, Bundle savedInstanceState) {

        Bundle arguments = getArguments();
        // Without an id argument the no-argument getModel is used, which returns null unless
        // overridden. A null model picks the folder-plus icon and the no-argument getModelTitle
        // for the prefill.
        model = arguments != null && arguments.containsKey("id") ? getModel(arguments.getLong("id")) : getModel();

        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.dialog_title_edit, container, false);

        setTitle(SpanUtils.fromHtml("<big>" + getTitle(model) + "</big>"),
                (model == null ? R.drawable.icon_folder_plus : R.drawable.icon_rename), 0xFF616161);

        input = view.findViewById(R.id.input_title);
        // Returns true only when Done was pressed and submit failed, so a failed Done counts as
        // handled, while a successful one is left unconsumed.
        input.setOnEditorActionListener((v, actionId, event) -> actionId == EditorInfo.IME_ACTION_DONE && !submit());
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                validate();
            }
        });
        buttonSave = container.findViewById(R.id.button_save);
        buttonSave.setOnClickListener(v -> submit());

        input.setText(model == null ? getModelTitle() : getModelTitle(model));
        input.selectAll();
        // Runs once after the prefill so the save button's visibility matches the initial text
        // even if no change event fires.
        validate();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posting runs the keyboard call on a later pass of the UI thread rather than directly
        // inside onResume.
        input.post(() -> Keyboard.setVisible(input, true));
    }

    protected boolean submit() {
        if (!validate()) {
            return false;
        }
        // The model passed here is null when the dialog is creating a new item, so save
        // implementations must handle both cases.
        save(model, input.getText().toString());
        dismiss();
        return true;
    }

    protected T getModel() {
        return null;
    }

    protected String getModelTitle() {
        return null;
    }

    protected abstract T getModel(long id);

    protected abstract String getModelTitle(T model);

    protected abstract String getTitle(T model);

    protected abstract void save(T model, String title);
}
