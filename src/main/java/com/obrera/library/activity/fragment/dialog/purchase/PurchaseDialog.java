/*
 * Builds a tabbed purchase dialog. createContentView reads the type, item id and save flag that
 * createArguments stored, builds the pages, and observes a static LiveData that the pages fill
 * through setPurchaseState. onPurchaseState turns each state into a progress message, an error
 * text, or a completion text that hides the pager. Resume, pause, destroy and back presses are
 * passed on to the pages. Each page's saved Bundle is stored under its index, so a recreated
 * dialog must build its pages in the same order for each to get its own state back.
 */
package com.obrera.library.activity.fragment.dialog.purchase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obrera.library.R;
import com.obrera.library.activity.fragment.dialog.Dialog;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.helper.HelperPayment;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.InstallationManager;
import com.obrera.library.model.manager.ItemManager;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.ads.AdsManager;
import com.obrera.library.model.manager.statistics.StatisticsManager;
import com.obrera.library.model.manager.unlockeditems.UnlockedItemManager;
import com.obrera.library.model.payments.PaymentManager;
import com.obrera.library.model.payments.ProductSkuType;
import com.obrera.library.services.Events;
import com.obrera.library.services.exceptions.ErrorMessageException;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.widget.ViewsPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import dagger.Lazy;

/**
 * The purchase dialog: one tab per product page. A catalog item that may be unlocked with a
 * rewarded ad gets the unlock tab first. The pages report their payment through
 * setPurchaseState; the dialog shows progress and the outcome, and keeps closing off while a
 * payment may not be left.
 */
public class PurchaseDialog extends Dialog<Void> {

	/**
	 * Keys of the arguments Bundle. createArguments writes them and createContentView reads them
	 * back, so both must use these names.
	 */
	private static final String ARGUMENT_TYPE = "type";
	private static final String ARGUMENT_ITEM = "item";
	private static final String ARGUMENT_SAVE_TO_FILE = "saveToFile";

	/**
	 * The last state any page reported; pages may report from a background thread.
	 */
	private static final MutableLiveData<PurchasePaymentState> purchaseState = new MutableLiveData<>(null);

	@Inject
	protected UserManager userManager;
	@Inject
	protected ApplicationConfiguration configuration;
	@Inject
	protected PaymentManager paymentManager;
	@Inject
	protected ItemManager itemManager;
	@Inject
	protected InstallationManager installationManager;
	@Inject
	protected HelperPayment helperPayment;
	@Inject
	protected DialogLauncher dialogLauncher;
	@Inject
	protected MenuManager menuManager;
	@Inject
	protected Formatter formatter;
	@Inject
	protected Lazy<StatisticsManager> statisticsManager;
	@Inject
	protected Lazy<AdsManager> adsManager;
	@Inject
	protected Lazy<UnlockedItemManager> unlockedItemManager;
	@Inject
	protected PurchaseDialogStatistics statistics;
	@Inject
	protected MessageManager messageManager;

	/**
	 * Null before the content view is built and again after onDestroy. The lifecycle methods below
	 * check for that before touching the pages.
	 */
	private List<PurchasePage> pages;
	private ViewPager viewPager;
	private TextView viewState;

	/**
	 * The arguments for a dialog of the given type; itemId names the catalog item asked for.
	 */
	public static Bundle createArguments(ProductSkuType type, @Nullable String itemId, boolean saveToFile) {
		final Bundle arguments = new Bundle();
		// The type is stored by its name and turned back into a ProductSkuType with getByName.
		arguments.putString(ARGUMENT_TYPE, type.getName());
		arguments.putString(ARGUMENT_ITEM, itemId);
		arguments.putBoolean(ARGUMENT_SAVE_TO_FILE, saveToFile);
		return arguments;
	}

	static void setPurchaseState(PurchasePaymentState state) {
		// postValue rather than setValue, so a page may call this from any thread. The observer
		// gets the value later on the main thread, and of several posts made before it runs, only
		// the last is delivered.
		purchaseState.postValue(state);
	}

	@Override
	protected void initialize(@NonNull ApplicationComponent component) {
		component.inject(this);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on a fresh open: this clears any state an earlier dialog left in the shared
		// LiveData and counts the opening once. After recreation the last state is kept, so the
		// restored dialog shows it again.
		if (savedInstanceState == null) {
			purchaseState.setValue(null);
			paymentManager.incrementPurchaseDialogOpenCount();
		}
	}

	@Override
	protected View createContentView(ViewGroup viewGroup, Bundle savedInstanceState) {
		final Bundle arguments = requireArguments();
		final ProductSkuType type = ProductSkuType.getByName(arguments.getString(ARGUMENT_TYPE));
		final String itemId = arguments.getString(ARGUMENT_ITEM);
		final boolean saveToFile = arguments.getBoolean(ARGUMENT_SAVE_TO_FILE);

		final View view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_tabs, viewGroup, false);
		viewPager = view.findViewById(R.id.pager);
		viewState = view.findViewById(R.id.purchase_state);

