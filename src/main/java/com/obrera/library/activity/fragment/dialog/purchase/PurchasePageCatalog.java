/*
 * Shows one purchase tab of a dialog: a grid of products of a single ProductSkuType, loaded from
 * PaymentManager, plus description text and bullet points, and it runs the purchase the user
 * picks. The constructor builds the views, restores saved state and calls updateList. updateList
 * either reuses restored catalog-item products or subscribes to PaymentManager, and the results go
 * to onProductLoadFinished (adapter and grid) or onProductLoadFailed (error text and a network
 * receiver that retries). A tap in PurchasePageCatalogAdapter calls onProductSelected, then
 * purchaseWithMoney, then waitForPurchaseFinish, and each step reports progress through the static
 * PurchaseDialog.setPurchaseState. The host must forward onPause, onResume and onDestroy, and must
 * carry toBundle output back into the constructor so an unfinished payment is resumed.
 */
package com.obrera.library.activity.fragment.dialog.purchase;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.user.SignUp;
import com.obrera.library.activity.helper.HelperPayment;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.User;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEventAuthentication;
import com.obrera.library.model.manager.statistics.events.StatisticsEventPurchase;
import com.obrera.library.model.payments.PaymentManager;
import com.obrera.library.model.payments.Product;
import com.obrera.library.model.payments.ProductListInfo;
import com.obrera.library.model.payments.ProductSku;
import com.obrera.library.model.payments.ProductSkuType;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.services.exceptions.ErrorMessageException;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.services.textspan.SpanUtils;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.services.utility.SystemUtils;
import com.obrera.library.widget.GridLayoutManagerWithScrollDisable;
import com.obrera.library.widget.ViewsPagerAdapter;
import com.obrera.library.widget.drawable.DrawableUtils;
import com.obrera.library.widget.preloader.PreloaderContainer;

class PurchasePageCatalog extends FrameLayout implements PurchasePageCatalogAdapter.OnProductSelected, PurchasePage {

    /**
     * Static, so it is shared by every instance: it is true while a waitForPurchaseFinish
     * subscription is running, and restoreState checks it so a recreated page does not subscribe
     * to the same payment a second time.
     */
    private static boolean waiting = false;
    private final BitmapTargetManager bitmapTargetManager = new BitmapTargetManager();
    private final boolean saveToFile;
    private final HelperPayment helperPayment;
    private final ApplicationConfiguration configuration;

    private final PaymentManager paymentManager;

    private final UserManager userManager;
    private final User user;
    private final PurchaseDialog dialog;
    private final Formatter formatter;

    /**
     * Set when updateList runs while paused or without an activity; onResume clears it and runs
     * the load once.
     */
    private boolean updateListOnResume = false;
    private boolean paused = false;
    private final RecyclerView recyclerView;
    private final View viewContentContainer;
    private final TextView viewError;
    private BroadcastReceiver receiver = null;
    private Activity receiverActivity = null;
    private final PreloaderContainer preloader = new PreloaderContainer();
    private final ProductSkuType type;
    /**
     * Last list passed to onProductLoadFinished; toBundle saves it only for TYPE_CATALOG_ITEM.
     */
    private ProductListInfo[] products = null;
    /**
     * Product and payment id of the purchase in progress; both go into toBundle so waiting can
     * resume after the page is recreated.
     */
    private Product activeProduct = null;
    private Long activePaymentId = null;
    /**
     * Set only for TYPE_SNAPSHOT and stays null if creating it runs out of memory, so every use
     * checks for null.
     */
    private SnapshotDrawableAnimation snapshotDrawable = null;

