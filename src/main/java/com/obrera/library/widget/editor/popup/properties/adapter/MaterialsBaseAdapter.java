/*
 * A generic grid adapter for material items of type T. It builds MaterialView tiles, or an add
 * button, and reports user actions through three Rx PublishSubjects instead of callbacks.
 * Subclasses supply item equality and the binding of a tile. The base picks each view type from
 * the title and item of a MaterialListItem. At bind time it tags every view with its adapter
 * position, and the click and check handlers read that tag to find the item again. Tapping a tile
 * only emits on materialChanged; the highlight moves only when a caller passes the item back
 * through setSelected(T). Both setList overloads replace the data and redraw every row.
 */
package com.obrera.library.widget.editor.popup.properties.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obrera.library.R;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.widget.editor.popup.properties.view.AddButtonView;
import com.obrera.library.widget.editor.popup.properties.view.MaterialView;

import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

public abstract class MaterialsBaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * onBindViewHolder treats types up to 1 as material tiles. The base getItemViewType never
     * returns the add-button type 4, so only an overriding subclass produces it.
     */
    protected static final int VIEW_TYPE_TEXTURE = 0;
    protected static final int VIEW_TYPE_TEXTURE_WITH_TITLE = 1;
    protected static final int VIEW_TYPE_EMPTY = 2;
    protected static final int VIEW_TYPE_ADD_BUTTON = 4;

    /**
     * Null until a setList call; getItemCount and getItem treat null as empty.
     */
    protected List<MaterialListItem<T>> list = null;

    /**
     * PublishSubjects deliver only the events emitted after a subscriber joins; earlier clicks are
     * not replayed.
     */
    private final PublishSubject<T> subjectMaterial = PublishSubject.create();
    private final PublishSubject<Pair<T, Boolean>> subjectToggle = PublishSubject.create();
    private final PublishSubject<Void> subjectAddNew = PublishSubject.create();

    private final Formatter formatter;
    private final BitmapTargetManager bitmapTargetManager;

    private ItemRoom itemRoom = null;
    private ItemProject itemProject = null;
    /**
     * Adapter position of the highlighted tile; null means nothing is highlighted.
     */
    private Integer selected = null;

    public MaterialsBaseAdapter(Formatter formatter, BitmapTargetManager bitmapTargetManager) {
        this.formatter = formatter;
        this.bitmapTargetManager = bitmapTargetManager;
    }

    /**
     * Linear scan with the subclass's equality that returns the first matching position. It
     * returns null when there is no match, which setSelected(Integer) treats as clearing the
     * highlight.
     */
    private Integer getPosition(T model) {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItemEquals(getItem(i), model)) {
                return i;
            }
        }
        return null;
    }

    public Observable<Void> addButtonClicked() {
        return subjectAddNew;
    }

    protected MaterialView createMaterialView(Context context, boolean withTitle) {
        return new MaterialView(context, withTitle, R.dimen.material_image_big, formatter, bitmapTargetManager);
    }

    protected abstract boolean getItemEquals(T o1, T o2);

    protected T getItem(int position) {
        return list == null ? null : list.get(position).getItem();
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * No title and no item gives EMPTY. An item without a title gives TEXTURE. Any title gives
     * TEXTURE_WITH_TITLE, even when the item is null.
     */
    @Override
    public int getItemViewType(int position) {
        if (list.get(position).getTitle() == null && list.get(position).getItem() == null) {
            return VIEW_TYPE_EMPTY;
        } else if (list.get(position).getTitle() == null) {
            return VIEW_TYPE_TEXTURE;
        } else {
            return VIEW_TYPE_TEXTURE_WITH_TITLE;
        }
    }

    public Observable<T> materialChanged() {
        return subjectMaterial;
    }

    public Observable<Pair<T, Boolean>> materialToggled() {
        return subjectToggle;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position tag lets the listeners, which are attached once in onCreateViewHolder, find
        // the item this view currently shows.
        holder.itemView.setTag(position);

        // Empty tiles and add buttons are left exactly as they were created; only material tiles
        // are bound.
        if (getItemViewType(position) <= VIEW_TYPE_TEXTURE_WITH_TITLE && list != null) {
            MaterialView view = (MaterialView) holder.itemView;
            onBindMaterialView(view, getItem(position), list.get(position).getTitle(), itemProject, itemRoom);

            // Unboxes selected for the comparison, so the null check must come first.
            view.setSelected(selected != null && position == selected);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View materialView;

        if (viewType == VIEW_TYPE_ADD_BUTTON) {
            materialView = new AddButtonView(parent.getContext());
            // The add button carries no data, so the Void subject emits null.
            materialView.setOnClickListener(v -> subjectAddNew.onNext(null));
        } else {
            MaterialView view = createMaterialView(parent.getContext(), viewType == VIEW_TYPE_TEXTURE_WITH_TITLE);
            materialView = view;

            if (viewType == VIEW_TYPE_EMPTY) {
                view.setEmpty();
            } else {
                view.setOnCheckedChangedListener((compoundButton, value) -> {
                    if (list != null) {
                        // Pairs the item under the view's current tag with the new checked state.
                        subjectToggle.onNext(new Pair<>(getItem((Integer) materialView.getTag()), value));
                    }
                });
                // The method reference resolves to setSelected(View), which only emits the tapped
                // item and does not move the highlight.
                view.setOnClickListener(this::setSelected);
            }
        }

        return new RecyclerView.ViewHolder(materialView) {};
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Clears recycled tiles so a reused view does not keep showing its old content until it is
        // rebound.
        View view = holder.itemView;
        if (view instanceof MaterialView) {
            ((MaterialView) view).setEmpty();
        }
    }

    protected abstract void onBindMaterialView(MaterialView materialView, T material, String title, ItemProject project, ItemRoom room);

    /**
     * Keeps the given list object itself. The selected position is not reset, so the same index
     * stays highlighted even if another item now sits there.
     */
    public void setList(List<MaterialListItem<T>> list, ItemProject project, ItemRoom room) {
        this.list = list;
        this.itemRoom = room;
        this.itemProject = project;

        notifyDataSetChanged();
    }

    public void setSelected(View view) {
        subjectMaterial.onNext(getItem((Integer) view.getTag()));
    }

    public void setSelected(T item) {
        // An item that is not found gives a null position and clears the highlight.
        setSelected(getPosition(item));
    }

    protected void setSelected(Integer position) {
        this.selected = position;
        // Redraws every row, because the previously highlighted position is not tracked.
        notifyDataSetChanged();
    }

    public void setList(@NonNull T[] list, String[] titles, ItemProject project, ItemRoom room) {
        // Without titles every item gets a null title and becomes a plain TEXTURE tile; with
        // titles the builder pairs titles with items.
        if (titles == null) {
            this.list = new MaterialListBuilder<T>().add(list).build();
        } else {
            this.list = new MaterialListBuilder<T>().add(titles,list).build();
        }

        this.itemRoom = room;
        this.itemProject = project;

        notifyDataSetChanged();
    }
}
