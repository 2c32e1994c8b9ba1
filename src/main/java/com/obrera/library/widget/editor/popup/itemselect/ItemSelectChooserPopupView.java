/*
 * Shows a popup that lists candidate items so the user can pick one of them in the editor. The
 * constructor injects the item manager and turns the input array into list entries through
 * prepareList. prepareList merges points that share a parent ground into one entry. The entries go
 * to a ListView through the Adapter, where each row is a TextView with a leading icon. The icon is
 * loaded as a bitmap through the item manager when the entry has a catalog item, and otherwise
 * taken from a fixed drawable table. Tapping a row selects that entry's first item on the helper
 * and closes the popup, and dispose releases the rows' bitmap targets.
 */
package com.obrera.library.widget.editor.popup.itemselect;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.obrera.library.R;
import com.obrera.library.application.Application;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemPoint;
import com.obrera.library.model.item.ItemPr;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.item.ItemUtilities;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.model.item.catalog.CatalogItem;
import com.obrera.library.model.manager.ItemManager;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.widget.drawable.DrawableUtils;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.editor.popup.EditorPopupBuilder;
import com.obrera.library.widget.popupview.PopupView;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

public class ItemSelectChooserPopupView extends PopupView {

    @Inject
    protected ItemManager manager;

    /**
     * Kept as a field so dispose can reach the bitmap target manager the adapter owns.
     */
    private final Adapter adapter;

    /**
     * Row holder reused across list positions; the ListView hands back recycled rows and the
     * holder is found again through the row view's tag.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {

        private final Context context;
        private final ItemManager manager;
        private final BitmapTargetManager bitmapTargetManager;
        private final Drawable[] icons;
        private final Rect iconSize;
        private final TextView viewText;

        /**
         * The entry this row currently shows and the bitmap request made for it; both are replaced
         * on every bind.
         */
        private AdapterItem item;
        private BitmapTarget target;

        private void bind(AdapterItem item) {
            this.item = item;

            viewText.setText(item.title);

            // Drops the request made for the entry this row showed before, so a reused row stops
            // waiting for an icon it no longer displays.
            bitmapTargetManager.unregister(target);
            target = null;

            if (item.catalogItem != null) {
                target = bitmapTargetManager.register(new BitmapTarget() {
                    @Override
                    public void onLoadSuccess(Bitmap icon) {
                        // The load finishes later; if the row has since been rebound to another
                        // entry, the bitmap is ignored so it does not land on the wrong row.
                        if (item == ViewHolder.this.item) {

                            final Drawable iconDrawable = new BitmapDrawable(context.getResources(), icon);
                            iconDrawable.setBounds(iconSize);

                            com.obrera.library.widget.TextView.setCompoundDrawablesRelative(viewText, iconDrawable, null, null, null);
                        }
                    }
                });
                manager.getIcon(item.catalogItem, target);
            } else {

                // Entries without a catalog item use the fixed icon table: points take slot 0,
                // walls slot 1, and any other item slot 2, which the constructor fills with an
                // empty ColorDrawable.
                final int index = item.item instanceof ItemPoint ? 0 : item.item instanceof ItemWall ? 1 : 2;

                final Drawable iconDrawable = icons[index];
                iconDrawable.setBounds(iconSize);

                com.obrera.library.widget.TextView.setCompoundDrawablesRelative(viewText, iconDrawable, null, null, null);
            }
        }

