/*
 * Builds one purchase-dialog page that unlocks a single catalog item in exchange for watching a
 * rewarded ad. The constructor inflates the layout, covers it with a preloader and loads the
 * Product, either from a saved bundle or from the payment manager; on success onLoaded wires the
 * buttons, requests the item icon and sets up the ad button and the countdown. Pressing unlock
 * runs purchase, which shows the ad and reports each step to PurchaseDialog as a
 * PurchasePaymentState, unlocking the item when the ad stream completes. The load, ad-load and
 * ad-show subscriptions are kept in fields so back press and destroy can cancel them, and pause
 * and resume stop and rebuild the countdown.
 */
package com.obrera.library.activity.fragment.dialog.purchase;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.obrera.library.R;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.ItemManager;
import com.obrera.library.model.manager.ads.AdsManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEventPurchase;
import com.obrera.library.model.manager.unlockeditems.UnlockedItemManager;
import com.obrera.library.model.payments.PaymentManager;
import com.obrera.library.model.payments.Product;
import com.obrera.library.model.payments.ProductSkuType;
import com.obrera.library.services.bitmaploader.target.BitmapTargetImageView;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.services.exceptions.ErrorMessageException;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.textspan.SpanUtils;
import com.obrera.library.widget.ViewsPagerAdapter;
import com.obrera.library.widget.drawable.DrawableUtils;
import com.obrera.library.widget.preloader.PreloaderContainer;

import dagger.Lazy;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.Subscription;

/**
 * The dialog's pager drives this page through the PurchasePage callbacks: tab config, back press,
 * pause, resume, destroy and bundle saving.
 */
class PurchasePageUnlockItem extends FrameLayout implements PurchasePage {

    /**
     * Attached to this view in the constructor and kept over the page until the product arrives;
     * on a load error it stays and shows the error text instead.
     */
    private final PreloaderContainer preloader = new PreloaderContainer();
    private final UnlockTimerView viewUnlockTimer;
    private final View viewContainerTimer;
    private final View viewContainer;
    private final TextView viewUnlockMessage;
    private final ImageView viewItemImage;
    private final BitmapTargetManager bitmapTargetManager = new BitmapTargetManager();
    /**
     * Held weakly so the page does not keep the activity alive; get() returns null once the
     * activity has been collected.
     */
    private final WeakReference<Activity> activity;
    private final Lazy<AdsManager> adsManager;
    private final Button buttonUnlock;
    private final Lazy<UnlockedItemManager> unlockedItemManager;
    private final ApplicationConfiguration configuration;
    /**
     * Null until the load emits, and read at click time by the unlock button and by toBundle.
     */
    private Product product = null;
    /**
     * Set while an ad is being shown and cleared in its terminal callbacks, so unsubscribe only
     * cancels a show that is still running.
     */
    private Subscription purchaseSubscription = null;
    private Subscription adUpdateSubscription = null;
    private Subscription loadSubscription = null;

    public PurchasePageUnlockItem(PurchaseDialog dialog, Bundle bundle, String id, Lazy<AdsManager> adsManager, Lazy<UnlockedItemManager> unlockedItemManager, final PaymentManager paymentManager, final ItemManager itemManager, ApplicationConfiguration configuration) {
        super(dialog.requireContext());

        this.configuration = configuration;
        this.adsManager = adsManager;
        this.unlockedItemManager = unlockedItemManager;

        final FragmentActivity activity = dialog.getActivity();
        this.activity = new WeakReference<>(activity);

        inflate(activity, R.layout.dialog_purchase_page_unlock, this);

        buttonUnlock = findViewById(R.id.button_unlock);
        viewUnlockMessage = findViewById(R.id.message_unlock);
        viewUnlockTimer = findViewById(R.id.timer);
        viewItemImage = findViewById(R.id.image);
        viewContainer = findViewById(R.id.container);
        viewContainerTimer = findViewById(R.id.container_timer);

        final TextView purchaseTitle = findViewById(R.id.purchase_title);
        // Integer division treats the unlock duration as milliseconds and truncates to whole
        // hours, e.g. 86,400,000 / 3600 = 24,000, / 1000 = 24; a 1.5-hour duration shows as 1.
        purchaseTitle.setText(SpanUtils.fromHtml(getContext(), R.string.purchase_ad_title, unlockedItemManager.get().getConfig().getUnlockDuration() / 3600 / 1000));

        preloader.set(this).setBackgroundColor(ContextCompat.getColor(activity, R.color.main_theme_color)).show(R.string.loading_items, true);

        // The product is stored in the field before onLoaded runs, because onLoaded and the unlock
        // click read it from there.
        loadSubscription = load(activity, bundle, paymentManager, id).subscribe(new RxSubscriberSafe<Product>() {
            @Override
            public void onErrorSafe(Throwable throwable) {
                preloader.get().showMessage(ErrorMessageException.getError(getContext(), throwable));
            }

            @Override
            public void onNext(Product product) {
                PurchasePageUnlockItem.this.product = product;
                preloader.get().hide();
                onLoaded(dialog, itemManager);
            }
        });
    }

