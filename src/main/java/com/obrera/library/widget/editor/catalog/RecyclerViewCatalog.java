/*
 * Sets up a RecyclerView that lays out catalog entries in a two-column vertical grid. Each item's
 * width in columns comes from the attached CatalogAdapter, so one entry can fill the full row or a
 * single cell.
 */
package com.obrera.library.widget.editor.catalog;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrera.library.widget.editor.catalog.adapter.CatalogAdapter;

public class RecyclerViewCatalog extends RecyclerView {
    public RecyclerViewCatalog(Context context) {
        this(context, null);
    }

    public RecyclerViewCatalog(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewCatalog(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final GridLayoutManager layoutManager = new GridLayoutManager(context, 2, RecyclerView.VERTICAL, false);
        // The lookup is queried by position on each layout pass and reads the adapter current at
        // that moment.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                final Adapter adapter = getAdapter();
                // Any adapter other than CatalogAdapter, or no adapter, gives a span of 0. Only
                // CatalogAdapter's own value, such as 2 for a full-width row, sets the real width.
                return adapter instanceof CatalogAdapter ? ((CatalogAdapter) adapter).getSpanSize(position) : 0;
            }
        });

        setLayoutManager(layoutManager);
    }
}
