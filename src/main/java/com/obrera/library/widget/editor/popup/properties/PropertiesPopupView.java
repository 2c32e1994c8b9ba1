/*
 * Abstract popup that shows an item's properties and can switch to a paged material editor.
 * Subclass content passed to setContentView is stacked in a FrameLayout with a ViewPager that
 * starts hidden. showMaterialProperties hides that content, fills the pager through
 * MaterialPagerAdapter, builds tinted tabs and sets a header. Clicking the header steps back
 * inside the adapter, and once the adapter cannot go back, hideMaterialProperties restores the
 * main content. The header title and listener are kept in activeHeader, so the title can switch to
 * a texture group's title and back whenever the view model's insideTextureGroup changes.
 * setContentView must run before either material method, because both of them use mainContent.
 */
package com.obrera.library.widget.editor.popup.properties;

import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.obrera.library.R;
import com.obrera.library.model.TextureGroup;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.services.Events;
import com.obrera.library.widget.ViewPagerCompat;
import com.obrera.library.widget.drawable.DrawableUtils;
import com.obrera.library.widget.editor.editaction.EditAction;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.editor.popup.properties.adapter.MaterialPagerAdapter;
import com.obrera.library.widget.popupview.PopupView;

import rx.subscriptions.CompositeSubscription;

public abstract class PropertiesPopupView<T extends Item> extends PopupView {

    /**
     * Catalog icon color, read once in the constructor and applied as a tint to every tab icon
     * that has a drawable.
     */
    private final int colorTabIcon;
    protected final PropertiesPopupViewModel viewModel;
    protected final T item;
    private final TabLayout.ViewPagerOnTabSelectedListener listenerTabSelect;
    private final TabLayout.TabLayoutOnPageChangeListener listenerPageChange;
    private final MaterialPagerAdapter adapter;
    private final TexturePropertiesPopupPage pageTextures;
    private final FrameLayout viewLayout;
    private final ViewPagerCompat viewPager;
    @Nullable
    private View mainContent = null;
    /**
     * Last history event posted by postChanged, passed into the next event so that the events form
     * a chain.
     */
    @Nullable
    private Events.EditorHistoryAdd previousEvent = null;
    /**
     * Title and click listener most recently requested by a caller, so that setGroupTitle can
     * restore them when a texture group is left.
     */
    private Pair<CharSequence, View.OnClickListener> activeHeader = new Pair<>(null, null);
    /**
     * Subclasses add their Rx subscriptions here, and dispose unsubscribes all of them together.
     */
    protected final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * The pager is added to the layout first, with full width and wrapped height, and the subclass
     * content is stacked on top of it later. Both tab listeners are created once and reused on
     * every show and hide. The view model exists before the adapter, the observer and the texture
     * page that depend on it.
     */
    PropertiesPopupView(FragmentActivity activity, HelperEditor helper, ItemProject project, @NonNull T item) {
        super(activity);
        colorTabIcon = ContextCompat.getColor(activity, R.color.catalog_icon);
        viewModel = new PropertiesPopupViewModel(helper, project, item);
        this.item = item;
        viewLayout = new FrameLayout(activity);
        viewPager = new ViewPagerCompat(activity);
        adapter = new MaterialPagerAdapter(activity, this, viewModel);
        viewPager.setAdapter(adapter);
        viewPager.setVisibility(View.GONE);
        viewLayout.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listenerTabSelect = new TabLayout.ViewPagerOnTabSelectedListener(viewPager);
        listenerPageChange = new TabLayout.TabLayoutOnPageChangeListener(getViewTabLayout());
        viewModel.insideTextureGroup.observe(this, this::onTextureGroupChanged);
        pageTextures = new TexturePropertiesPopupPage(this, viewModel);
    }

