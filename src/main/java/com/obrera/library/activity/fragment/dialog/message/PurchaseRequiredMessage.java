package com.obrera.library.activity.fragment.dialog.message;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.fragment.dialog.purchase.PurchaseDialog;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEventPurchase;
import com.obrera.library.model.payments.ProductSkuType;

import javax.inject.Inject;

/**
 * Says that the catalog must be bought for what the user tried; its buy button opens the
 * purchase dialog for the catalog.
 */
public class PurchaseRequiredMessage extends Message {

	@Inject
	protected MenuManager menuManager;

	/**
	 * saveToFile: the purchase is for saving the project to a file, which the dialog does once
	 * paid. lockedItem: asked for by a locked item rather than by saving.
	 */
	public static void show(DialogLauncher launcher, Bundle editorState, boolean saveToFile, boolean lockedItem) {
		launcher.create(PurchaseRequiredMessage.class).setData(new Data(launcher, saveToFile, lockedItem)).launch();
	}

	@Override
	protected void initialize(@NonNull ApplicationComponent component) {
		component.inject(this);
	}

	@Override
	protected CharSequence getMessage(ViewGroup container) {
		return getCustomData() instanceof Data ? getString(R.string.purchase_required) : null;
	}

	@Override
	protected void setup(ViewGroup container) {
		final Data data = getCustomData();
		final TextView buttonBuy = container.findViewById(R.id.button_save);
		buttonBuy.setText(R.string.purchase_required_buy);
		buttonBuy.setVisibility(View.VISIBLE);
		buttonBuy.setOnClickListener(v -> {
			StatisticsEventPurchase.INSTANCE.purchase(data.lockedItem ? StatisticsEventPurchase.Source.locked_edit : StatisticsEventPurchase.Source.locked_save, null);
			dismiss();
			data.launcher.create(PurchaseDialog.class)
					.setArguments(PurchaseDialog.createArguments(ProductSkuType.TYPE_CATALOG, null, data.saveToFile))
					.launch();
		});
		((TextView) container.findViewById(R.id.button_cancel)).setText(R.string.close);
	}

	private static class Data {
		final DialogLauncher launcher;
		final boolean saveToFile;
		final boolean lockedItem;

		Data(DialogLauncher launcher, boolean saveToFile, boolean lockedItem) {
			this.launcher = launcher;
			this.saveToFile = saveToFile;
			this.lockedItem = lockedItem;
		}
	}
}
