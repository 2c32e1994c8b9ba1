/*
 * Loads the products of one SKU type, shows them in a grid and runs the purchase of the product
 * the user picks. The constructor inflates the layout, wires the sign-up link in the description
 * and restores saved state. It then calls updateList, which either reuses saved catalog items or
 * asks the payment manager for products, and routes the result to onProductLoadFinished or
 * onProductLoadFailed. A selection goes to purchaseWithUnlock when the product has a catalog item
 * id, and otherwise to purchaseWithMoney, which starts a payment and waits for it to finish; each
 * outcome is pushed to PurchaseDialog as a PurchasePaymentState. The host must forward onResume,
 * onPause and onDestroy so that reloads wait while the page is paused and the network receiver
 * gets unregistered.
 */
package com.obrera.library.activity.fragment.dialog.purchase;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.dialog.InstallationInfoDialog;
import com.obrera.library.activity.fragment.user.SignUp;
import com.obrera.library.activity.helper.HelperMessage;
import com.obrera.library.activity.helper.HelperPayment;
import com.obrera.library.activity.helper.event.DialogEvent;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.User;
import com.obrera.library.model.manager.InstallationManager;
import com.obrera.library.model.manager.ItemManager;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.payments.PaymentManager;
import com.obrera.library.model.payments.Product;
import com.obrera.library.model.payments.ProductListInfo;
import com.obrera.library.model.payments.ProductSkuType;
import com.obrera.library.services.SystemInformation;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.services.textspan.SpanUtils;
import com.obrera.library.services.exceptions.ErrorMessageException;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.widget.ViewsPagerAdapter;
import com.obrera.library.widget.preloader.PreloaderContainer;
import com.squareup.otto.Bus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

class PurchasePageDefault extends LinearLayout implements PurchasePageDefaultAdapter.OnProductSelected, PurchasePage {

    /**
     * Static, so it is shared by every instance in the process: true while a payment wait
     * subscription is running, so a page rebuilt from saved state does not subscribe a second
     * time.
     */
    private static boolean waiting;

    private final BitmapTargetManager bitmapTargetManager = new BitmapTargetManager();

    private final Formatter formatter;
    private final UserManager userManager;
    private final PaymentManager paymentManager;
    private final Bus bus;
    private final ItemManager itemManager;
    private final InstallationManager installationManager;
    private final HelperPayment helperPayment;
    private final ApplicationConfiguration configuration;
    private final String defaultProductId;
    private final PurchaseDialog dialog;
    private final RecyclerView recyclerView;
    private final View viewContentContainer;
    private final ProductSkuType type;
    private final User user;
    private final TextView viewError;
    private final boolean saveToFile;

    /**
     * Set by updateList when it is called while paused or without an activity; onResume clears it
     * and reloads once.
     */
    private boolean updateListOnResume = false;
    private boolean paused = false;

    /**
     * Set together in validateNetwork and cleared together in destroyReceiver, so the receiver is
     * unregistered from the same activity it was registered with.
     */
    private BroadcastReceiver receiver = null;
    private Activity receiverActivity = null;

    /**
     * Describe the purchase in progress; toBundle saves them so a recreated page can resume
     * waiting for the same payment.
     */
    private Product activeProduct = null;
    private ProductListInfo[] products = null;
    private Long activePaymentId = null;

    private final PreloaderContainer preloader = new PreloaderContainer();