    /**
     * Reverses showMaterialProperties: it drops the tabs and the tab listener, shows the main
     * content again, hides the pager, unhooks the page listener, and then lets the subclass
     * rebuild its header.
     */
    private void hideMaterialProperties() {
        final com.obrera.library.widget.TabLayout layout = getViewTabLayout();
        layout.clearOnTabSelectedListeners();
        layout.removeAllTabs();
        layout.setVisibility(View.GONE);
        mainContent.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.GONE);
        viewPager.removeOnPageChangeListener(listenerPageChange);
        resetHeaderViews();
    }

    void changePreloaderVisibility(Boolean show) {
        if (show) {
            preloader.get().show(getContext().getString(R.string.texture_uploading), true);
        } else {
            preloader.get().hide();
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        // The view model's dispose still records any pending color and reports edit statistics.
        subscriptions.unsubscribe();
        viewModel.dispose();
    }

    protected boolean goBackMaterials() {
        return adapter.back();
    }

    /**
     * A non-null group means the user is inside a texture group, so the tabs are hidden there and
     * shown again at the top level. Re-applying activeHeader switches the title between the
     * group's title and the stored one.
     */
    protected void onTextureGroupChanged(TextureGroup positionOld) {
        getViewTabLayout().setVisibility(positionOld == null ? View.VISIBLE : View.GONE);
        setGroupTitle(activeHeader.first, activeHeader.second);
    }

    protected void postChanged(EditAction action, EditAction actionOld) {
        // Each new event carries the one before it and then becomes previousEvent, so successive
        // edits post A, then B linked to A, then C linked to B.
        Events.editorHistoryAdd.postValue(previousEvent = new Events.EditorHistoryAdd(action, actionOld, previousEvent));
    }

    @Override
    protected void setContentView(@NonNull View content, boolean dimView) {
        // Remembers the subclass view as mainContent so the material methods can hide and show it,
        // and hands the wrapper layout to the parent instead of the bare content.
        viewLayout.addView(mainContent = content);
        super.setContentView(viewLayout, dimView);
    }

    protected void setGroupTitle(CharSequence title, View.OnClickListener onClickListener) {
        final TextureGroup position = viewModel.insideTextureGroup.getValue();

        // The check compares references, not equals(), so an equal but separate title object still
        // replaces the stored pair.
        if (activeHeader.first != title || activeHeader.second != onClickListener) {
            activeHeader = new Pair<>(title, onClickListener);
        }

        // Inside a texture group, the group's own title is shown while the listener stays the
        // same. activeHeader keeps the caller's title, so leaving the group brings that title
        // back.
        super.setTitle(position != null
                ? position.getTitle(getContext())
                : title, onClickListener);
    }

    void setMainContentVisible(boolean visible) {
        viewPager.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The tab strip always copies the pager's visibility.
        getViewTabLayout().setVisibility(viewPager.getVisibility());
    }

    protected void showMaterialProperties(@StringRes int titleRes, ItemMaterial material) {
        mainContent.setVisibility(View.GONE);
        // A null material counts as not color-only, so it gets the full tab set.
        final boolean onlyColor = material != null && material.isOnlyColor;
        final com.obrera.library.widget.TabLayout layout = getViewTabLayout();
        adapter.setMaterial(item, material);
        // Records any color picked for the previous material before the adapter's pages are
        // reused.
        viewModel.consumeLastUsedColor();
        layout.setVisibility(onlyColor ? View.GONE : View.VISIBLE);
        if (!onlyColor) {
            layout.setTabsFromPagerAdapter(adapter);
            // Clearing before adding keeps a single tab-select listener in place when this method
            // runs again.
            layout.clearOnTabSelectedListeners();
            layout.addOnTabSelectedListener(listenerTabSelect);

            //Colorize tab icons
            for (int i = 0; i < layout.getTabCount(); i++) {
                final Drawable icon = adapter.getPageIcon(i);
                if (icon != null) {
                    final TabLayout.Tab tab = layout.getTabAt(i);
                    if (tab != null) {
                        tab.setIcon(DrawableUtils.INSTANCE.tint(icon, colorTabIcon));
                    }
                }
            }

            viewPager.addOnPageChangeListener(listenerPageChange);
        }
        viewPager.setVisibility(View.VISIBLE);
        // Jumps straight to the adapter's main page without animation, whichever page was open
        // before.
        viewPager.setCurrentItem(adapter.getMainPage(), false);
        // The click goes back one level inside the adapter, and only when adapter.back() returns
        // false does the material view close.
        setGroupTitle(getContext().getString(titleRes), v -> {
            if (!goBackMaterials()) {
                hideMaterialProperties();
            }
        });
    }

    /**
     * Called at the end of hideMaterialProperties so the subclass can put back its own header
     * after the material title is dropped.
     */
    protected abstract void resetHeaderViews();
}
