/*
 * Shows background materials as a grid of fixed-size cells whose height is computed to fit every
 * row. Selection, taps and event streams are handled by a ListBackgroundsAdapter, which exists
 * only once setBitmapTargetManager has been called. Until then changed and errorInfoClicked return
 * empty streams and onMeasure measures as a plain RecyclerView. getSelected and setSelected call
 * the adapter directly, so setBitmapTargetManager must come first.
 */
package com.obrera.library.widget.editor.projectsettings;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrera.library.R;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.widget.ItemDecorationSpacer;

import rx.Observable;

public class ListBackgrounds extends RecyclerView {
    private final GridLayoutManager layoutManager;
    private ListBackgroundsAdapter adapter = null;

    public ListBackgrounds(Context context) {
        this(context, null);
    }

    public ListBackgrounds(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListBackgrounds(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Starts with one column; onMeasure resets the span count on every pass once an adapter is
        // set.
        layoutManager = new GridLayoutManager(context, 1);
        setLayoutManager(layoutManager);
        // Uses the same margin dimension that onMeasure adds to each cell when working out columns
        // and height.
        addItemDecoration(new ItemDecorationSpacer(R.dimen.listitem_background_margin));
    }

    public Observable<ItemMaterial> changed() {
        // A subscription made before setBitmapTargetManager gets the empty stream and never sees
        // later selections, so subscribe after the adapter is set.
        return adapter == null ? Observable.empty() : adapter.changed();
    }

    public Observable<Void> errorInfoClicked() {
        return adapter == null ? Observable.empty() : adapter.errorInfoClicked();
    }

    public ItemMaterial getSelected() {
        return adapter.getSelected();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (adapter == null) {
            super.onMeasure(widthSpec, heightSpec);
            return;
        }
        final Resources resources = getContext().getResources();
        final int margin = (int) resources.getDimension(R.dimen.listitem_background_margin);
        final int size = (int) resources.getDimension(R.dimen.material_image_small) + margin;
        // Columns are the width divided by one cell (small image size plus margin), at least 1.
        // For example, a 500px width with a 100px image and a 10px margin gives 500 / 110 = 4
        // columns.
        layoutManager.setSpanCount(Math.max(Math.max(MeasureSpec.getSize(widthSpec), 1) / size, 1));
        // Continuing the example, 9 items over 4 columns need ceil(2.25) = 3 rows, so the height
        // is 10 + 110 * 3 = 340px.
        final int heightPixels = margin + size * (int) Math.ceil((float) adapter.getItemCount() / layoutManager.getSpanCount());
        // AT_MOST caps the list at its content height while the parent may still give it less.
        final int heightSpecNew = MeasureSpec.makeMeasureSpec(heightPixels, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, heightSpecNew);
    }

    public ListBackgrounds setBitmapTargetManager(final BitmapTargetManager bitmapTargetManager) {
        // Each call builds a new adapter, so subscribers of the old adapter's streams stop
        // receiving events.
        setAdapter(adapter = new ListBackgroundsAdapter(bitmapTargetManager));
        return this;
    }

    public void setSelected(final ItemMaterial material) {
        adapter.setSelected(material);
    }
}
