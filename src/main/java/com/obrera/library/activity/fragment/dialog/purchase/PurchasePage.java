package com.obrera.library.activity.fragment.dialog.purchase;

import android.os.Bundle;

import com.obrera.library.model.payments.ProductSkuType;
import com.obrera.library.widget.ViewsPagerAdapter;

/**
 * One tab of the purchase dialog, for one product type. The dialog passes its lifecycle on and
 * keeps toBundle() in its saved state.
 */
interface PurchasePage {

	ViewsPagerAdapter.TabConfig createTabConfig();

	ProductSkuType getType();

	/**
	 * True when the page handled the back press itself.
	 */
	boolean onBackPressed();

	void onDestroy();

	void onPause();

	void onResume();

	Bundle toBundle();
}
