/*
 * Catalog browser shown in a popup for the editor. It has one tab per root category linked to a
 * ViewPager of pages, a search field header that swaps the pager for search results, and a pin
 * button that toggles top margin and closability. The constructor wires tabs and pages in both
 * directions, loads tab icons asynchronously, and defers the first onPageChanged to a posted
 * runnable. Until that runnable runs, onPageChanged and resetTabIcons do nothing, and setState
 * parks category and list state to be applied later. getState and setState carry the tab,
 * sub-category, list state and pin flag through a Bundle.
 */
package com.obrera.library.widget.editor.catalog;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obrera.library.R;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.fragment.dialog.iteminfo.ItemInfo;
import com.obrera.library.activity.helper.HelperUI;
import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.CatalogCategory;
import com.obrera.library.model.item.catalog.CatalogItem;
import com.obrera.library.model.manager.CatalogCategoryManager;
import com.obrera.library.model.manager.ItemManager;
import com.obrera.library.model.manager.SearchManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.ads.AdsManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEventEditor;
import com.obrera.library.model.manager.statistics.events.StatisticsEventPurchase;
import com.obrera.library.model.payments.ProductSkuType;
import com.obrera.library.services.Events;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.widget.ViewPagerCompat;
import com.obrera.library.widget.drawable.DrawableUtils;
import com.obrera.library.widget.drawable.Placeholder;
import com.obrera.library.widget.editor.catalog.adapter.CatalogAdapter;
import com.obrera.library.widget.editor.catalog.adapter.CatalogPagerAdapter;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.editor.helper.HelperEditorDragItem;
import com.obrera.library.widget.popupview.PopupView;

import java.util.List;

import javax.inject.Inject;

@SuppressLint("ViewConstructor")
public class CatalogView extends PopupView {

	/**
	 * Holds every icon-load target registered here and by the search; destroyed in dispose.
	 */
	private final BitmapTargetManager bitmapTargetManager = new BitmapTargetManager();
	private final CatalogSearch search;
	private final TabLayout tabLayout;
	private final ViewPager viewPager;
	private final CatalogPagerAdapter adapter;
	private final HelperEditor helperEditor;
	private final CatalogSearchFieldView viewSearchField;
	/**
	 * Used as the top margin while unpinned, for example 56px when the app bar is 56px tall;
	 * pinned gives 0.
	 */
	private final int appBarHeight;
	@Inject protected SearchManager searchManager;
	@Inject protected HelperEditorDragItem helperEditorDragItem;
	@Inject protected ApplicationConfiguration configuration;
	@Inject protected ItemManager itemManager;
	@Inject protected UserManager userManager;
	@Inject protected CatalogCategoryManager catalogCategoryManager;
	@Inject protected DialogLauncher dialogLauncher;
	@Inject protected CatalogLoader catalogLoader;
	@Inject protected AdsManager adsManager;
	/**
	 * False until the posted runnable in the constructor runs. It gates onPageChanged and
	 * resetTabIcons, and decides whether setState applies state at once or stores it.
	 */
	private boolean initialized = false;
	/**
	 * Pending state stored by setState before initialization; the first onPageChanged applies it
	 * once and clears it.
	 */
	private Long stateCategory = null;
	private Parcelable stateListView = null;
	private CatalogAdapter.OnItemClickListener itemClickListener;
	private boolean pinEnabled = false;