		pages = new ArrayList<>();
		// Both catalog types lead to one catalog page. The single item only decides whether the
		// unlock tab is offered.
		final boolean catalog = type == ProductSkuType.TYPE_CATALOG || type == ProductSkuType.TYPE_CATALOG_ITEM;
		if (catalog && adsManager.get().showUnlockWithAds(new Events.Purchase(type, itemId))) {
			// The unlock page comes first, so it reads the saved state at index 0.
			pages.add(new PurchasePageUnlockItem(this, getPageState(savedInstanceState, 0), itemId, adsManager, unlockedItemManager, paymentManager, itemManager, configuration));
		}
		// Its saved-state index is pages.size(): 1 when the unlock tab comes before it, otherwise
		// 0.
		pages.add(new PurchasePageCatalog(this, catalog ? ProductSkuType.TYPE_CATALOG : type, saveToFile, getPageState(savedInstanceState, pages.size()),
				paymentManager, userManager, menuManager, messageManager, helperPayment, configuration, formatter));

		final List<ViewsPagerAdapter.TabConfig> tabs = new ArrayList<>();
		for (PurchasePage page : pages) {
			tabs.add(page.createTabConfig());
		}
		viewPager.setAdapter(new ViewsPagerAdapter(tabs));
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The pager position is also the index into pages, since the tabs were built from
				// pages in the same order.
				statistics.eventPage(pages.get(position).getType());
			}
		});
		final TabLayout tabLayout = view.findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(viewPager);
		// With a single page the tab strip is hidden, and only that page shows.
		tabLayout.setVisibility(pages.size() > 1 ? View.VISIBLE : View.GONE);
		// The listener is only called on page changes, so the first page shown is reported here.
		statistics.eventPage(pages.get(0).getType());
		// The purchase dialog has no save action, so the frame's save button is hidden.
		viewGroup.findViewById(R.id.button_save).setVisibility(View.GONE);

		// With the dialog as owner, updates arrive only while it is started and stop when it is
		// destroyed. A value already set is delivered as soon as the dialog becomes active.
		purchaseState.observe(this, this::onPurchaseState);

		return view;
	}

	private static Bundle getPageState(Bundle savedInstanceState, int index) {
		return savedInstanceState == null ? null : savedInstanceState.getBundle("page_" + index);
	}

	private void onPurchaseState(PurchasePaymentState state) {
		// Null is the cleared state. Without a view there is nothing to update.
		if (state == null || getView() == null) {
			return;
		}
		// A state that is still running only changes the progress message; the result line stays
		// as it was.
		if (!state.isFinished()) {
			setProgress(state.getProgressMessage(requireContext()));
			return;
		}
		hideProgress();
		viewState.setVisibility(View.VISIBLE);
		// On failure the pager stays visible so another purchase can be tried. On success it is
		// hidden, leaving only the completion text.
		if (state.isFailed()) {
			statistics.eventError(state.type, state.product, state.getError());
			viewState.setText(ErrorMessageException.getError(requireContext(), state.getError()));
		} else {
			statistics.eventComplete(state.type, state.product, false);
			viewState.setText(state.getCompleteMessage(requireContext()));
			viewPager.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the tab of the given product type, if the dialog has one.
	 */
	void goToPage(ProductSkuType type) {
		for (int i = 0; i < pages.size(); i++) {
			if (pages.get(i).getType() == type) {
				viewPager.setCurrentItem(i);
				return;
			}
		}
	}

	@Override
	protected boolean onBackPressed() {
		// While the current state forbids closing, the press is reported as handled by returning
		// true. Otherwise the page on screen decides.
		final PurchasePaymentState state = purchaseState.getValue();
		if (state != null && !state.canCloseDialog) {
			return true;
		}
		return pages != null && pages.get(viewPager.getCurrentItem()).onBackPressed();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (pages != null) {
			for (PurchasePage page : pages) {
				page.onResume();
			}
		}
	}

	@Override
	public void onPause() {
		// Pages are paused before the dialog's own onPause, the reverse of onResume, where they
		// resume after it.
		if (pages != null) {
			for (PurchasePage page : pages) {
				page.onPause();
			}
		}
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		if (pages != null) {
			for (int i = 0; i < pages.size(); i++) {
				// Keys are "page_" plus the index, e.g. "page_1" for the catalog page when an
				// unlock tab comes first, matching getPageState.
				outState.putBundle("page_" + i, pages.get(i).toBundle());
			}
		}
	}

	@Override
	public void onDestroy() {
		// pages is set to null afterwards, so the closing event and the page teardown run once,
		// even if onDestroy is called again.
		if (pages != null) {
			// Reports the last state, which is null when no payment was started in this dialog.
			statistics.eventClosed(purchaseState.getValue());
			for (PurchasePage page : pages) {
				page.onDestroy();
			}
			pages = null;
		}
		super.onDestroy();
	}
}