    /**
     * Prefers the "product" entry that toBundle wrote, so a recreated page shows at once without a
     * catalog request; a null bundle or a missing entry falls back to fetching the item by id.
     */
    private Observable<Product> load(Activity activity, Bundle bundle, PaymentManager paymentManager, String id) {
        if (bundle != null) {
            Bundle registration = bundle.getBundle("product");
            if (registration != null) {
                return Observable.just(new Product(registration));
            }
        }

        return paymentManager.getProductCatalogItem(activity, id);
    }

    /**
     * Runs only after product is set; both purchase buttons, in and out of the timer panel, switch
     * the dialog to the full catalog page.
     */
    private void onLoaded(final PurchaseDialog dialog, ItemManager itemManager) {
        View.OnClickListener buttonPurchaseClickListener = v -> dialog.goToPage(ProductSkuType.TYPE_CATALOG);

        buttonUnlock.setOnClickListener(v -> purchase(product));

        com.obrera.library.widget.TextView.setCompoundDrawablesRelativeWithIntrinsicBounds(buttonUnlock, DrawableUtils.INSTANCE.vector(getContext(), R.drawable.icon_play_video, Color.WHITE), null, null, null);
        findViewById(R.id.button_purchase_in_timer).setOnClickListener(buttonPurchaseClickListener);
        findViewById(R.id.button_purchase).setOnClickListener(buttonPurchaseClickListener);

        // The target is registered with bitmapTargetManager so onDestroy can release it if the
        // icon is still loading.
        itemManager.getIcon(product.catalogItemId, bitmapTargetManager.register(new BitmapTargetImageView(viewItemImage)));

        // Button state is set before the timer, and the timer decides which of the two panels is
        // visible.
        resetUnlockButtonAndMessage();
        resetTimer();
    }

    /**
     * Reports a non-closable "started" state first, then a "waiting for reward" state once the ad
     * opens; completion unlocks the item and reports success, while an error reports a failed,
     * closable state.
     */
    private void purchase(final Product product) {
        setPurchaseState(new PurchasePaymentState(getType(), R.string.purchase_started, product, false));

        StatisticsEventPurchase.INSTANCE.purchaseItem(StatisticsEventPurchase.Type.unlock_item, product.catalogItemId);

        purchaseSubscription = adsManager.get().showAd(activity.get(), AdsManager.Slot.unlock).subscribe(new RxSubscriberSafe<AdsManager.AdShowState>() {
            @Override
            public void onCompleted() {
                purchaseSubscription = null;
                // The item is unlocked only when the ad stream completes, not when it merely
                // opens.
                unlockedItemManager.get().unlock(product.catalogItemId);
                setPurchaseState(new PurchasePaymentState(getType(), product));
            }

            @Override
            public void onErrorSafe(Throwable throwable) {
                purchaseSubscription = null;
                setPurchaseState(new PurchasePaymentState(getType(), product, throwable));
            }

            @Override
            public void onNext(AdsManager.AdShowState state) {
                if (state == AdsManager.AdShowState.Opened) {
                    setPurchaseState(new PurchasePaymentState(getType(), R.string.purchase_waiting_for_reward, product, false));
                }
            }
        });
    }