	public CatalogView(FragmentActivity context, boolean show3dCatalog, HelperEditor helperEditor) {
		super(context);

		// Must run first, because catalogLoader and the managers are used a few lines below.
		Application.getComponent().inject(this);

		this.appBarHeight = HelperUI.getAppBarHeight(context);
		this.helperEditor = helperEditor;

		catalogLoader.setFor3D(show3dCatalog);

		FrameLayout container = new FrameLayout(context);
		container.addView(new View(context), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		viewPager = new ViewPagerCompat(context);

		container.addView(viewPager);

		viewSearchField = new CatalogSearchFieldView(context, helperEditorDragItem);

		addHeaderView(viewSearchField);

		setContentView(container, true);

		tabLayout = getViewTabLayout();
		tabLayout.setVisibility(View.VISIBLE);
		// Reselecting the active tab reruns selection and onPageChanged(true). This resets every
		// page through setCategory with a null category and logs the page.
		tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				super.onTabSelected(tab);
				onPageChanged(true);
			}
		});

		// Keeps the tabs in step with swipes, while the listener above keeps the pager in step
		// with tab taps.
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

		// Tabs and pages both follow this list's order, so tab index i matches page i.
		// resetTabIcons and gotoCategory rely on this.
		final List<CatalogCategory> categories = catalogCategoryManager.getChildren(null);

		final Drawable placeholder = Placeholder.create(getContext(), Placeholder.Type.Small24);

		adapter = new CatalogPagerAdapter(context, categories, catalogCategoryManager, adsManager, helperEditorDragItem, configuration, catalogLoader);
		viewPager.setAdapter(adapter);
		adapter.categoryChanged().subscribe(new RxSubscriberSafe<CatalogCategory>() {
			@Override
			public void onNext(CatalogCategory catalogCategory) {
				onCategoryChanged();
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				onPageChanged(true);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		for (final CatalogCategory category : categories) {

			// Each tab starts with a placeholder. The callback captures its own tab, so icons
			// arriving in any order land on the right tab.
			final TabLayout.Tab tab = tabLayout.newTab().setIcon(placeholder);

			tabLayout.addTab(tab);

			catalogCategoryManager.getIcon(category.getIcon(), bitmapTargetManager.register(new BitmapTarget() {
				@Override public void onLoadSuccess(Bitmap bitmap) {

					final int size = CatalogView.this.getResources().getDimensionPixelSize(R.dimen.catalog_category_image_size);

					// Overriding the intrinsic size fixes the icon at catalog_category_image_size
					// whatever the bitmap's pixel size.
					final Drawable drawable = new BitmapDrawable(CatalogView.this.getResources(), bitmap) {
						public int getIntrinsicHeight() {
							return size;
						}

						public int getIntrinsicWidth() {
							return size;
						}
					};

					tab.setIcon(DrawableUtils.INSTANCE.tint(drawable, null));

					// The new drawable has no active or inactive colour yet, so all tabs are
					// re-tinted. Before initialization this returns early, and the first
					// onPageChanged tints them instead.
					resetTabIcons();
				}
			}));
		}

		setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// Built before setupSearch because the search results and the pages share this one
		// listener.
		itemClickListener = createItemClickListener();

		search = setupSearch(container, itemClickListener);

		// Starts pinned: zero top margin, with the background and closability set for the pinned
		// state.
		setupPin(true);

		setButtonCloseVisible(false);

		// Runs later from the view's message queue, so a setState call made right after
		// construction is stored and applied here. trackPage is false so opening logs no page.
		post(() -> {
			initialized = true;
			onPageChanged(false);
		});
	}

	private CatalogAdapter.OnItemClickListener createItemClickListener() {
		// Routing: an item with isInfo opens the info dialog. An item with a non-null source posts
		// a purchase event for its id instead of being added. Any other item is added to the
		// editor, tagged by whether search is on. A category closes search, is logged and is
		// navigated to.
		return (item, source, isInfo) -> {

			if (item.item != null) {
				if (isInfo) {
					ItemInfo.show(dialogLauncher, item.item);
				} else if (source != null) {
					StatisticsEventPurchase.INSTANCE.purchase(source, null);
					Events.purchase.postValue(new Events.Purchase(ProductSkuType.TYPE_CATALOG, item.item.id));

				} else {
					helperEditor.addItem(item.item, null, search.isEnabled() ? StatisticsEventEditor.ItemAddSource.catalog_search_click : StatisticsEventEditor.ItemAddSource.catalog_click);
				}
			} else if (item.category != null) {

				if (search.isEnabled()) {
					setSearchVisible(false, true);
				}

				helperEditor.helperStatistics.editorCatalogCategory(item.category);

				gotoCategory(item.category);
			}
		};
	}

	private CatalogCategory getActiveCategory() {
		return adapter.getActiveCategory(viewPager, viewPager.getCurrentItem());
	}

	private int getIconColor(boolean current) {
		return ContextCompat.getColor(getContext(), current ? R.color.catalog_icon_active : R.color.catalog_icon);
	}

	private void gotoCategory(CatalogCategory category) {
		// The root found by getParent with 0 is matched by id against each page's root category.
		// If nothing matches, including a null root, the view stays as it is.
		CatalogCategory rootCategory = catalogCategoryManager.getParent(category, 0);

		if (rootCategory != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				if (adapter.getRootCategory(i).getId() == rootCategory.getId()) {
					viewPager.setCurrentItem(i);

					// A root category with subcategories opens as the root itself; any other
					// category opens directly.
					setActiveCategory(catalogCategoryManager.isRootCategoryWithSubcategories(category) ? rootCategory : category);

					onCategoryChanged();
					break;
				}
			}
		}
	}

	private void onCategoryChanged() {
		CatalogCategory activeCategory = getActiveCategory();
		CatalogCategory parentCategory = catalogCategoryManager.getParentForCatalogView(activeCategory);
		// With no active category the title is empty and has no action. A back action exists only
		// when both the active and parent categories exist; it moves to the parent and logs it.
		setTitle(activeCategory == null ? "" : activeCategory.getTitle(), activeCategory != null && parentCategory != null ? view -> {
			setActiveCategory(parentCategory);
			helperEditor.helperStatistics.editorCatalogCategory(parentCategory);
		} : null);
	}

	private void onPageChanged(boolean trackPage) {

		if (!initialized) {
			return;
		}

		// Every page is reset, not just the current one, so pages left earlier open at their start
		// again.
		for (int i = 0; i < adapter.getCount(); i++) {
			adapter.setCategory(viewPager, i, null, userManager, itemManager, itemClickListener);
		}

		resetTabIcons();

		if (stateCategory != null) {
			setActiveCategory(stateCategory);
			stateCategory = null;
		}

		if (stateListView != null) {
			adapter.restoreState(viewPager, viewPager.getCurrentItem(), stateListView);
			stateListView = null;
		}

		onCategoryChanged();

		// Swipes and reselects pass true and are logged; the initial posted call passes false.
		if (trackPage) {
			helperEditor.helperStatistics.editorCatalogCategory(getActiveCategory());
		}
	}

	private void resetTabIcons() {
		if (!initialized) {
			return;
		}

		int activeTabPosition = viewPager.getCurrentItem();

		for (int index = 0; index < adapter.getCount(); index++) {

			final TabLayout.Tab tab = tabLayout.getTabAt(index);

			if (tab != null) {
				// For example, with current item 2, tab 2 gets catalog_icon_active and every other
				// tab gets catalog_icon.
				DrawableUtils.INSTANCE.tint(tab.getIcon(), getIconColor(index == activeTabPosition));
			}
		}
	}

	private void setActiveCategory(long categoryId) {
		setActiveCategory(catalogCategoryManager.getCategory(categoryId));
	}

	private void setSearchVisible(boolean visible, boolean userAction) {
		// Showing search hides both tabs and pager (GONE), since the pager copies the tab
		// visibility. Buttons 0 and 1, search and pin, are hidden while searching.
		tabLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
		viewPager.setVisibility(tabLayout.getVisibility());
		setButtonAdditionalVisible(0, !visible);
		setButtonAdditionalVisible(1, !visible);

		if (visible) {
			// The title area becomes a back action that closes search as a user action.
			setTitle(null, view -> setSearchVisible(false, true));
		} else {
			onCategoryChanged();
			// Reapplying the current pin state puts back the pin button hidden above.
			setupPin(pinEnabled);
		}

		if (userAction) {
			search.onSearchClosed();
		}

		// Toggled only on a real change, so refreshData can call this with the current state.
		if (search.isEnabled() != visible) {
			search.setEnabled(visible);
		}
	}

	private void setupPin(boolean enable) {
		pinEnabled = enable;

		// The cast needs FrameLayout layout params, which the constructor sets before its first
		// setupPin call.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)getLayoutParams();
		params.topMargin = pinEnabled ? 0 : appBarHeight;
		setLayoutParams(params);

		setBackground(enable);
		setCanClose(enable);
		setButtonCloseVisible(false);

		// Each press flips the pin and rebinds this button with the matching icon.
		setupButtonAdditional(1, pinEnabled ? R.drawable.icon_pin : R.drawable.icon_pin_off, view_ -> setupPin(!pinEnabled));
	}

	private CatalogSearch setupSearch(FrameLayout container, CatalogAdapter.OnItemClickListener listener) {
		setupButtonAdditional(0, R.drawable.icon_search, view -> setSearchVisible(true, false));

		return new CatalogSearch(searchManager, viewSearchField, container, bitmapTargetManager, catalogLoader, listener, helperEditor.helperStatistics);
	}

	@Override
	public void dispose() {
		// The search is disposed and closed before the icon targets, adapter and popup are torn
		// down.
		search.dispose();
		search.onSearchClosed();
		bitmapTargetManager.destroy();
		adapter.destroy();
		super.dispose();
	}

	public Bundle getState() {

		final CatalogCategory category = getActiveCategory();
		final Bundle state = new Bundle();

		state.putInt("tab", tabLayout.getSelectedTabPosition());

		// Only non-root categories (parent id not 0) are saved; a root is already implied by the
		// tab.
		if (category != null && category.getParentId() != 0) {
			state.putLong("category", category.getId());
		}

		state.putParcelable("view", adapter.saveState(viewPager, viewPager.getCurrentItem()));
		state.putBoolean("pin", pinEnabled);

		return state;
	}

	boolean isPinned() {
		return pinEnabled;
	}

	public void onRequestOpen() {

		helperEditor.helperStatistics.editorCatalog();

		final CatalogCategory category = getActiveCategory();

		if (category != null) {
			helperEditor.helperStatistics.editorCatalogCategory(category);
		}
	}

	public void refreshData() {

		// Saves list state, re-sets the same category to reload its content, restores the state,
		// then reapplies search visibility without counting it as a user action.
		Parcelable state = adapter.saveState(viewPager, viewPager.getCurrentItem());

		setActiveCategory(getActiveCategory());
		adapter.restoreState(viewPager, viewPager.getCurrentItem(), state);
		setSearchVisible(search.isEnabled(), false);
	}

	public void setState(Bundle state) {

		// A tab index out of range gives null and abandons the whole restore, including category,
		// list state and pin.
		final TabLayout.Tab activeTab = tabLayout.getTabAt(state.getInt("tab"));

		if (activeTab == null) {
			return;
		}

		activeTab.select();

		if (state.containsKey("category")) {
			long category = state.getLong("category");

			if (initialized) {
				setActiveCategory(category);
			} else {
				stateCategory = category;
			}
		}

		Parcelable restoreState = state.getParcelable("view");

		if (initialized) {
			adapter.restoreState(viewPager, viewPager.getCurrentItem(), restoreState);
		} else {
			stateListView = restoreState;
		}

		// A Bundle without "pin" yields false, so the view ends unpinned.
		setupPin(state.getBoolean("pin"));
	}

	private void setActiveCategory(CatalogCategory category) {
		// Affects only the current page; the other pages keep their category.
		adapter.setCategory(viewPager, viewPager.getCurrentItem(), category, userManager, itemManager, itemClickListener);
	}
}