    public PurchasePageCatalog(
            PurchaseDialog dialog,
            ProductSkuType type,
            boolean saveToFile,
            Bundle savedInstanceState,
            PaymentManager paymentManager,
            UserManager userManager,
            MenuManager menuManager,
            MessageManager messageManager,
            HelperPayment helperPayment,
            ApplicationConfiguration configuration,
            Formatter formatter
    ) {
        super(dialog.requireContext());

        this.saveToFile = saveToFile;
        this.userManager = userManager;
        this.configuration = configuration;
        this.paymentManager = paymentManager;
        this.helperPayment = helperPayment;

        Context context = dialog.requireContext();

        this.dialog = dialog;
        this.formatter = formatter;
        // The user is read once here, but purchaseWithMoney asks userManager directly for the
        // current login state.
        this.user = userManager.getLoggedIn();

        inflate(context, R.layout.dialog_purchase_page_catalog, this);

        preloader.set(this).setBackgroundColor(ContextCompat.getColor(context, R.color.main_theme_color));

        this.type = type;
        this.recyclerView = findViewById(R.id.list);
        this.viewError = findViewById(R.id.error_message);
        this.viewContentContainer = findViewById(R.id.content_container);

        // Gives the list a one-column layout manager before any products exist;
        // onProductLoadFinished replaces it once the count is known.
        recyclerView.setLayoutManager(new GridLayoutManagerWithScrollDisable(context, 1, false));

        setupDescriptionText(SpanUtils.setClickListenersOnLinks(type.getDescription(context, configuration, user), link -> {
            if ("p5d://signup".equals(link)) {
                if (user != null) {
                    messageManager.queue(R.string.message_already_signed_in);
                } else {
                    Bundle args = new Bundle();
                    args.putString("source", StatisticsEventAuthentication.Source.purchase.name());
                    new ContentRequestBuilder(SignUp.class, args).setPreviousActive(menuManager).request();
                    StatisticsEventAuthentication.INSTANCE.authentication(
                            StatisticsEventAuthentication.Form.sign_up,
                            StatisticsEventAuthentication.Source.purchase
                    );
                    this.dialog.dismiss();
                }
            }
        }, null, true));

        setupDescriptionPoints(type);

        // Restoring before updateList lets saved catalog-item products be reused instead of
        // fetched again.
        restoreState(savedInstanceState);
        updateList();
    }

    /**
     * Unregisters from the activity it was registered on, which is why that activity is kept. Does
     * nothing when no receiver is registered, so the network callback and onDestroy can both call
     * it.
     */
    private void destroyReceiver() {
        if (receiver != null) {
            receiverActivity.unregisterReceiver(receiver);
            receiverActivity = null;
            receiver = null;
        }
    }

    private int getPurchaseDrawableResId(ProductSkuType type) {
        // Textures get their own icon, and every other non-snapshot type uses the catalog icon.
        if (type == ProductSkuType.TYPE_TEXTURE) {
            return R.drawable.icon_purchase_textures;
        } else {
            return R.drawable.icon_purchase_catalog;
        }
    }

    /**
     * A null error means an empty list from onProductLoadFinished. For catalog items that means
     * everything is already unlocked. In other cases the error's own message is shown, or a
     * generic list error, and a connectivity receiver is set up so the list reloads when the
     * network returns.
     */
    private void onProductLoadFailed(Throwable errorRx) {
        if (errorRx == null && ProductSkuType.TYPE_CATALOG_ITEM.equals(type)) {
            showError(new ErrorMessageException(R.string.error_all_catalog_items_unlocked));
        } else {
            ErrorMessageException errorException = ErrorMessageException.extract(errorRx);

            showError(errorException != null ? errorException : new ErrorMessageException(R.string.error_purchase_list));

            validateNetwork(); //retry after network connected back
        }
    }

    private void onProductLoadFinished(ProductListInfo[] productListInfoArray) {
        // An empty array is treated as a failure with no throwable.
        if (productListInfoArray.length <= 0) {
            onProductLoadFailed(null);
            return;
        }

        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();

        // With one or two products the list wraps its content. With three or more it fills the
        // width. Example: 2 products give wrap_content, 2 columns and a false third argument; 5
        // products give match_parent, 3 columns and true, since only then is there more than one
        // row.
        layoutParams.width = productListInfoArray.length >= 3
                ? LayoutParams.MATCH_PARENT
                : LayoutParams.WRAP_CONTENT;

        recyclerView.setLayoutParams(layoutParams);

        recyclerView.setAdapter(new PurchasePageCatalogAdapter(formatter, this, productListInfoArray));
        recyclerView.setLayoutManager(new GridLayoutManagerWithScrollDisable(getContext(), Math.min(3, productListInfoArray.length), productListInfoArray.length > 3));

        // Kept so toBundle can save it.
        products = productListInfoArray;

        preloader.set(this).hide();
    }