        private ViewHolder(ViewGroup parent, BitmapTargetManager bitmapTargetManager, ItemManager manager, Drawable[] icons) {
            // The inflated root is cast to TextView below, so the layout's root view has to be a
            // TextView.
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_catalog, parent, false));

            this.icons = icons;
            this.context = itemView.getContext();
            this.manager = manager;
            this.bitmapTargetManager = bitmapTargetManager;
            this.viewText = (TextView) itemView;

            // getView reads this tag back to recover the holder from a recycled row.
            viewText.setTag(this);

            final Resources res = context.getResources();
            final int iconDimensionSize = res.getDimensionPixelSize(R.dimen.small_catalog_item_icon);
            // Square bounds applied to every row icon, with each side equal to the small catalog
            // icon dimension.
            iconSize = new Rect(0, 0, iconDimensionSize, iconDimensionSize);
        }
    }

    /**
     * Adapter over the prepared entries; its single BitmapTargetManager is shared by all rows and
     * destroyed in dispose.
     */
    private static class Adapter extends BaseAdapter {

        private final ItemManager manager;
        private final BitmapTargetManager bitmapTargetManager;
        private final AdapterItem[] list;
        private final Drawable[] icons;

        public int getCount() {
            return list.length;
        }

        public AdapterItem getItem(int i) {
            return list[i];
        }

        /**
         * The position doubles as the id; the entry array is fixed when the adapter is built.
         */
        public long getItemId(int i) {
            return i;
        }

        public View getView(int i, View view, ViewGroup viewGroup) {

            // A new row is built only when the ListView has no view to recycle; otherwise the
            // existing holder is rebound.
            if (view == null) {
                view = new ViewHolder(viewGroup, bitmapTargetManager, manager, icons).itemView;
            }

            final ViewHolder viewHolder = (ViewHolder) view.getTag();
            viewHolder.bind(getItem(i));

            return view;
        }

        private Adapter(ItemManager manager, AdapterItem[] list, Drawable[] icons) {
            super();

            this.manager = manager;
            this.bitmapTargetManager = new BitmapTargetManager();
            this.list = list;
            this.icons = icons;
        }
    }

    /**
     * One list row: the item it selects, a title covering every item merged into it, and an
     * optional catalog item used only to fetch the row icon.
     */
    private static class AdapterItem {

        private final Item item;
        private final CharSequence title;
        private final CatalogItem catalogItem;

        private AdapterItem(Context context, Item... items) {
            // Only the first item is kept for selection; the other points of a merged group only
            // add to the title.
            item = items[0];
            title = ItemUtilities.INSTANCE.getTitleWithIds(context, items);

            final String modelId;
            // Picks the model whose icon the row shows: NS items use their own model id, PR items
            // and grounds use fixed ids, with rooms given their own id inside the ground branch.
            // Any other type gets none and falls back to the fixed icon table.
            if (item instanceof ItemNs) {
                modelId = ((ItemNs) item).getModelId();
            } else if (item instanceof ItemPr) {
                modelId = "pr/0";
            } else if (item instanceof ItemGround) {
                modelId = item instanceof ItemRoom ? "room/0" : "ground/0";
            } else {
                modelId = null;
            }

            catalogItem = modelId != null ? new CatalogItem(modelId, true, 0L, null, null) : null;
        }
    }

    /**
     * Takes items off the front of a working copy, so entries keep the order in which their first
     * item appears. For example, [P1 on ground G, wall W, P2 on G, P3 without a ground] gives
     * three entries: P1 with P2, then W, then P3. Grounds are compared by reference, and a point
     * with no parent ground is not merged. An empty input gives an empty array.
     */
    private AdapterItem[] prepareList(Context context, Item[] inputList) {
        final List<Item> list = new LinkedList<>();
        final List<AdapterItem> result = new LinkedList<>();

        Collections.addAll(list, inputList);

        while (!list.isEmpty()) {
            final Item item = list.remove(0);
            final AdapterItem adapterItem;

            if (item instanceof ItemPoint) {
                // points sharing the same parent ground are shown as a single entry
                final List<Item> pointList = new LinkedList<>();

                pointList.add(item);

                final ItemGround ground = ((ItemPoint) item).getParentGround();

                if (ground != null) {
                    // Removing through the iterator takes the grouped points out of the work list,
                    // so they do not become entries of their own.
                    for(Iterator<Item> i = list.iterator(); i.hasNext(); ) {
                        final Item listItem = i.next();

                        if (listItem instanceof ItemPoint && ground == ((ItemPoint) listItem).getParentGround()) {
                            pointList.add(listItem);
                            i.remove();
                        }
                    }
                }

                adapterItem = new AdapterItem(context, pointList.toArray(new Item[0]));
            } else {
                adapterItem = new AdapterItem(context, item);
            }

            result.add(adapterItem);
        }

        return result.toArray(new AdapterItem[0]);
    }

    public ItemSelectChooserPopupView(final FragmentActivity activity, Item[] items, final HelperEditor helper, final EditorPopupBuilder popupBuilder) {
        super(activity);

        // Injection comes first because the adapter built below is given the injected manager.
        Application.getComponent().inject(this);

        setTitle(getResources().getString(R.string.select_one_item), null);

        final ListView listView = new ListView(activity);
        setContentView(listView, false);

        listView.setOnItemClickListener((parent, view, position, id) -> {

            final AdapterItem item = (AdapterItem) parent.getAdapter().getItem(position);

            // Only the entry's first item is selected, even for a merged point group; the popup is
            // closed afterwards.
            helper.selectItem(item == null ? null : item.item, false);

            popupBuilder.close();
        });

        // The order of this array matches the index chosen in ViewHolder.bind: point, wall, then
        // blank.
        adapter = new Adapter(manager, prepareList(activity, items), new Drawable[] {
                DrawableUtils.INSTANCE.vector(activity, R.drawable.icon_point, null),
                DrawableUtils.INSTANCE.vector(activity, R.drawable.icon_wall, null),
                new ColorDrawable()
        });

        listView.setAdapter(adapter);
    }

    @Override
    public void dispose() {
        // Releases the bitmap targets registered by the rows before the popup itself is torn down.
        adapter.bitmapTargetManager.destroy();
        super.dispose();
    }
}
