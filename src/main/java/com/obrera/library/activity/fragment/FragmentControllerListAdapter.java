/*
 * Feeds a RecyclerView grid from two source lists, folders and items, by flattening them into one
 * list of typed rows. Every mutator updates a source list or flag and then calls reset, which
 * rebuilds the rows and notifies the adapter, so the row list follows the sources. The span lookup
 * installed in the constructor reads row types to size spacers. Creation and binding dispatch on
 * the same types to the abstract folder and item hooks or to createViewUi.
 */
package com.obrera.library.activity.fragment;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrera.library.R;
import com.obrera.library.widget.Recyclable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class FragmentControllerListAdapter<Item, Folder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RecyclerView.RecyclerListener {

    /**
     * Data row types sit at 10 and 11, apart from the UI types below, which are protected and thus
     * visible to subclasses.
     */
    private static final int VIEW_TYPE_FOLDER = 11;
    private static final int VIEW_TYPE_ITEM = 10;
    protected static final int VIEW_TYPE_UI_ITEM_NEW = 2;
    protected static final int VIEW_TYPE_UI_SPACER = 0;
    protected static final int VIEW_TYPE_UI_SPACER_PADDING = 1;

    /**
     * Derived rows rebuilt by reset from folders, showNewItem and items; adapter positions index
     * into this list.
     */
    private final List<InternalItem> list = new ArrayList<>();
    private final List<Item> items = new ArrayList<>();
    private final List<Folder> folders = new ArrayList<>();
    private boolean showNewItem = false;

    private static class InternalItem<Model> {
        private final Model model;
        private final int type;

        private InternalItem(Model model, int type) {
            this.type = type;
            this.model = model;
        }
    }

    public FragmentControllerListAdapter(final GridLayoutManager layoutManager) {
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (getItemViewType(position)) {
                    case VIEW_TYPE_UI_SPACER:
                        // Fills the rest of the current row, counting from position 1 because
                        // position 0 is the full-width padding row. With a span count of 3 and
                        // four folders at positions 1 to 4, the spacer sits at 5, (5 - 1) % 3 = 1,
                        // so it spans 2 and closes the folder row.
                        return layoutManager.getSpanCount() - ((position - 1) % layoutManager.getSpanCount());

                    case VIEW_TYPE_UI_SPACER_PADDING:
                        return layoutManager.getSpanCount();

                    default:
                        return 1;
                }
            }
        });
    }

    /**
     * Row order is padding, folders, spacer, new-item row, items. For example, two folders,
     * showNewItem set and three items give eight rows; no folders, no items and showNewItem
     * cleared give none.
     */
    private void reset() {
        list.clear();

        for (Folder item : folders) {
            list.add(new InternalItem(item, VIEW_TYPE_FOLDER));
        }

        if (!folders.isEmpty()) {
            list.add(new InternalItem(null, VIEW_TYPE_UI_SPACER));
        }

        if (showNewItem) {
            list.add(new InternalItem(null, VIEW_TYPE_UI_ITEM_NEW));
        }

        for (Item item : items) {
            list.add(new InternalItem(item, VIEW_TYPE_ITEM));
        }

        // The top padding is added only when some row exists, so an empty adapter reports zero
        // items.
        if (!list.isEmpty()) {
            list.add(0, new InternalItem(null, VIEW_TYPE_UI_SPACER_PADDING));
        }
        notifyDataSetChanged();
    }

    public void appendItems(List<Item> project) {
        // Adds to the end without clearing or removing duplicates.
        items.addAll(project);
        reset();
    }

    protected boolean canMoveToFolder() {
        // Returns true as soon as one folder is a model Folder whose type is not dynamic; folders
        // of other classes are skipped.
        for (Folder folder : getListFolders()) {
            if (!(folder instanceof com.obrera.library.model.Folder)) {
                continue;
            }
            if (!com.obrera.library.model.Folder.isTypeDynamic(((com.obrera.library.model.Folder) folder).type)) {
                return true;
            }
        }
        return false;
    }

    protected View createViewUi(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_UI_SPACER:
            case VIEW_TYPE_UI_SPACER_PADDING:
                View view = new View(parent.getContext());
                if (viewType == VIEW_TYPE_UI_SPACER_PADDING) {
                    float size = parent
                            .getContext()
                            .getResources()
                            .getDimension(R.dimen.project_list_item_margin);
                    // Height is the margin dimension truncated to whole pixels, never below 1.
                    view.setMinimumHeight((int) Math.max(size, 1));
                }
                return view;
            default:
                return null;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).type;
    }

    protected List<Folder> getListFolders() {
        return folders;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        InternalItem item = list.get(position);

        // Leaves the view unbound when the row at this position has a different type than the
        // holder was created for.
        if (item.type != holder.getItemViewType()) {
            return;
        }

        switch (item.type) {
            case VIEW_TYPE_ITEM:
                bindViewItem(holder.itemView, (Item) item.model);
                break;
            case VIEW_TYPE_FOLDER:
                bindFolder(holder.itemView, (Folder) item.model);
                break;
        }
    }

    protected abstract void bindFolder(View view, Folder folder);

    protected abstract void bindViewItem(View itemView, Item model);

    protected abstract View createViewFolder(ViewGroup parent);

    protected abstract View createViewItem(ViewGroup parent);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case VIEW_TYPE_FOLDER:
                view = createViewFolder(parent);
                break;
            case VIEW_TYPE_ITEM:
                view = createViewItem(parent);
                break;
            default:
                // Types other than the two data types go to createViewUi, which subclasses may
                // override.
                view = createViewUi(parent, viewType);
                break;
        }
        return view == null ? null : new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        View view = holder.itemView;
        // Only views implementing Recyclable get a recycle call; other views are left as they are.
        if (view instanceof Recyclable) {
            ((Recyclable) view).recycle();
        }
    }

    protected void setEnabledViewNew(boolean editable) {
        this.showNewItem = editable;
        reset();
    }

    public void setFolders(java.util.List<Folder> folders) {
        this.folders.clear();
        // Copies the elements, so later changes to the caller's list do not reach the adapter.
        this.folders.addAll(folders);
        reset();
    }

    public void setItems(Item[] items) {
        // Clears first, then appendItems rebuilds the rows once.
        this.items.clear();
        appendItems(items);
    }

    public void appendItems(Item[] items) {
        appendItems(Arrays.asList(items));
    }

    public void setItems(List<Item> items) {
        this.items.clear();
        appendItems(items);
    }
}
