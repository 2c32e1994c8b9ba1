/*
 * Builds a tabbed pager from the dialog_tabs layout. The support view gets this dialog and the
 * managers it needs, and the orders view comes from OrdersViewFactory for the hosting activity.
 * Page changes are passed on to the adapter, and the tab strip is bound to the pager.
 */
package com.obrera.library.activity.fragment.dialog.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obrera.library.R;
import com.obrera.library.activity.fragment.dialog.Dialog;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.InstallationManager;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.SupportRequestManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.widget.ViewsPagerAdapter;

import javax.inject.Inject;

/**
 * The About dialog: a support form and the user's orders, one tab each.
 */
public class About extends Dialog<Void> {

	@Inject
	protected ApplicationConfiguration configuration;
	@Inject
	protected DialogLauncher dialogLauncher;
	@Inject
	protected InstallationManager installationManager;
	@Inject
	protected LogRecordManager logRecordManager;
	@Inject
	protected MenuManager menuManager;
	@Inject
	protected MessageManager messageManager;
	@Inject
	protected OrdersViewFactory ordersViewFactory;
	@Inject
	protected SupportRequestManager supportRequestManager;
	@Inject
	protected UserManager userManager;

	@Override
	protected void initialize(@NonNull ApplicationComponent component) {
		component.inject(this);
	}

	@Override
	protected View createContentView(ViewGroup viewGroup, Bundle savedInstanceState) {
		// attachToRoot is false: the view is returned to the base dialog, which places it.
		final View view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_tabs, viewGroup, false);
		final ViewPager viewPager = view.findViewById(R.id.pager);
		// Tab order follows the array: support first, orders second.
		final ViewsPagerAdapter adapter = new ViewsPagerAdapter(new ViewsPagerAdapter.TabConfig[]{
				new ViewsPagerAdapter.TabConfig(requireContext(), R.string.about_support, new SupportView(this, userManager, supportRequestManager, logRecordManager, installationManager, dialogLauncher)),
				new ViewsPagerAdapter.TabConfig(requireContext(), R.string.about_orders, ordersViewFactory.factory(requireActivity()))
		});

		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Tells the adapter each newly selected position.
				adapter.onPageSelected(position);
			}
		});
		((TabLayout) view.findViewById(R.id.tabs)).setupWithViewPager(viewPager);
		setTitle(R.string.about_title, null, null);
		// The save button belongs to the dialog frame passed in as viewGroup; it is hidden because
		// neither tab saves anything.
		viewGroup.findViewById(R.id.button_save).setVisibility(View.GONE);
		return view;
	}

	/**
	 * Shows the progress cover, for the support form while it sends.
	 */
	@Override
	protected void setProgress(String text) {
		// Overriding it here makes the method protected within this package, so SupportView, which
		// is handed this dialog and shares the package, can call it.
		super.setProgress(text);
	}
}