    public PurchasePageDefault(PurchaseDialog dialog, ProductSkuType type, String defaultProductId, boolean saveToFile, Bundle savedInstanceState, Bus bus, PaymentManager paymentManager, UserManager userManager, MenuManager menuManager, ItemManager itemManager, InstallationManager installationManager, HelperPayment helperPayment, ApplicationConfiguration configuration, Formatter formatter) {
        super(dialog.getActivity());

        this.saveToFile = saveToFile;
        this.bus = bus;
        this.defaultProductId = defaultProductId;
        this.itemManager = itemManager;
        this.userManager = userManager;
        this.configuration = configuration;
        this.paymentManager = paymentManager;
        this.installationManager = installationManager;
        this.helperPayment = helperPayment;

        final FragmentActivity activity = dialog.getActivity();

        this.dialog = dialog;
        // Read once, so a login that happens while the page is open is not seen by the
        // description, the product request or the payments.
        this.user = userManager.getLoggedIn();

        setOrientation(LinearLayout.VERTICAL);

        this.formatter = formatter;

        inflate(activity, R.layout.dialog_purchase_page, this);
        preloader.get(this).setBackgroundColor(ContextCompat.getColor(activity, R.color.main_theme_color));

        this.type = type;
        this.recyclerView = findViewById(R.id.list);
        this.viewError = findViewById(R.id.error_message);
        this.viewContentContainer = findViewById(R.id.content_container);

        final TextView description = findViewById(R.id.description);
        description.setLinksClickable(true);
        description.setMovementMethod(LinkMovementMethod.getInstance());
        // A link to the sign-up target opens SignUp and dismisses the dialog, unless a user is
        // already logged in, in which case it only shows a message; other link targets fall
        // through the switch and do nothing.
        description.setText(SpanUtils.setClickListenersOnLinks(type.getDescription(activity, configuration, user), (span) -> {
            switch ((String) span) {
                case "p5d://signup":
                    if (user != null) HelperMessage.show(getContext(), R.string.message_already_signed_in);
                    else {
                        new ContentRequestBuilder(SignUp.class, null).setPreviousActive(menuManager).request();
                        this.dialog.dismiss();
                    }
                    break;
            }
        }, null, true));
        // Single-column placeholder; onProductLoadFinished replaces it once the product count is
        // known.
        this.recyclerView.setLayoutManager(new GridLayoutManager(activity, 1));

        // Runs before updateList so that saved catalog products let updateList skip the request.
        restoreState(savedInstanceState);

        updateList();
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) return;
        final Bundle bundleProduct = savedInstanceState.getBundle("activeProduct");
        if (bundleProduct != null) activeProduct = new Product(bundleProduct);
        // A payment id that is already set is kept; the saved id only fills an empty one.
        if (activePaymentId == null) activePaymentId = savedInstanceState.containsKey("activePaymentId") ? savedInstanceState.getLong("activePaymentId") : null;

        // Bundle.getInt returns 0 when "total" is absent, so this gives an empty, non-null array
        // rather than null.
        products = new ProductListInfo[savedInstanceState.getInt("total")];
        for (int i = 0; i < products.length; i++) products[i] = new ProductListInfo(savedInstanceState.getBundle("item_" + i));

