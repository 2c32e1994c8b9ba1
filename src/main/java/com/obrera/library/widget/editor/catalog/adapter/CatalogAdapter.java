/*
 * Feeds a RecyclerView with a mixed catalog of category rows, item cells and separators, built
 * once by the static factory into a fixed array. The factory decides whether locks apply and which
 * model ids the logged-in user gets for free. The constructor then prepares the lock icons, the
 * cell size and the set of categories that have children. Item holders load icons asynchronously
 * through BitmapTargetManager and ignore results for rows they no longer show. Taps go back
 * through onItemClick to the OnItemClickListener with a purchase source, and horizontal scrolls or
 * long presses on unlocked items start a drag through the drag helper.
 */
package com.obrera.library.widget.editor.catalog.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obrera.library.R;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.CatalogCategory;
import com.obrera.library.model.User;
import com.obrera.library.model.item.catalog.CatalogItem;
import com.obrera.library.model.item.catalog.CatalogItemMetadata;
import com.obrera.library.model.manager.CatalogCategoryManager;
import com.obrera.library.model.manager.ItemManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.ads.AdsManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEventPurchase;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.widget.drawable.DrawableUtils;
import com.obrera.library.widget.drawable.Placeholder;
import com.obrera.library.widget.editor.catalog.CatalogCategoryView;
import com.obrera.library.widget.editor.catalog.CatalogItemView;
import com.obrera.library.widget.editor.helper.HelperEditorDragItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CatalogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row kinds returned by getItemViewType; a row with neither an item nor a category is a
     * separator.
     */
    private final static int VIEW_TYPE_ITEM = 0;
    private final static int VIEW_TYPE_CATEGORY = 1;
    private final static int VIEW_TYPE_SEPARATOR = 2;

    @NonNull
    private final BitmapTargetManager bitmapTargetManager;
    @NonNull
    private final CatalogCategoryManager catalogCategoryManager;
    @NonNull
    private final ItemManager itemManager;
    /**
     * Filled once by loadCategoriesWithChildren; when categories are not flat, a category whose id
     * is in this list is bound as not clickable.
     */
    @NonNull
    private final List<Long> categoriesWithChildren = new ArrayList<>();
    /**
     * Model ids unlocked for the logged-in user whatever the lock setting; this same list instance
     * is handed to every ViewHolderItem.
     */
    @NonNull
    private final List<String> freeModels = new ArrayList<>();
    private final Drawable iconLocked;
    /**
     * Same drawable as iconLocked when ads cannot unlock items, so the two can only be told apart
     * by identity when they differ.
     */
    private final Drawable iconLockedGift;
    private final CatalogAdapterItem[] list;
    @Nullable
    private final HelperEditorDragItem helperEditorDragItem;
    @Nullable
    private final OnItemClickListener listener;
    private final boolean flatCategories;
    private final boolean locksEnabled;
    private final boolean forSearch;
    /**
     * Width and height in pixels shared by every item cell and by the drag shadow.
     */
    private final Point catalogItemViewSize;
    /**
     * Created lazily by the first item holder and then shared by all item holders.
     */
    private Drawable placeholder = null;

    /**
     * Locks are enabled only when the configuration says purchases unlock items and the logged-in
     * user has not paid from any source. Entries of the raw list that are neither categories nor
     * items become separators in the non-flat layout and are dropped in the flat one.
     */
    @NonNull
    public static CatalogAdapter create(Context context, @NonNull ApplicationConfiguration configuration, @NonNull List list, @NonNull BitmapTargetManager bitmapTargetManager, @Nullable HelperEditorDragItem helperEditorDragItem, @NonNull ItemManager itemManager, @NonNull UserManager userManager, @NonNull CatalogCategoryManager catalogCategoryManager, @NonNull AdsManager adsManager, boolean flatCategories, boolean forSearch, @Nullable OnItemClickListener listener) {

        final List<CatalogAdapterItem> list2 = new ArrayList<>();
        if (flatCategories) {
            createListFlatCategories(list, list2);
        } else
            createList(list, list2);

        final User user = userManager.getLoggedIn();
        return new CatalogAdapter(
                context,
                bitmapTargetManager,
                catalogCategoryManager,
                itemManager,
                adsManager,
                helperEditorDragItem,
                configuration.purchaseUnlocksItems() && !userManager.getIsPaidFromAnySource(user),
                userManager.getUserFreeModels(user),
                list2.toArray(new CatalogAdapterItem[0]),
                flatCategories,
                forSearch,
                listener);
    }

    /**
     * Uses the taller dimension for every cell as soon as any single item has a non-empty title;
     * otherwise the image width dimension is used for both sides, giving square cells.
     */
    private Point createCatalogItemViewSize(@NonNull final Resources resources) {

        boolean hasTitle = false;
        for (CatalogAdapterItem item : this.list)
            if (item.item != null && item.item.metadata != null && item.item.metadata.title != null && !item.item.metadata.title.isEmpty()) {
                hasTitle = true;
                break;
            }

        return new Point(
                (int) resources.getDimension(R.dimen.catalog_item_image_width),
                (int) resources.getDimension(hasTitle ? R.dimen.catalog_item_image_height_with_title : R.dimen.catalog_item_image_width)
        );
    }

    /**
     * Keeps the input order one to one, so the row count equals the input size.
     */
    private static void createList(@NonNull List list, @NonNull List<CatalogAdapterItem> list2) {
        for (Object value : list)
            list2.add(CatalogAdapterItem.create(value));
    }

    /**
     * Reorders into categories, one separator, then items. For example [item A, category X, item
     * B] becomes [X, separator, A, B], while [A, B] with no category gets no separator.
     */
    private static void createListFlatCategories(@NonNull List list, @NonNull List<CatalogAdapterItem> list2) {
        for (Object value : list)
            if (value instanceof CatalogCategory)
                list2.add(CatalogAdapterItem.create(value));
        if (!list2.isEmpty())
            list2.add(CatalogAdapterItem.create(null));
        for (Object value : list)
            if (value instanceof CatalogItem)
                list2.add(CatalogAdapterItem.create(value));
    }

    private CatalogAdapter(Context context, @NonNull BitmapTargetManager bitmapTargetManager, @NonNull CatalogCategoryManager catalogCategoryManager, @NonNull ItemManager itemManager, @NonNull AdsManager adsManager, @Nullable HelperEditorDragItem helperEditorDragItem, boolean locksEnabled, @Nullable String[] freeModels, @NonNull CatalogAdapterItem[] list, boolean flatCategories, boolean forSearch, @Nullable OnItemClickListener listener) {
        this.iconLocked = DrawableUtils.INSTANCE.vector(context, R.drawable.icon_locked, null);
        this.iconLockedGift = adsManager.showUnlockWithAds(null) ? DrawableUtils.INSTANCE.vector(context, R.drawable.icon_locked_gift, ContextCompat.getColor(context, R.color.catalog_icon_active)) : this.iconLocked;
        this.list = list;
        this.listener = listener;
        this.catalogCategoryManager = catalogCategoryManager;
        this.itemManager = itemManager;
        this.bitmapTargetManager = bitmapTargetManager;
        this.helperEditorDragItem = helperEditorDragItem;
        // A null array leaves the list empty, so only the item's own free flag can unlock it.
        if (freeModels != null)
            Collections.addAll(this.freeModels, freeModels);

        this.flatCategories = flatCategories;
        this.forSearch = forSearch;
        this.locksEnabled = locksEnabled;
        // Must run after this.list is assigned, because the height depends on the titles of the
        // listed items.
        this.catalogItemViewSize = createCatalogItemViewSize(context.getResources());

        loadCategoriesWithChildren();
    }

    /**
     * Precomputes clickability data from the final row array, so it has to run after the list is
     * set.
     */
    private void loadCategoriesWithChildren() {
        // when the list contains items, every listed category counts as having children
        boolean flat = false;
        for (CatalogAdapterItem item : this.list)
            if (item.item != null) {
                for (CatalogAdapterItem item2 : this.list)
                    if (item2.category != null)
                        this.categoriesWithChildren.add(item2.category.getId());
                flat = true;
                break;
            }
        if (flat)
            return;

        // otherwise mark each category that is the parent of another listed category
        for (CatalogAdapterItem item : this.list)
            if (item.category != null)
                for (CatalogAdapterItem item2 : this.list)
                    if (item2.category != null && item2.category != item.category && item2.category.getId() == item.category.getParentId()) {
                        this.categoriesWithChildren.add(item2.category.getId());
                        break;
                    }
    }

    /**
     * Nothing is reported without a listener. The source is null for an unlocked item; when the
     * gift and plain icons are the same drawable, the first comparison wins and the source is
     * locked_item.
     */
    private void onItemClick(CatalogAdapterItem item, Drawable icon, boolean isTitle) {
        if (listener != null && item != null) {
            StatisticsEventPurchase.Source source = null;
            if (icon == iconLocked)
                source = StatisticsEventPurchase.Source.locked_item;
            else if (icon == iconLockedGift)
                source = StatisticsEventPurchase.Source.locked_item_gift;
            listener.onItemClick(item, source, isTitle);
        }
    }

    @Override
    public int getItemCount() {
        return list.length;
    }

    @Override
    public int getItemViewType(int index) {
        // Separator is checked first because a separator also has a null category and would
        // otherwise map to VIEW_TYPE_ITEM.
        CatalogAdapterItem item = list[index];
        if (item.isSeparator())
            return VIEW_TYPE_SEPARATOR;
        return item.category != null ? VIEW_TYPE_CATEGORY : VIEW_TYPE_ITEM;
    }

    /**
     * Items take one span, while categories and separators take two; positions past the end give 0
     * instead of throwing.
     */
    public int getSpanSize(int position) {

        if (position < list.length)
            return getItemViewType(position) == VIEW_TYPE_ITEM ? 1 : 2;

        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CatalogAdapterItem item = list[position];

        if (holder instanceof ViewHolderCategory) {

            ((ViewHolderCategory) holder).bind(bitmapTargetManager, catalogCategoryManager, item, flatCategories || !categoriesWithChildren.contains(item.category.getId()), flatCategories);

        } else if (holder instanceof ViewHolderItem) {

            // Counts the item rows before this position, so separators and categories do not shift
            // the count; this walks every earlier row on each bind.
            int pos = 0;
            for (int i = 0; i < position; i++)
                pos += getItemViewType(i) == VIEW_TYPE_ITEM ? 1 : 0;
            // odd items among the first few get the gift lock icon
            Drawable iconLocked = pos % 2 == 1 && pos <= 5 ? this.iconLockedGift : this.iconLocked;

            ((ViewHolderItem) holder).bind(bitmapTargetManager, itemManager, item, iconLocked);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is only used for its context; each holder builds its own view.
        if (viewType == VIEW_TYPE_SEPARATOR)
            return new ViewHolderSeparator(parent);
        else if (viewType == VIEW_TYPE_CATEGORY)
            return new ViewHolderCategory(parent, this);
        else {
            if (placeholder == null)
                placeholder = Placeholder.create(parent.getContext(), Placeholder.Type.Average);
            return new ViewHolderItem(parent, this, helperEditorDragItem, placeholder, catalogItemViewSize, locksEnabled, freeModels);
        }

    }

    private static class ViewHolderCategory extends RecyclerView.ViewHolder {

        private final View.OnClickListener listener;
        private final CatalogCategoryView view;
        private CatalogAdapterItem item = null;
        private BitmapTarget target = null;

        /**
         * Unregisters the target of the previously bound category before registering the one
         * returned by setCategory, so one holder keeps at most one registered target.
         */
        private void bind(BitmapTargetManager bitmapTargetManager, CatalogCategoryManager catalogCategoryManager, final CatalogAdapterItem item, boolean clickable, boolean hasIcon) {
            bitmapTargetManager.unregister(target);
            this.item = item;
            target = bitmapTargetManager.register(view.setCategory(item.category, catalogCategoryManager, hasIcon || clickable, hasIcon));
            view.setOnClickListener(clickable ? listener : null);
            view.setClickable(clickable);
        }

        private ViewHolderCategory(@NonNull View itemView, CatalogAdapter adapter) {
            // The passed view only supplies context and resources; the real row is a new
            // full-width CatalogCategoryView with the drawer button height.
            super(new CatalogCategoryView(itemView.getContext()));
            this.view = (CatalogCategoryView) this.itemView;
            this.view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) itemView.getResources().getDimension(R.dimen.drawer_button_size)));
            // Reads the item field at click time, so a recycled holder reports the category it is
            // currently bound to; category clicks never carry a source or a title flag.
            listener = view -> adapter.onItemClick(item, null, false);
        }
    }

    private static class ViewHolderSeparator extends RecyclerView.ViewHolder {
        private ViewHolderSeparator(@NonNull View itemView) {
            // A plain colored strip of catalog_separator height spanning the full width.
            super(new View(itemView.getContext()));
            this.itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.background_tabs));
            this.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemView.getContext().getResources().getDimensionPixelSize(R.dimen.catalog_separator)));
        }
    }

    /**
     * Only a category, only an item, or neither; the last case is the separator row.
     */
    public static class CatalogAdapterItem {
        public final com.obrera.library.model.item.catalog.CatalogItem item;
        public final CatalogCategory category;

        private CatalogAdapterItem(CatalogCategory category) {
            this.category = category;
            this.item = null;
        }

        private CatalogAdapterItem(CatalogItem item) {
            this.item = item;
            this.category = null;
        }

        private CatalogAdapterItem() {
            this((CatalogItem) null);
        }

        private boolean isSeparator() {
            return item == null && category == null;
        }

        /**
         * Null and any unknown type fall through to the separator constructor.
         */
        static public CatalogAdapterItem create(Object item) {
            if (item instanceof CatalogCategory)
                return new CatalogAdapterItem((CatalogCategory) item);
            return item instanceof CatalogItem
                    ? new CatalogAdapterItem((CatalogItem) item)
                    : new CatalogAdapterItem();
        }
    }

    public interface OnItemClickListener {
        /**
         * Source is null when the item was not shown as locked; isTitle reports whether the touch
         * landed on the item's title.
         */
        void onItemClick(CatalogAdapterItem item, StatisticsEventPurchase.Source source, boolean isTitle);
    }

    private static class ViewHolderItem extends RecyclerView.ViewHolder {

        @NonNull
        private final CatalogItemView view;
        @NonNull
        private final List<String> freeModels;
        @NonNull
        private final Drawable placeholder;
        private final CatalogAdapter adapter;
        private final Point catalogItemViewSize;
        private final boolean locksEnabled;
        /**
         * Current image of the cell; the drag shadow draws it, so it must be set before a drag can
         * start.
         */
        protected Drawable drawable;
        /**
         * Set when a touch goes down on a locked cell, so the matching up event is treated as a
         * click.
         */
        private boolean clickedOnLocked = false;
        private GestureDetector gestureDetector;
        private View.DragShadowBuilder dragShadowBuilder;

        private BitmapTarget target;
        private Drawable iconLocked;
        private CatalogAdapterItem item;

        /**
         * Locked only when locks are enabled, the item is not free and its id is not among the
         * user's free models.
         */
        private boolean getIsLocked(CatalogAdapterItem item) {
            return locksEnabled && !item.item.free && !freeModels.contains(item.item.id);
        }

        /**
         * Reads the state bind pushed into the view, so it matches what the user sees.
         */
        private boolean getIsLocked() {
            return view.getLocked();
        }

        private void onClicked(MotionEvent event) {
            // The lock icon is passed only for locked cells, which lets the adapter derive the
            // purchase source by identity.
            adapter.onItemClick(item, getIsLocked() ? iconLocked : null, view.isEventOnTitle(event));
        }

        /**
         * Bounds are a square of the cell width; the drag shadow swaps them temporarily and
         * restores them.
         */
        private void setImageDrawable(Drawable drawable) {

            if (drawable != null) {
                final int size = catalogItemViewSize.x;
                drawable.setBounds(0, 0, size, size);
            }

            this.drawable = drawable;
        }

        /**
         * Returns true while a drag is already running, so further scrolls stay consumed; a locked
         * item or a view without a window token returns false and the gesture goes back to the
         * list.
         */
        private boolean startDrag(@NonNull final HelperEditorDragItem helper, boolean forSearch) {
            if (helper.isDragging(view))
                return true;
            if (getIsLocked(item) || view.getWindowToken() == null)
                return false;
            helper.startDrag(view, item.item, dragShadowBuilder, forSearch);
            return true;
        }

        /**
         * Rebinding the same row instance returns early, which avoids reloading the icon and
         * flashing the placeholder.
         */
        public void bind(@NonNull BitmapTargetManager bitmapTargetManager, @NonNull ItemManager itemManager, @NonNull final CatalogAdapterItem item, Drawable iconLocked) {
            if (this.item == item)
                return;

            this.iconLocked = iconLocked;
            this.item = item;
            bitmapTargetManager.unregister(target);

            view.setLocked(getIsLocked(item), iconLocked);
            // The placeholder is shown until the icon loads, so a recycled cell never keeps the
            // previous item's image.
            view.setImageDrawable(placeholder);
            drawable = placeholder;

            view.setTitle(this.item.item.metadata == null ? null : this.item.item.metadata.title);
            setImageDrawable(drawable);

            target = new BitmapTarget() {
                @Override
                public void onLoadSuccess(Bitmap bitmap) {
                    // The holder may be rebound before the load finishes; a bitmap for an earlier
                    // item is dropped.
                    if (item != ViewHolderItem.this.item) return;
                    BitmapDrawable drawable = new BitmapDrawable(view.getResources(), bitmap);
                    setImageDrawable(drawable);
                    view.setImageDrawable(drawable);
                }
            };
            // Registration goes through the manager so the next bind can unregister this target.
            itemManager.getIcon(this.item.item, bitmapTargetManager.register(target));
        }

        private ViewHolderItem(@NonNull View itemView, CatalogAdapter adapter, @NonNull final HelperEditorDragItem helperEditorDragItem, @NonNull Drawable placeholder, Point catalogItemViewSize, boolean locksEnabled, @NonNull List<String> freeModels) {
            super(new CatalogItemView(itemView.getContext()));
            this.view = (CatalogItemView) this.itemView;
            this.locksEnabled = locksEnabled;
            this.freeModels = freeModels;
            this.placeholder = placeholder;
            this.adapter = adapter;
            this.catalogItemViewSize = catalogItemViewSize;
            // Draws the current image stretched to the shadow canvas, then restores its bounds so
            // the cell keeps drawing at its own size.
            this.dragShadowBuilder = new View.DragShadowBuilder() {
                @Override
                public void onDrawShadow(@NonNull Canvas canvas) {
                    final Rect bounds = new Rect(drawable.getBounds());
                    drawable.setBounds(canvas.getClipBounds());
                    drawable.draw(canvas);
                    drawable.setBounds(bounds);
                }

                @Override
                public void onProvideShadowMetrics(@NonNull Point shadowSize, @NonNull Point shadowTouchPoint) {
                    shadowSize.set(ViewHolderItem.this.catalogItemViewSize.x, ViewHolderItem.this.catalogItemViewSize.y);
                    // The touch point is the shadow's center; a 200 by 260 cell gives (100, 130).
                    shadowTouchPoint.set(shadowSize.x / 2, shadowSize.y / 2);
                }
            };
            this.gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.OnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    // Returning true on down lets the detector receive the rest of the gesture.
                    return true;
                }

                @Override
                public void onShowPress(MotionEvent e) {
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    onClicked(e);
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    // A scroll with no horizontal movement is not consumed and is left to the
                    // list. Any horizontal movement tries to start a drag when a drag helper is set.
                    return distanceX != 0 && helperEditorDragItem != null && startDrag(helperEditorDragItem, adapter.forSearch);
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    if (helperEditorDragItem != null)
                        startDrag(helperEditorDragItem, adapter.forSearch);
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    // Flings are not consumed, so the list can still fling-scroll.
                    return false;
                }
            });
            view.setLayoutParams(new RecyclerView.LayoutParams(catalogItemViewSize.x, catalogItemViewSize.y));
            view.setOnTouchListener((v, event) -> {
                // Locked cells bypass the gesture detector, so they can be tapped but never
                // dragged.
                if (getIsLocked()) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        clickedOnLocked = true;
                        return true;
                    }
                    if (clickedOnLocked) {
                        // A cancel during a locked press is swallowed and does not count as a
                        // click.
                        if (event.getAction() == MotionEvent.ACTION_CANCEL)
                            return true;
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            clickedOnLocked = false;
                            onClicked(event);
                            return true;
                        }
                    }
                    // Other events on a locked cell, and events with no preceding down, are left
                    // unhandled.
                    return false;
                }
                return gestureDetector.onTouchEvent(event);
            });
            // Covers clicks performed without a touch, such as programmatic ones; these pass a
            // null event.
            view.setOnClickListener(view -> onClicked(null));
        }
    }
}