    private void purchaseWithMoney(final Product product) {

        try {
            // Because of short-circuiting, getSku is only called for a logged-out user, so a
            // missing SKU is caught here only in that case. A consumable SKU needs an account, and
            // that purchase stops with an error state.
            if (!userManager.getIsLoggedIn() && product.getSku().isConsumable()) {
                setPurchaseState(new PurchasePaymentState(type, product, new ErrorMessageException(R.string.purchase_requires_authentication)));
                return;
            }
        } catch (ProductSku.MissingSkuException ignore) {
            setPurchaseState(new PurchasePaymentState(type, product, new ErrorMessageException(R.string.error_billing_not_supported)));
            return;
        }

        // The "started" state is published before any payment work, so the dialog shows progress
        // at once.
        setPurchaseState(new PurchasePaymentState(type, R.string.purchase_started, product, false));

        RxUtils
                .background(subscriber -> {
                    // activeProduct is set before paymentStart so that waitForPurchaseFinish and
                    // toBundle see the product; the returned id is then waited on inside the same
                    // RxUtils.background task.
                    activeProduct = product;
                    activePaymentId = helperPayment.paymentStart(user, dialog.getActivity(), product);
                    waitForPurchaseFinish(activePaymentId);
                })
                .subscribe(new RxSubscriberSafe<>());
    }

