/*
 * Backs a ViewPager of catalog tabs, one page per root category, where each page's list can be
 * switched to show a deeper category. instantiateItem inflates each page and tags it with its
 * position, and later calls find the page again by that tag. setCategory fills a page by building
 * a CatalogAdapter and registering it in maps keyed by that adapter, tying it to its active
 * category and bitmap target manager. destroyItem and destroy drain those maps, and after destroy,
 * setCategory does nothing.
 */
package com.obrera.library.widget.editor.catalog.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.obrera.library.R;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.CatalogCategory;
import com.obrera.library.model.manager.CatalogCategoryManager;
import com.obrera.library.model.manager.ItemManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.ads.AdsManager;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.widget.editor.catalog.CatalogLoader;
import com.obrera.library.widget.editor.helper.HelperEditorDragItem;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.subjects.PublishSubject;

public class CatalogPagerAdapter extends PagerAdapter{

    /**
     * Per-page state is keyed by the adapter currently set on each page's RecyclerView, so an
     * entry must be removed before that adapter is replaced, or its key can no longer be looked
     * up.
     */
    private final Map<RecyclerView.Adapter, BitmapTargetManager> targets = new HashMap<>();
    private final Map<RecyclerView.Adapter, Subscription> subscriptions = new HashMap<>();
    private final Map<RecyclerView.Adapter, CatalogCategory> activeCategory = new HashMap<>();
    /**
     * Emits null after each successful setCategory as a bare change signal; as a PublishSubject it
     * reaches only observers already subscribed at that moment.
     */
    private final PublishSubject<CatalogCategory> subject = PublishSubject.create();
    /**
     * Weak references let detached page views be collected, while destroy can still clear the
     * adapter on any that are still alive.
     */
    private final List<WeakReference<RecyclerView>> recyclerViews = new LinkedList<>();

    private final ApplicationConfiguration configuration;
    private final CatalogCategoryManager catalogCategoryManager;
    private final HelperEditorDragItem helperEditorDragItem;
    private final AdsManager adsManager;
    private final CatalogLoader loader;
    private final Context context;
    private final CatalogCategory[] list;

    private boolean disposed = false;

    public CatalogPagerAdapter(Context context, List<CatalogCategory> list, CatalogCategoryManager catalogCategoryManager, AdsManager adsManager, HelperEditorDragItem helperEditorDragItem, ApplicationConfiguration configuration, CatalogLoader loader) {
        this.context = context;
        this.loader = loader;
        // Copies the categories into an array, so the page count and root categories stay fixed
        // even if the caller's list changes later.
        this.list = list.toArray(new CatalogCategory[0]);
        this.catalogCategoryManager = catalogCategoryManager;
        this.adsManager = adsManager;
        this.helperEditorDragItem = helperEditorDragItem;
        this.configuration = configuration;
    }

    /**
     * Cancels and forgets any subscription stored for the view's current adapter; a view with no
     * adapter yet has nothing to clean.
     */
    private void cleanSubscription(RecyclerView view) {
        final RecyclerView.Adapter adapter = view.getAdapter();
        if(adapter != null) {
            final Subscription subscription = subscriptions.remove(adapter);

            if (subscription != null) {
                subscription.unsubscribe();
            }
        }
    }

    /**
     * Destroys the bitmap target manager tied to the view's current adapter, if there is one, and
     * returns a fresh one that the caller must register under the new adapter.
     */
    private BitmapTargetManager createBitmapTargetManager(RecyclerView view) {
        final RecyclerView.Adapter adapter = view.getAdapter();

        if(adapter != null) {
            final BitmapTargetManager bitmapTargetManager = targets.remove(adapter);

            if (bitmapTargetManager != null) {
                bitmapTargetManager.destroy();
            }
        }

        return new BitmapTargetManager();
    }

    /**
     * Finds the attached child page whose tag matches the position; returns null when that page is
     * not in the container, for example after destroyItem removed it.
     */
    private View getViewForPosition(ViewGroup container, int position) {
        for(int i = 0; i < container.getChildCount(); i ++) {
            // The int position is boxed here to compare against the Integer tag set in
            // instantiateItem.
            if(isViewFromObject(container.getChildAt(i), position)) {
                return container.getChildAt(i);
            }
        }

        return null;
    }

    public Observable<CatalogCategory> categoryChanged() {
        return subject;
    }

    /**
     * Tears down all pages: detaches adapters from every tracked RecyclerView still alive,
     * destroys every bitmap target manager and unsubscribes every stored subscription. Setting
     * disposed first blocks any later setCategory from building new adapters.
     */
    public void destroy() {
        disposed = true;

        for(WeakReference<RecyclerView> recyclerView: recyclerViews) {
            final RecyclerView view = recyclerView.get();

            if(view != null) {
                view.setAdapter(null);
            }
        }

        // Removes one key per pass through a fresh iterator, so the map is never changed while an
        // iterator over it is still in use.
        while(!targets.isEmpty()) {
            final BitmapTargetManager bitmapTargetManager = targets.remove(targets.keySet().iterator().next());

            if (bitmapTargetManager != null) {
                bitmapTargetManager.destroy();
            }
        }

        while(!subscriptions.isEmpty()) {
            final Subscription subscription = subscriptions.remove(subscriptions.keySet().iterator().next());

            if (subscription != null) {
                subscription.unsubscribe();
            }
        }
    }

