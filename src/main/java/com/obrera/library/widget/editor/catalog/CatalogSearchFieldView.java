/*
 * Provides the catalog search input: an edit field plus a clear button that appears only while the
 * field has text. Every text change, including clearing, is forwarded to the current search
 * listener. Attaching a listener focuses the field and shows the keyboard, and detaching it clears
 * the text and hides the keyboard. setQuery goes through the same text watcher, so setting text
 * programmatically also triggers a search.
 */
package com.obrera.library.widget.editor.catalog;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.obrera.library.R;
import com.obrera.library.services.Keyboard;
import com.obrera.library.widget.EditTextWithValidator;
import com.obrera.library.widget.drawable.DrawableUtils;
import com.obrera.library.widget.editor.helper.HelperEditorDragItem;

public class CatalogSearchFieldView extends FrameLayout {
    private final ImageView buttonClear;
    private final EditTextWithValidator viewSearch;

    private CatalogSearch.OnSearchListener listener = null;

    public CatalogSearchFieldView(@NonNull Context context, HelperEditorDragItem helperDrag) {
        super(context);

        inflate(getContext(), R.layout.view_catalog_search_field, this);

        buttonClear = findViewById(R.id.button_clear);

        Drawable drawable = DrawableUtils.INSTANCE.vector(context, R.drawable.icon_close, null);

        drawable.setBounds(new Rect(buttonClear.getPaddingLeft(), buttonClear.getPaddingTop(), buttonClear.getPaddingRight(), buttonClear.getPaddingBottom()));

        buttonClear.setImageDrawable(drawable);

        viewSearch = findViewById(R.id.input_search);
        // Keeps the keyboard from switching to fullscreen extract mode, so the catalog stays
        // visible while typing.
        viewSearch.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);
        viewSearch.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                buttonClear.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);

                // Text changes made while no listener is attached, such as the clearing in
                // setOnSearchListener(null), start no search.
                if (listener != null)
                    listener.onSearch(s.toString());
            }

            @Override public void afterTextChanged(Editable s) { }
        });

        // Clearing the text runs through the watcher, so the listener receives an empty query.
        buttonClear.setOnClickListener(v -> viewSearch.setText(""));

        helperDrag.addEditTextToDisable(viewSearch);
    }

    void setOnSearchListener(CatalogSearch.OnSearchListener listener) {
        // The listener is stored before the text is cleared, so detaching does not fire a search
        // for the empty string.
        this.listener = listener;

        if (listener != null) {
            viewSearch.requestFocus();

            Keyboard.setVisible(viewSearch, true);
        } else {
            viewSearch.setText("");

            Keyboard.setVisible(viewSearch, false);
        }
    }

    void setQuery(String query){
        viewSearch.setText(query);
    }
}