    /**
     * Starts by hiding the timer so both branches share one visibility rule. While unlock is
     * unavailable it counts down to the next allowed date and passes itself as the finish
     * callback, so the panels are re-evaluated when the wait ends. The main container is shown
     * exactly when the timer panel is hidden.
     */
    private void resetTimer() {
        viewContainerTimer.setVisibility(GONE);
        if (!unlockedItemManager.get().isUnlockAvailable()) {
            viewContainerTimer.setVisibility(VISIBLE);
            viewUnlockTimer.startCountdown(unlockedItemManager.get().getDateWhenUnlockIsAvailable(), unlockedItemManager.get().getConfig().getWindowDuration(), this::resetTimer);
        } else {
            viewUnlockTimer.cancelCountdown();
        }
        viewContainer.setVisibility(viewContainerTimer.getVisibility() == VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * If an ad for the unlock slot is already loaded the button stays as laid out; otherwise it is
     * disabled with a loading message until the ad loads, and on error it stays disabled while the
     * message shows the error text.
     */
    private void resetUnlockButtonAndMessage() {
        if (adsManager.get().isLoadedAdAvailable(AdsManager.Slot.unlock)) {
            return;
        }

        buttonUnlock.setEnabled(false);
        viewUnlockMessage.setVisibility(VISIBLE);
        viewUnlockMessage.setText(R.string.loading_ad);

        adUpdateSubscription = adsManager.get().loadAndWait(activity.get(), AdsManager.Slot.unlock).subscribe(new RxSubscriberSafe<Void>() {
            @Override
            public void onCompleted() {
                buttonUnlock.setEnabled(true);
                viewUnlockMessage.setVisibility(GONE);
            }

            @Override
            public void onErrorSafe(Throwable throwable) {
                viewUnlockMessage.setVisibility(VISIBLE);
                viewUnlockMessage.setText(ErrorMessageException.getError(activity.get(), throwable));
            }
        });
    }

    /**
     * Forwards to PurchaseDialog's static setter, so each state goes to the dialog rather than to
     * this page.
     */
    private void setPurchaseState(PurchasePaymentState purchaseState) {
        PurchaseDialog.setPurchaseState(purchaseState);
    }

    /**
     * Cancels the ad show and the ad load but leaves loadSubscription running; only onDestroy
     * cancels that one.
     */
    private void unsubscribe() {
        if (purchaseSubscription != null) {
            purchaseSubscription.unsubscribe();
            purchaseSubscription = null;
        }

        unsubscribeAdUpdate();
    }

    private void unsubscribeAdUpdate() {
        if (adUpdateSubscription != null) {
            adUpdateSubscription.unsubscribe();
        }
    }

    @Override
    public ViewsPagerAdapter.TabConfig createTabConfig() {
        return new ViewsPagerAdapter.TabConfig(getType().getTitle(getContext(), configuration), this);
    }

    @Override
    public ProductSkuType getType() {
        return ProductSkuType.TYPE_CATALOG_ITEM;
    }

    /**
     * Stops any pending ad work when the user backs out, and returns false.
     */
    @Override
    public boolean onBackPressed() {
        unsubscribe();
        return false;
    }

    /**
     * Releases icon targets and the timer, then cancels all three subscriptions so no callback
     * touches the views after destroy.
     */
    @Override
    public void onDestroy() {
        bitmapTargetManager.destroy();
        viewUnlockTimer.destroy();
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
            loadSubscription = null;
        }
        unsubscribe();
    }

    @Override
    public void onPause() {
        // The countdown is not kept running while paused; onResume rebuilds it from the manager's
        // current state.
        viewUnlockTimer.cancelCountdown();
    }

    @Override
    public void onResume() {
        // Recomputes from scratch, so an unlock that became available during the pause shows the
        // main panel.
        resetTimer();
    }

    /**
     * Stores the product under the key load reads back; before loading completes the entry is
     * null, so a restore fetches the product again.
     */
    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putBundle("product", product == null ? null : product.toBundle());
        return bundle;
    }
}
