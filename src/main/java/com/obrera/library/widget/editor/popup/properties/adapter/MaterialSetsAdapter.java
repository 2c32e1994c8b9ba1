/*
 * Shows material sets as a list of bold titles and colours the active set with the theme colour,
 * all others black. Tapping a row makes that row's set active, tells the optional listener, and
 * rebinds only the rows that changed. Each ViewHolder keeps a reference to its adapter, so it can
 * read the active set while binding and route clicks back to setActive.
 */
package com.obrera.library.widget.editor.popup.properties.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obrera.library.R;
import com.obrera.library.model.item.ItemMaterialSet;
import com.obrera.library.model.item.ItemMaterialSets;
import com.obrera.library.services.Fonts;

public class MaterialSetsAdapter extends RecyclerView.Adapter<MaterialSetsAdapter.ViewHolder> {
    /**
     * Read once from ItemMaterialSets in the constructor; getItemCount treats a null array as zero
     * rows.
     */
    private final ItemMaterialSet[] list;
    private final MaterialSetChangeListener listener;

    /**
     * The currently active set, despite the name; it is compared by reference (==), not with
     * equals.
     */
    private ItemMaterialSet defaultSet;

    public MaterialSetsAdapter(ItemMaterialSets materialSets, ItemMaterialSet defaultSet, MaterialSetChangeListener listener) {
        this.list = materialSets.get();
        this.defaultSet = defaultSet;
        this.listener = listener;
    }

    /**
     * Swaps the active set, notifies the listener first, then rebinds the old and new rows.
     * Example: with rows [A, B, C], A active and C tapped, rows 0 and 2 are notified. Tapping the
     * already active set notifies only its own row, because the || test fires once per index.
     */
    private void setActive(ItemMaterialSet newActiveSet) {
        ItemMaterialSet current = defaultSet;
        defaultSet = newActiveSet;

        if (listener != null) {
            listener.onMaterialSetChanged(newActiveSet);
        }

        for (int i = 0; i < list.length; i++) {
            if (list[i] == current || list[i] == defaultSet) {
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.length;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(list[position]);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent, this);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final MaterialSetsAdapter adapter;

        private final TextView viewText;

        private ItemMaterialSet model = null;

        private void bind(ItemMaterialSet model) {
            // The highlight is decided by object identity with the adapter's active set.
            boolean colorMainActive = model == this.adapter.defaultSet;

            this.model = model;

            // The title is computed relative to the active set, so the same set may be labelled
            // differently depending on which set is active.
            viewText.setText(model.getTitle(adapter.defaultSet));
            viewText.setTypeface(Fonts.INSTANCE.getDefaultBold());
            viewText.setTextColor(ContextCompat.getColor(viewText.getContext(), colorMainActive ? R.color.main_theme_color : R.color.black));
        }

        private ViewHolder(ViewGroup parent, MaterialSetsAdapter adapter) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_materialset, parent, false));

            this.adapter = adapter;

            this.viewText = itemView.findViewById(R.id.title);

            // Reads model when the click happens, so a recycled holder reports whichever set it
            // was last bound to.
            itemView.setOnClickListener(view -> adapter.setActive(model));
        }
    }

    /**
     * Callback fired from setActive with the newly chosen set, before the rows are rebound.
     */
    public interface MaterialSetChangeListener {
        void onMaterialSetChanged(ItemMaterialSet set);
    }
}
