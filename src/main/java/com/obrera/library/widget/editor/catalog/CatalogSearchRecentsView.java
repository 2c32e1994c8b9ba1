/*
 * Lists recent search queries as tappable rows, each with a trailing arrow icon tinted in the
 * catalog icon colour. setList rebuilds the adapter from a plain string array. A tap passes the
 * row's string to the listener, which CatalogSearch connects to the search field.
 */
package com.obrera.library.widget.editor.catalog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.obrera.library.R;
import com.obrera.library.widget.drawable.DrawableUtils;

public class CatalogSearchRecentsView extends LinearLayout {
    private ListView viewList;
    private CatalogSearch.OnSearchListener listener = null;

    private static class Adapter extends ArrayAdapter<String> {
        private Adapter(@NonNull Context context, String[] queries) {
            super(context, R.layout.view_list_item_search_recents, queries);
        }

        @Override
        @NonNull
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View view = super.getView(position, convertView, parent);

            // The icon is added only when the row view is newly created; a recycled convertView
            // already carries it.
            if (convertView == null) {
                Context context = getContext();
                TextView viewText = (TextView) view;

                Drawable drawable = DrawableUtils.INSTANCE.vector(context, R.drawable.icon_forward, R.drawable.icon_back, ContextCompat.getColor(context, R.color.catalog_icon));

                com.obrera.library.widget.TextView.setCompoundDrawablesRelativeWithIntrinsicBounds(viewText, null, null, drawable, null);
            }

            return view;
        }
    }

    public CatalogSearchRecentsView(Context context) {
        super(context);

        setOrientation(LinearLayout.VERTICAL);

        inflate(context, R.layout.view_catalog_search_recents, this);

        viewList = findViewById(R.id.list);

        // The instanceof check skips any item that is not a String before it reaches the listener.
        viewList.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                Object object = parent.getItemAtPosition(position);

                if (object instanceof String)
                    listener.onSearch((String)object);
            }
        });
    }

    /**
     * A new adapter is created on each call, so the list always shows exactly the given array.
     */
    public void setList(String[] queries) {
        viewList.setAdapter(new Adapter(getContext(), queries));
    }

    void setOnSearchListener(CatalogSearch.OnSearchListener listener) {
        this.listener = listener;
    }
}