        // Resumes waiting on a payment started before the page was recreated, unless another wait
        // is already running.
        if (!waiting && activePaymentId != null) waitForPurchaseFinish(activePaymentId);
    }

    /**
     * Keys mirror restoreState. The product list is written only for catalog items, since other
     * types are fetched again by updateList.
     */
    public Bundle toBundle() {
        final Bundle bundle = new Bundle();
        if (activePaymentId != null) bundle.putLong("activePaymentId", activePaymentId);
        bundle.putBundle("activeProduct", activeProduct == null ? null : activeProduct.toBundle());
        if (products != null && type == ProductSkuType.TYPE_CATALOG_ITEM) {
            bundle.putInt("total", products.length);
            for (int i = 0; i < products.length; i++) bundle.putBundle("item_" + i, products[i].toBundle());
        }
        return bundle;
    }

    public ViewsPagerAdapter.TabConfig createTabConfig() {
        return new ViewsPagerAdapter.TabConfig(type.getTitle(getContext(), configuration), this);
    }

    public void onResume() {
        paused = false;
        if (updateListOnResume) {
            updateListOnResume = false;
            updateList();
        }
    }

    public void onPause() {
        paused = true;
    }

    public void onDestroy() {
        destroyReceiver();
        bitmapTargetManager.destroy();
    }

    /**
     * Deferred while paused or detached; otherwise it clears any earlier error before showing
     * content.
     */
    private void updateList() {
        if (paused || dialog.getActivity() == null) {
            updateListOnResume = true;
            return;
        }
        viewContentContainer.setVisibility(VISIBLE);
        viewError.setVisibility(GONE);
        // Catalog items already held, for example after a restore, are shown at once without the
        // loading overlay or a request.
        if (ProductSkuType.TYPE_CATALOG_ITEM == type && products != null) {
            onProductLoadFinished(products);
        } else {
            preloader.get(this).show(R.string.loading_purchase_information, false);
            // Results are observed on the main thread because every callback touches views.
            paymentManager.getProducts(dialog.getActivity(), defaultProductId, type, user).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ProductListInfo[]>() {
                public void onCompleted() {
                    preloader.get(PurchasePageDefault.this).hide();
                }

                public void onError(Throwable e) {
                    onProductLoadFailed(e);
                }

                public void onNext(ProductListInfo[] infos) {
                    onProductLoadFinished(infos);
                }
            });
        }
    }

    private void onProductLoadFinished(ProductListInfo[] products) {
        // An empty list is treated as a failure with a null cause.
        if (products.length <= 0) onProductLoadFailed(null);
        else {
            final ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
            // With 2 products the list wraps its content and uses 2 columns; with 5 it fills the
            // width and uses 3 columns, so the products wrap onto a second row.
            params.width = products.length >= 3 ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            recyclerView.setLayoutParams(params);
            recyclerView.setAdapter(new PurchasePageDefaultAdapter(itemManager, bitmapTargetManager, formatter, this, products));
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), Math.min(products.length, 3)));
            this.products = products;
            preloader.get(this).hide();
        }
    }

    private void onProductLoadFailed(final Throwable e) {
        // A null cause for the catalog type means no items are left to unlock. Any other failure
        // shows the message carried by the error, or a generic list error, and then checks the
        // network.
        if (e == null && ProductSkuType.TYPE_CATALOG_ITEM.equals(type))
            showError(new ErrorMessageException(R.string.error_all_catalog_items_unlocked));
        else {
            final ErrorMessageException messageException = ErrorMessageException.extract(e);
            showError(messageException == null ? new ErrorMessageException(R.string.error_purchase_list) : messageException);
            validateNetwork();
        }
    }

    private void showError(final Throwable e) {
        final ErrorMessageException messageException = ErrorMessageException.extract(e);

        viewContentContainer.setVisibility(GONE);
        viewError.setVisibility(VISIBLE);
        // Falls back to the throwable's own message when it carries no ErrorMessageException.
        viewError.setText(messageException == null ? e.getMessage() : ErrorMessageException.get(getContext(), messageException));

        preloader.get(this).hide();
    }

    private void destroyReceiver() {
        // Safe to call repeatedly; it does nothing once the fields are cleared.
        if (receiver != null) {
            receiverActivity.unregisterReceiver(receiver);
            receiverActivity = null;
            receiver = null;
        }
    }

    /**
     * Returns true when online and drops any receiver. When offline it registers at most one
     * receiver, which removes itself and reloads the list once connectivity returns.
     */
    private boolean validateNetwork() {
        final FragmentActivity activity = dialog.getActivity();
        if (activity == null) return false;
        if (SystemInformation.isOnline(activity)) {
            destroyReceiver();
            return true;
        }
        if (receiver == null)
            receiver = SystemInformation.registerReceiverNetworkChange((receiverActivity = activity), new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    if (SystemInformation.isOnline(context)) {
                        destroyReceiver();
                        updateList();
                    }
                }
            });
        return false;
    }

    /**
     * Items with a catalog id are unlocked through the installation; all others are bought with a
     * payment.
     */
    public void onProductSelected(final ProductListInfo product) {
        final Product productGlobal = product.product;
        if (productGlobal.catalogItemId != null) purchaseWithUnlock(productGlobal);
        else purchaseWithMoney(productGlobal);
    }

    private void purchaseWithUnlock(Product product) {
        // Publishes a started state first, then either the completed state or, when the unlock
        // fails, dismisses the dialog and posts an event that opens the installation info dialog.
        setPurchaseState(new PurchasePaymentState(type, R.string.purchase_started, product, false));
        if (installationManager.unlockItem(product.catalogItemId)) setPurchaseState(new PurchasePaymentState(type, product));
        else {
            dialog.dismiss();
            bus.post(new DialogEvent<>(InstallationInfoDialog.class));
        }
    }

    private void purchaseWithMoney(Product product) {
        // A consumable SKU needs a logged-in user; without one, an error state is published and no
        // payment starts.
        if (!userManager.getIsLoggedIn() && product.getSku().isConsumable()) setPurchaseState(new PurchasePaymentState(type, new ErrorMessageException(R.string.purchase_requires_authentication)));
        else {
            setPurchaseState(new PurchasePaymentState(type, R.string.purchase_started, product, false));
            // Arguments are evaluated left to right, so activeProduct is assigned before
            // paymentStart runs, and the returned id is stored before the wait begins and reads
            // activeProduct.
            this.waitForPurchaseFinish(activePaymentId = helperPayment.paymentStart(user, dialog.getActivity(), activeProduct = product));
        }
    }

    private void waitForPurchaseFinish(final long paymentId) {
        waiting = true;
        // Completion publishes the success state and error publishes the failure; both clear
        // activeProduct and the shared waiting flag, and onNext is ignored.
        helperPayment.paymentWaitForFinish(user, paymentId, dialog.getActivity(), activeProduct, saveToFile).subscribe(new Subscriber<Void>() {
            public void onCompleted() {
                setPurchaseState(new PurchasePaymentState(type, activeProduct));
                activeProduct = null;
                waiting = false;
            }

            public void onError(Throwable e) {
                setPurchaseState(new PurchasePaymentState(type, e));
                activeProduct = null;
                waiting = false;
            }

            public void onNext(Void aVoid) { }
        });
    }

    /**
     * Goes through a static method on PurchaseDialog, not through the dialog instance held by this
     * page.
     */
    private void setPurchaseState(PurchasePaymentState state) {
        PurchaseDialog.setPurchaseState(state);
    }

    public ProductSkuType getType() {
        return type;
    }

}
