/*
 * Lists a fixed array of ProductListInfo as catalog purchase rows, each with a title and a button
 * that shows the price or a "purchased" mark. onBindViewHolder records the bound item in its
 * holder and decides the row's look and whether it is clickable from canPurchase and isPurchased.
 * A tap on a purchasable row passes its bound item to OnProductSelected.
 */
package com.obrera.library.activity.fragment.dialog.purchase;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obrera.library.R;
import com.obrera.library.model.payments.ProductListInfo;
import com.obrera.library.services.textspan.SpanUtils;
import com.obrera.library.services.utility.Formatter;

public class PurchasePageCatalogAdapter extends RecyclerView.Adapter<PurchasePageCatalogAdapter.ViewHolder> {

    private final Formatter formatter;
    private final OnProductSelected listener;
    private final ProductListInfo[] list;

    /**
     * Implemented by PurchasePageCatalog, which starts the purchase of the selected item.
     */
    public interface OnProductSelected {
        public void onProductSelected(ProductListInfo productListInfo);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Set on every bind so that a reused holder reports the item it currently shows.
         */
        private ProductListInfo product = null;
        private TextView viewTitle;
        private Button button;
        private View.OnClickListener listener;

        /**
         * Rows that cannot be bought have no listener and are not clickable.
         */
        private void setClickable(boolean clickable) {
            itemView.setOnClickListener(clickable ? listener : null);
            itemView.setClickable(clickable);
        }

        private ViewHolder(ViewGroup container, final OnProductSelected listener) {
            super(LayoutInflater.from(container.getContext()).inflate(R.layout.dialog_purchase_item_catalog, container, false));

            // The label view is hidden on every row.
            itemView.findViewById(R.id.label).setVisibility(View.GONE);

            viewTitle = itemView.findViewById(R.id.title);
            button = itemView.findViewById(R.id.button);
            // The button itself is not clickable, so taps reach the row's listener set by
            // setClickable.
            button.setClickable(false);

            // With a null listener rows never react, even when purchasable. The anonymous class
            // stores the listener through setup and ignores clicks until a product is bound.
            this.listener = listener == null
                    ? null
                    : new View.OnClickListener() {

                private OnProductSelected listener;

                private View.OnClickListener setup(OnProductSelected listener) {
                    this.listener = listener;
                    return this;
                }

                @Override
                public void onClick(View v) {
                    if (product != null) {
                        this.listener.onProductSelected(product);
                    }
                }

            }.setup(listener);
        }
    }

    PurchasePageCatalogAdapter(Formatter formatter, OnProductSelected listener, ProductListInfo[] list) {
        this.list = list;
        this.listener = listener;
        this.formatter = formatter;
    }

    @Override
    public int getItemCount() {
        return list.length;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Each bind sets the text, colors and background again because holders are reused.
        // Purchasable rows get the price, white text and the button background. Purchased rows get
        // "purchased" with no background. Rows that can't be bought and aren't purchased have both
        // title and button hidden.
        final ProductListInfo info = viewHolder.product = list[position];
        final Context context = viewHolder.viewTitle.getContext();

        viewHolder.viewTitle.setText(SpanUtils.fromHtml(info.product.getTitle(context, formatter)));
        viewHolder.button.setText(info.product.priceTitle);
        viewHolder.setClickable(info.canPurchase);

        final int visibility;

        if (!info.canPurchase) {
            viewHolder.button.setText(info.isPurchased ? context.getString(R.string.purchased) : null);
            viewHolder.button.setBackground(null);
            viewHolder.button.setTextColor(ContextCompat.getColor(context, R.color.button_active));
            visibility = info.isPurchased ? View.VISIBLE : View.GONE;
        } else {
            viewHolder.button.setTextColor(Color.WHITE);
            viewHolder.button.setBackgroundResource(R.drawable.button_background);
            visibility = View.VISIBLE;
        }

        viewHolder.viewTitle.setVisibility(visibility);
        viewHolder.button.setVisibility(visibility);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
        // Every holder shares the adapter's single listener.
        return new ViewHolder(container, listener);
    }
}