    /**
     * A null bundle means a fresh page. Keys match those written by toBundle. activePaymentId is
     * taken from the bundle only if it is not already set.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }

        Bundle bundleActiveProduct = savedInstanceState.getBundle("activeProduct");

        if (bundleActiveProduct != null) {
            activeProduct = new Product(bundleActiveProduct);
        }
        if (activePaymentId == null) {
            activePaymentId = savedInstanceState.containsKey("activePaymentId") ? savedInstanceState.getLong("activePaymentId") : null;
        }

        // the product list is saved only once it has been loaded
        if (savedInstanceState.containsKey("total")) {
            products = new ProductListInfo[savedInstanceState.getInt("total")];

            for (int i = 0; i < products.length; i++) {
                products[i] = new ProductListInfo(savedInstanceState.getBundle("item_" + i));
            }
        }

        // Resumes waiting on a saved payment only when no instance is already waiting, as tracked
        // by the static flag.
        if (!waiting && activePaymentId != null) {
            waitForPurchaseFinish(activePaymentId);
        }
    }

    private void setPurchaseState(PurchasePaymentState state) {
        // The state goes to PurchaseDialog's static method, not to this page's own dialog
        // instance.
        PurchaseDialog.setPurchaseState(state);
    }

    private void setupDescriptionPoints(ProductSkuType type) {
        final CharSequence[] descriptionStrings = type.getDescriptionPoints(getContext());

        // The points section stays hidden unless the type supplies at least one point.
        if (descriptionStrings != null && descriptionStrings.length > 0) {
            final ImageView viewIcon = findViewById(R.id.description_points_icon);

            findViewById(R.id.description_points_container).setVisibility(View.VISIBLE);

            if (type == ProductSkuType.TYPE_SNAPSHOT) {
                // An out-of-memory error leaves the icon without a drawable, and the click and
                // autoplay code below skip the animation.
                try {
                    snapshotDrawable = new SnapshotDrawableAnimation(getContext(), R.drawable.icon_purchase_snapshot_0, R.drawable.icon_purchase_snapshot_1);
                } catch (OutOfMemoryError ignored) {
                }

                viewIcon.setImageDrawable(snapshotDrawable);
                viewIcon.setOnClickListener(v -> {
                    if (snapshotDrawable != null) {
                        snapshotDrawable.animateToNextImage();
                    }
                });
                if (snapshotDrawable != null) {
                    snapshotDrawable.setAutoPlayEnabled(true);
                }
            } else {
                viewIcon.setImageDrawable(DrawableUtils.INSTANCE.vector(getContext(), getPurchaseDrawableResId(type), null));
            }

            final ViewGroup viewContainerPoints = findViewById(R.id.description_points);
            final LayoutInflater layoutInflater = LayoutInflater.from(getContext());

            for (CharSequence descriptionString : descriptionStrings) {
                // Each point is inflated separately and given a bullet icon tinted with the theme
                // color.
                final TextView viewDescriptionPoint = (TextView) layoutInflater.inflate(R.layout.dialog_purchase_description_point, viewContainerPoints, false);

                viewDescriptionPoint.setText(descriptionString);

                com.obrera.library.widget.TextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        viewDescriptionPoint,
                        DrawableUtils.INSTANCE.vector(getContext(), R.drawable.icon_purchase_description_point, ContextCompat.getColor(getContext(), R.color.main_theme_color)),
                        null,
                        null,
                        null
                );

                viewContainerPoints.addView(viewDescriptionPoint);
            }
        }
    }

    private void setupDescriptionText(CharSequence text) {
        // Null or empty text leaves the description view hidden. LinkMovementMethod is what lets
        // the clickable spans respond to taps.
        if (text != null && text.length() > 0) {
            TextView viewDescriptionText = findViewById(R.id.description);
            viewDescriptionText.setLinksClickable(true);
            viewDescriptionText.setMovementMethod(LinkMovementMethod.getInstance());
            viewDescriptionText.setVisibility(View.VISIBLE);
            viewDescriptionText.setText(text);
        }
    }

    private void showError(Throwable errorRx) {
        // Shows the localized text when the throwable carries an ErrorMessageException, and
        // otherwise the throwable's own message. The content is hidden and the preloader is
        // dismissed so the error is visible.
        ErrorMessageException errorMessageException = ErrorMessageException.extract(errorRx);

        viewContentContainer.setVisibility(View.GONE);
        viewError.setVisibility(View.VISIBLE);
        viewError.setText(errorMessageException == null
                ? errorRx.getMessage()
                : ErrorMessageException.getError(getContext(), errorMessageException));

        preloader.set(this).hide();
    }

    private void updateList() {
        // While paused or detached from an activity, the load is deferred to onResume instead of
        // being run.
        if (paused || dialog.getActivity() == null) {
            updateListOnResume = true;
            return;
        }

        viewContentContainer.setVisibility(View.VISIBLE);
        viewError.setVisibility(View.GONE);

        // Restored catalog-item products are shown directly. Every other case fetches again.
        if (ProductSkuType.TYPE_CATALOG_ITEM == type && products != null) {
            onProductLoadFinished(products);
        } else {
            preloader.set(this).show(R.string.loading_purchase_information, false);

            (ProductSkuType.TYPE_CATALOG == type
                    ? paymentManager.getActiveCatalogProductsOrPurchased(user)
                    : paymentManager.getProducts(type, user)
            ).limit(3).observeOn(RxSchedulers.mainThread).subscribe(new RxSubscriberSafe<ProductListInfo[]>() {
                @Override
                public void onCompleted() {
                    preloader.set(PurchasePageCatalog.this).hide();
                }

                @Override
                public void onErrorSafe(Throwable e) {
                    onProductLoadFailed(e);
                }

                @Override
                public void onNext(ProductListInfo[] productListInfoArray) {
                    onProductLoadFinished(productListInfoArray);
                }
            });
        }
    }

    /**
     * Returns true and drops any receiver when online. When offline it registers at most one
     * network-change receiver, which unregisters itself and reloads the list on the first online
     * broadcast. Without an activity it returns false and does nothing.
     */
    private boolean validateNetwork() {
        FragmentActivity activity = dialog.getActivity();
        if (activity == null) {
            return false;
        }

        if (SystemUtils.isOnline(activity)) {
            destroyReceiver();
            return true;
        } else if (receiver == null) {
            receiverActivity = activity;
            receiver = SystemUtils.registerReceiverNetworkChange(activity, new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (SystemUtils.isOnline(context)) {
                        destroyReceiver();
                        updateList();
                    }
                }
            });
        }

        return false;
    }

    private void waitForPurchaseFinish(long paymentId) {
        // Raised before subscribing. Both completion and error publish the final state with
        // activeProduct, then clear the product and the flag.
        waiting = true;
        helperPayment.paymentWaitForFinish(user, paymentId, activeProduct, saveToFile).subscribe(new RxSubscriberSafe<Void>() {
            @Override
            public void onCompleted() {
                setPurchaseState(new PurchasePaymentState(type, activeProduct));
                activeProduct = null;
                waiting = false;
            }

            @Override
            public void onErrorSafe(Throwable e) {
                setPurchaseState(new PurchasePaymentState(type, activeProduct, e));
                activeProduct = null;
                waiting = false;
            }
        });
    }

    @Override
    public ViewsPagerAdapter.TabConfig createTabConfig() {
        // The tab title comes from the product type.
        return new ViewsPagerAdapter.TabConfig(type.getTitle(getContext(), configuration), this);
    }

    @Override
    public ProductSkuType getType() {
        return type;
    }

    @Override
    public void onDestroy() {
        // Releases the network receiver and bitmap targets and stops the snapshot animation, which
        // is then dropped.
        destroyReceiver();
        bitmapTargetManager.destroy();

        if (snapshotDrawable != null) {
            snapshotDrawable.setAutoPlayEnabled(false);
            snapshotDrawable = null;
        }
    }

    @Override
    public void onPause() {
        // Makes any later updateList call wait for onResume, and pauses the snapshot animation.
        paused = true;

        if (snapshotDrawable != null) {
            snapshotDrawable.setAutoPlayEnabled(false);
        }
    }

    @Override
    public void onProductSelected(ProductListInfo productListInfo) {
        // A product without a SKU cannot be bought, so the tap is ignored.
        final Product product = productListInfo.product;
        final ProductSku sku;
        try {
            sku = product.getSku();
        } catch (ProductSku.MissingSkuException e) {
            return;
        }

        final StatisticsEventPurchase.Type statisticsType;
        // Only snapshot, catalog and texture SKUs are logged as purchase events. Other types, such
        // as catalog items, still go on to purchaseWithMoney.
        if (sku.type == ProductSkuType.TYPE_SNAPSHOT) {
            statisticsType = StatisticsEventPurchase.Type.snapshots;
        } else if (sku.type == ProductSkuType.TYPE_CATALOG) {
            statisticsType = StatisticsEventPurchase.Type.catalog;
        } else if (sku.type == ProductSkuType.TYPE_TEXTURE) {
            statisticsType = StatisticsEventPurchase.Type.textures;
        } else {
            statisticsType = null;
        }

        if (statisticsType != null) {
            try {
                StatisticsEventPurchase.INSTANCE.purchaseItem(statisticsType, product.getSku().name);
            } catch (ProductSku.MissingSkuException ignore) {
            }
        }
        purchaseWithMoney(product);
    }

    @Override
    public void onResume() {
        paused = false;

        // Runs a load that was deferred while paused, once.
        if (updateListOnResume) {
            updateListOnResume = false;
            updateList();
        }

        if (snapshotDrawable != null) {
            snapshotDrawable.setAutoPlayEnabled(true);
        }
    }

    @Override
    public Bundle toBundle() {
        final Bundle bundle = new Bundle();

        // Keys here must match restoreState. For example, two catalog items are written as
        // "total"=2, "item_0" and "item_1". Other types save no product list and reload after a
        // restore.
        if (activePaymentId != null) {
            bundle.putLong("activePaymentId", activePaymentId);
        }

        bundle.putBundle("activeProduct", activeProduct == null ? null : activeProduct.toBundle());

        if (products != null && type == ProductSkuType.TYPE_CATALOG_ITEM) {
            bundle.putInt("total", products.length);

            for (int i = 0; i < products.length; i++) {
                bundle.putBundle("item_" + i, products[i].toBundle());
            }
        }

        return bundle;
    }

    @Override
    public boolean onBackPressed() {
        // The page never consumes the back press.
        return false;
    }
}