    /**
     * Looks the page up by position rather than using the passed object, and clears the entries
     * keyed by its adapter before the view leaves the container.
     */
    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        final View viewRemove = getViewForPosition(collection, position);

        if(viewRemove != null) {
            if(viewRemove instanceof RecyclerView) {
                final RecyclerView recycler = (RecyclerView) viewRemove;
                final BitmapTargetManager bitmapTargetManager = targets.remove(recycler.getAdapter());

                if (bitmapTargetManager != null) {
                    bitmapTargetManager.destroy();
                }

                // Removed while the old adapter is still set on the view, since that adapter is
                // the key.
                activeCategory.remove(recycler.getAdapter());
                cleanSubscription(recycler);
            }

            collection.removeView(viewRemove);
        }
    }

    /**
     * Returns the deeper category the page currently shows, or its root category when none is
     * mapped. A page that is not attached falls back to getCategory, which gives null past the
     * end, e.g. position 5 with three categories.
     */
    public CatalogCategory getActiveCategory(ViewGroup collection, int position) {
        final View view = getViewForPosition(collection, position);

        if(!(view instanceof RecyclerView)) {
            return getCategory(position);
        } else {
            final RecyclerView r = (RecyclerView) view;
            final CatalogCategory category = activeCategory.get(r.getAdapter());

            return category == null ? list[position] : category;
        }
    }

    public CatalogCategory getCategory(int position) {
        return list.length <= position ? null : list[position];
    }

    @Override
    public int getCount() {
        return list.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list[position].getTitle();
    }

    public CatalogCategory getRootCategory(int position) {
        return list[position];
    }

    /**
     * Inflates a tab page, attaches it and returns its boxed position tag as the page key; the
     * page stays empty until setCategory fills it.
     */
    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        final View view = LayoutInflater.from(collection.getContext()).inflate(R.layout.view_catalog_tab, collection, false);

        collection.addView(view);

        view.setTag(position);

        return view.getTag();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Compares by reference, so only the very tag object handed out as the key matches.
        return view.getTag() == object;
    }

    /**
     * Applies saved layout manager state to the page at that position; does nothing if the page is
     * absent or not a RecyclerView.
     */
    public void restoreState(ViewGroup collection, int position, Parcelable parcelable) {
        final View view = getViewForPosition(collection, position);
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).getLayoutManager().onRestoreInstanceState(parcelable);
        }
    }

    /**
     * Captures the page's layout manager state for a later restoreState; returns null when no
     * RecyclerView page is found.
     */
    public Parcelable saveState(ViewGroup collection, int position) {
        final View view = getViewForPosition(collection, position);
        if (view instanceof RecyclerView) {
            return ((RecyclerView) view).getLayoutManager().onSaveInstanceState();
        }
        return null;
    }

    /**
     * Shows a category on the page at position, replacing any earlier adapter and its bitmap
     * targets; a null category means the page's root category. Nothing happens if the page is not
     * attached, is not a RecyclerView, or destroy has run.
     */
    public void setCategory(ViewGroup container, int position, CatalogCategory category, UserManager userManager, ItemManager itemManager, CatalogAdapter.OnItemClickListener onItemClickListener) {
        final View view = getViewForPosition(container, position);

        if(view instanceof RecyclerView && !disposed) {

            // The category actually shown and stored as active is whatever loader.loadActive
            // returns.
            category = loader.loadActive(category == null ? list[position] : category);

            final RecyclerView recycler = (RecyclerView) view;
            final BitmapTargetManager target = createBitmapTargetManager(recycler);

            // Old entries must be dropped before setAdapter below replaces the key they are stored
            // under.
            activeCategory.remove(recycler.getAdapter());
            cleanSubscription(recycler);

            final CatalogAdapter adapter = CatalogAdapter.create(context, configuration, loader.loadForCategoryLayout(category), target, helperEditorDragItem, itemManager, userManager, catalogCategoryManager, adsManager, false, false, onItemClickListener);

            // New entries are keyed by the adapter about to be set, so later lookups through
            // recycler.getAdapter() find them.
            activeCategory.put(adapter, category);
            targets.put(adapter, target);

            recycler.setAdapter(adapter);

            recyclerViews.add(new WeakReference<>(recycler));

            // Observers get no category from this signal and can call getActiveCategory to learn
            // what is shown.
            subject.onNext(null);
        }
    }
}
