/*
 * Coordinates in-app payments. It keeps a local table of Payment rows, stored through
 * ActiveAndroid, that track each purchase through the states Started, StartedAndPending, Finished,
 * Validated, Failed and Consumed. It also loads the product SKU list from the server or from a
 * preference cache, and asks the payments API to validate, consume or look up orders, whose
 * replies are decrypted with CryptUtils. Rows are created by paymentStart or setPaymentPending,
 * closed by setFinished and setFinishedActive, moved to Validated by validateOrder and to Consumed
 * by setPaymentConsumed, while paymentWaitForResult polls a row until an order or error appears.
 * Most row access runs under the shared lock, and the active PaymentMethod is resolved from the
 * configured provider on each call.
 */
package com.obrera.library.model.payments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Pair;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;

import com.activeandroid.Model;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.obrera.library.R;
import com.obrera.library.api.ObreRa;
import com.obrera.library.api.Response;
import com.obrera.library.api.ResponseException;
import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.LogRecord;
import com.obrera.library.model.User;
import com.obrera.library.model.manager.ConfigManager;
import com.obrera.library.model.manager.InstallationManager;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.Manager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.unlockeditems.UnlockedItemManager;
import com.obrera.library.model.payments.paymentmethod.PaymentMethod;
import com.obrera.library.model.payments.paymentmethod.PaymentMethodGooglePlayInApp;
import com.obrera.library.model.payments.paymentmethod.PaymentMethodNone;
import com.obrera.library.services.exceptions.ErrorMessageException;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.services.utility.CryptUtils;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.services.utility.JsonUtils;
import com.obrera.library.services.utility.SystemUtils;

import dagger.Lazy;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;

import rx.Observable;

/**
 * Singleton whose collaborators are set by field injection after the empty constructor runs, so
 * none of them can be used from the constructor.
 */
@Singleton
public class PaymentManager implements Manager {

    /**
     * Preference key for a simple counter, read by getPurchaseDialogOpenCount and bumped by
     * incrementPurchaseDialogOpenCount; it defaults to 0 when never written.
     */
    private static final String KEY_PURCHASE_DIALOG_OPENS = "purchase_dialog_opened";
    /**
     * Preference key holding the raw JSON of the last product list downloaded; updateSkuInternal
     * reads it when asked for the cache only or when the download fails.
     */
    private static final String PREFERENCE_PRODUCT_CACHE = "__product_cache__";
    /**
     * Static cache shared across instances, keyed by "userId_signature"; each value pairs the
     * fetch time in milliseconds with the still-encrypted reply. Access is synchronized on the map
     * itself, not on lock.
     */
    private static final HashMap<String, Pair<Long, String>> cacheValidateOrder = new HashMap<>();
    /**
     * Source of the random part of the nonce built in getPurchasedStatus.
     */
    private static final SecureRandom nonceRandom = new SecureRandom();
    @Inject
    protected Application application;
    @Inject
    protected Lazy<PaymentMethodGooglePlayInApp> googlePlayInApp;
    @Inject
    protected SharedPreferences preferences;
    @Inject
    protected ObreRa api;
    @Inject
    protected InstallationManager installationManager;
    @Inject
    protected ApplicationConfiguration configuration;
    @Inject
    protected Lazy<LogRecordManager> logRecordManager;
    @Inject
    protected Lazy<ConfigManager> configManager;
    @Inject
    protected Formatter formatter;
    @Inject
    protected UnlockedItemManager unlockedItemManager;
    @Inject
    protected UserManager userManager;
    /**
     * Method object returned by getPaymentMethod when the provider is None.
     */
    private final PaymentMethodNone paymentMethodNone = new PaymentMethodNone();
    /**
     * Monitor guarding reads and writes of Payment rows. Java monitors are reentrant, so
     * setFinishedActive can call paymentStart and setFinished while already holding it.
     */
    private final Object lock = new Object();

    @Inject
    public PaymentManager() {
    }

    /**
     * Builds the fields every payments request shares; the action key is left out when action is
     * null, as in validateOrder and verifyLicense.
     */
    private JSONObject createPaymentsRequest(final String action) throws JSONException {

        final JSONObject object = new JSONObject();

        if (action != null) {
            object.put("action", action);
        }

        object.put("os", "android");
        object.put("installation", installationManager.getInstallationHashInstant());
        object.put("packageName", application.getPackageName());

        return object;

    }

    /**
     * Builds the catalog list for a user who has paid: only purchased catalog SKUs are kept, and
     * products whose SKU lookup throws are skipped. When none are purchased, the result is a
     * single synthetic entry described below, or an empty array if the user is not paid from any
     * source.
     */
    private ProductListInfo[] filterOrderedCatalog(final ProductListInfo[] products, final User user) {

        final List<ProductListInfo> result = new ArrayList<>();

        sortProductListInfo(result);

        for (final ProductListInfo product : products) {
            try {
                final ProductSku sku = product.product.getSku();
                if (sku != null && sku.type == ProductSkuType.TYPE_CATALOG) {
                    if (product.isPurchased) {
                        result.add(product);
                    }
                }
            } catch (final ProductSku.MissingSkuException e1) {
                //ignore
            }
        }

        // The synthetic entry's description is HTML: the bold full-access label, then either the
        // forever label or, when days are above zero, the days line. Example: 12 days gives
        // "<b>label</b><br />" followed by the days text with 12; 0 days gives only the bold
        // label.
        if (result.isEmpty() && userManager.getIsPaidFromAnySource(user)) {
            final StringBuilder description = new StringBuilder();
            description.append("<b>").append(application.getString(R.string.full_catalog_access)).append("</b>");
            if (userManager.getIsPaidForever(user)) {
                description.append("<br />");
                description.append(application.getString(R.string.forever));
            } else {
                final int days = userManager.getDaysRemaining(user);
                if (days > 0) {
                    description.append("<br />");
                    description.append(application.getString(R.string.full_catalog_access_days_remaining, String.valueOf(days)));
                }
            }
            return new ProductListInfo[]{
                    new ProductListInfo(new Product(description.toString()), 1, false)
            };
        }

        return result.toArray(new ProductListInfo[0]);

    }

    /**
     * Keeps active products of the requested type. Catalog SKUs are also matched to the user:
     * anonymous SKUs only when user is null, non-anonymous SKUs only when a user is given. The
     * list then goes through the A/B filter and is ordered like the server list.
     */
    private ProductListInfo[] filterProducts(final ProductListInfo[] products, final ProductSkuType type, final User user) {

        final List<ProductListInfo> result = new ArrayList<>();

        // Paid state comes from the logged-in user fetched fresh here; the user argument only
        // drives the anonymous check.
        final User userUpdated = userManager.getLoggedIn();
        final boolean paidForever = userManager.getIsPaidForeverFromAnySource(userUpdated);
        // A catalog SKU can be bought only when the user is neither paid for the catalog on the
        // provider nor paid forever from any source.
        final boolean canBuyCatalog = !userManager.isPaidOnUserPaymentProviderForCatalog() && ! paidForever;

        for (final ProductListInfo info : products) {
            try {
                ProductListInfo info2 = info;
                final ProductSku sku = info2.product.getSku();
                if (sku != null && sku.type == type && sku.active) {

                    if (sku.type == ProductSkuType.TYPE_CATALOG) {
                        if ((user == null && !sku.isAnonymous()) || (user != null && sku.isAnonymous())) {
                            continue;
                        }

                        // A forever catalog SKU counts one more purchase when the user already has
                        // forever access from another source, so it shows as owned. Example:
                        // purchased 0 with paidForever true becomes 1.
                        int purchased = info2.purchased;
                        if (info2.product.getSku().isCatalogForever() && paidForever) {
                            purchased++;
                        }

                        // A new ProductListInfo replaces the entry instead of changing the shared
                        // one; canPurchase is the product's own flag ANDed with canBuyCatalog.
                        info2 = new ProductListInfo(info2.product, purchased, info2.canPurchase && canBuyCatalog);

                    }

                    result.add(info2);
                }

            } catch (final ProductSku.MissingSkuException e1) {
                //ignore
            }
        }

        // If a SKU lookup throws during A/B filtering, filtering stops there; entries already
        // removed stay removed and the rest are kept.
        try {
            filterProductsForAbTests(result);
        } catch (ProductSku.MissingSkuException e) {
            //ignore
        }

        sortProductListInfo(result);

        return result.toArray(new ProductListInfo[0]);

    }

    /**
     * With an allowed-names list from config, only SKUs named in it survive, hidden or not; with
     * no list (null), hidden SKUs are dropped. Example: allowed ["a"] keeps a hidden "a" and drops
     * a visible "b".
     */
    private void filterProductsForAbTests(List<ProductListInfo> products) throws ProductSku.MissingSkuException {

        final List<String> allowed = configManager.get().getAllowedProducts();

        for (final Iterator<ProductListInfo> iter = products.iterator(); iter.hasNext(); ) {
            final ProductSku sku = iter.next().product.getSku();
            if (allowed != null && !allowed.contains(sku.name)) {
                iter.remove();
                continue;
            }
            if (allowed == null && sku.hidden) {
                iter.remove();
            }
        }

    }

    /**
     * Returns the newest Started row of this method, picked by highest id, or null when there is
     * none.
     */
    @WorkerThread
    private Payment getActive(final PaymentMethod method) {
        synchronized (lock) {
            return new Select()
                    .from(Payment.class)
                    .where("method = ? AND state = ?", method.getId().getId(), Payment.State.Started.id)
                    .orderBy("id DESC")
                    .limit(1)
                    .executeSingle();
        }
    }

    /**
     * A null product name means picking a paid random model for the logged-in user; that may also
     * be null, which getProductCatalogItem reports as nothing left to unlock.
     */
    private String getCatalogItemIdForProduct(String productName) {

        return productName != null ? productName : userManager.getUserPaidRandomModel(userManager.getLoggedIn());

    }

    /**
     * The price of an order comes from its stored Payment. When both price fields are empty, the
     * first product the method returns for the SKU name is written back and saved, so later calls
     * skip that lookup. Any failure is logged with the order data and yields null, so callers must
     * accept a null product.
     */
    private Product getOrderedProduct(final Order order) {

        try {

            final PaymentMethod paymentMethod = getPaymentMethod();

            final Payment payment = getPayment(order);

            if (payment == null) {
                return null;
            }

            if (payment.priceMicros == null && payment.priceCurrency == null) {
                final Product[] products = paymentMethod.getProducts(order.getSku().name);
                if (products.length > 0) {
                    payment.setPrice(products[0]);
                    payment.save();
                }
            }

            return new Product(order.getSku().name, payment.priceMicros, payment.priceCurrency, null);

        } catch (Throwable e) {
            logRecordManager.get().saveAndPost(new LogRecord("product_ordered", order.data, e));
            return null;
        }

    }

    /**
     * Loads every payment across all methods and scans for the one whose parsed order equals this
     * order; a null order gives null.
     */
    private Payment getPayment(final Order order) {

        return order != null ? getPaymentsWithOrdersInternal(null).get(order) : null;

    }

    /**
     * Returns the stored payment for the order, or a new Payment set up with the method, order and
     * price. This method never calls save on it.
     */
    private Payment getPaymentOrCreate(final PaymentMethod method, final Order order) throws JSONException {

        Payment payment = getPayment(order);

        if (payment == null) {

            payment = new Payment();
            payment.setMethod(method);
            payment.setOrder(order);

            try {
                payment.setPrice(getOrderedProduct(order));
            } catch (Throwable e) {
                logRecordManager.get().saveAndPost(new LogRecord("create_missing_payment", order.data, e));
            }
        }

        return payment;

    }

    /**
     * A null method loads payments of all methods; rows whose order JSON cannot be parsed are left
     * out by PaymentsWithOrders.
     */
    private PaymentsWithOrders getPaymentsWithOrdersInternal(final PaymentMethod method) {
        final From fromPayments = new Select().from(Payment.class);
        if (method != null) {
            fromPayments.where("method = ?", method.getId().getId());
        }
        return new PaymentsWithOrders(fromPayments.execute());
    }

    /**
     * Scans this method's StartedAndPending rows and compares each parsed order with equals; a
     * parse failure on any row ends the scan with a JSONException.
     */
    private Payment getPendingPayment(PaymentMethod method, Order order1) throws JSONException {
        final List<Payment> paymentsFull = new Select()
                .from(Payment.class)
                .where("method = ? AND state = ?", method.getId().getId(), Payment.State.StartedAndPending.id)
                .execute();

        if (paymentsFull != null) {
            for (final Payment paymentFull : paymentsFull) {
                final Order order2 = paymentFull.createOrder();
                if (order1.equals(order2)) {
                    return paymentFull;
                }
            }
        }

        return null;

    }

    /**
     * Product source for providers other than Google: each active SKU with its server price, a
     * purchase count of 0, and purchasable.
     */
    private Observable<ProductListInfo[]> getProductsFromServer() {
        return RxUtils.background(subscriber -> {
            final ProductSku[] skus = ProductSku.getAllActive();
            final List<ProductListInfo> result = new ArrayList<>();
            for (final ProductSku sku : skus) {
                result.add(new ProductListInfo(new Product(sku.name, sku.priceFromServer), 0, true));
            }
            subscriber.onNext(result.toArray(new ProductListInfo[0]));
            subscriber.onCompleted();
        });
    }

    /**
     * Sends the order's signature and data with the user id. Price fields are added only when the
     * stored payment yields a product, and a null action is allowed for plain validation.
     */
    @WorkerThread
    private Response requestPaymentAction(final Order order,
                                          final long userId,
                                          final String action) throws JSONException, RetrofitError {

        final JSONObject request = createPaymentsRequest(action);

        final Product product = getOrderedProduct(order);

        request.put("signature", order.signature);
        request.put("data", order.data);
        if (product != null) {
            request.put("price", product.getPriceDouble());
            request.put("price_currency", product.priceCurrencyCode);
        }
        request.put("uid", userId);

        return api.payments(request);

    }

    /**
     * Stores a readable error text on the order's payment unless it is already Consumed, so a late
     * error never overwrites a consumed purchase.
     */
    @WorkerThread
    private void setPaymentError(Order order, Throwable throwable) {
        synchronized (lock) {
            final Payment payment = getPayment(order);
            if (payment != null) {
                if (payment.state != Payment.State.Consumed.id) {
                    payment.error = ErrorMessageException.getError(application, throwable);
                    payment.save();
                }
            }
        }
    }

    /**
     * Keeps the same Consumed guard, then delegates to the id-based overload.
     */
    @WorkerThread
    private void setPaymentState(Order order, Payment.State state) {
        synchronized (lock) {
            Payment payment = getPayment(order);
            if (payment != null) {
                if (payment.state != Payment.State.Consumed.id) {
                    setPaymentState(payment.getId(), state);
                }
            }
        }
    }

    /**
     * Sorts by each SKU's position in ProductSku.getAll(). A SKU not in that array gives -1 and
     * sorts first; a SKU lookup that throws compares as equal.
     */
    private void sortProductListInfo(List<ProductListInfo> list) {
        final List<ProductSku> items = new ArrayList<>();
        Collections.addAll(items, ProductSku.getAll());
        Collections.sort(list, (o1, o2) -> {
            try {
                return items.indexOf(o1.product.getSku()) - items.indexOf(o2.product.getSku());
            } catch (ProductSku.MissingSkuException e) {
                return 0;
            }
        });
    }

    /**
     * Registers SKUs from JSON shaped as {"products":[{name, active, hidden, price, trial}]}. With
     * fromCacheOnly it reads only the preference. Otherwise it downloads the list, stores the raw
     * data and falls back to the cached copy on any download failure. When neither path yields
     * text, an IOException is thrown; JSON errors become the product-list ErrorMessageException.
     */
    private void updateSkuInternal(boolean fromCacheOnly) throws Throwable {
        try {
            String productListCache;
            if (fromCacheOnly) {
                productListCache = preferences.getString(PREFERENCE_PRODUCT_CACHE, null);
            } else {
                try {
                    final Response response = api.getProducts(
                            application.getPackageName(),
                            SystemUtils.getApplicationVersionCode(application),
                            SystemUtils.device(),
                            SystemUtils.android(),
                            SystemUtils.getCpuABI());
                    // The assignment inside the call sets the local variable and the cached
                    // preference to the same string; apply writes asynchronously.
                    preferences.edit().putString(PREFERENCE_PRODUCT_CACHE, productListCache = response.getData().toString()).apply();
                } catch (final Throwable e) {
                    productListCache = preferences.getString(PREFERENCE_PRODUCT_CACHE, null);
                }
            }
            if (productListCache == null) {
                throw new IOException("Could not download product list");
            }
            final JSONObject response = new JSONObject(productListCache);
            final JSONArray list = response.getJSONArray("products");
            for (int i = 0; i < list.length(); i++) {
                final JSONObject object = list.getJSONObject(i);
                ProductSku.create(
                        object.getString("name"),
                        JsonUtils.getBoolean(object,"active"),
                        JsonUtils.getBoolean(object, "hidden"),
                        object.getString("price"),
                        object.has("trial") && !object.isNull("trial") ? object.getInt("trial") : null
                );
            }
        } catch (final JSONException e) {
            throw new ErrorMessageException(R.string.error_cannot_load_product_list);
        } catch (final RetrofitError e) {
            final Response response = ResponseException.Companion.extractResponse(e);
            if (response != null && response.hasError()) {
                throw new ErrorMessageException(R.string.error_cannot_load_product_list);
            }
            throw new ErrorMessageException(R.string.error_network);
        }
    }

    /**
     * Asks the server to consume the order. It returns true only when the decrypted reply has
     * success "true". Every exception, network failures included, ends in false.
     */
    @WorkerThread
    public boolean consumeOrder(final Order order, final long userId) {
        try {
            final Response response = requestPaymentAction(order, userId, "consume");
            if (!response.hasError() && response.getData().has("crypted")) {
                final JSONObject json = formatter.json(CryptUtils.decrypt(response.getData().getString("crypted")));
                return json.has("success") && "true".equals(json.getString("success"));
            }
        } catch (Throwable e) {
            //ignore
        }

        return false;
    }

    /**
     * For a paid user with the Google provider, maps the method's products through
     * filterOrderedCatalog to show owned items. In every other case it returns the normal
     * purchasable catalog list.
     */
    public Observable<ProductListInfo[]> getActiveCatalogProductsOrPurchased(final User user) {

        if (userManager.getIsPaidFromAnySource(user)) {

            Observable<ProductListInfo[]> observableList = null;

            if (configuration.paymentProvider() == PaymentMethod.Id.Google) {
                observableList = googlePlayInApp.get().getPurchasableProducts(false);
            }

            if (observableList != null) {
                return observableList.map(result -> filterOrderedCatalog(result, user));
            }

        }

        return getProducts(ProductSkuType.TYPE_CATALOG, user);


    }

    /**
     * Gathers orders from the method, uncached and then cached, each source allowed to fail
     * silently. A Payment is looked up or built for each order, with JSON failures logged. Orders
     * of rows in the Validated state are then added too.
     */
    public OrderList getAllOrders() {

        final PaymentMethod paymentMethod = getPaymentMethod();

        final OrderList allOrders = new OrderList();

        try {
            allOrders.add(paymentMethod.getOrdersUncached());
        } catch (Throwable e) {
            //ignore
        }

        try {
            allOrders.add(paymentMethod.getOrdersCached());
        } catch (Throwable e) {
            //ignore
        }

        for (final Order order : allOrders.getList()) {
            try {
                getPaymentOrCreate(paymentMethod, order);
            } catch (JSONException e) {
                logRecordManager.get().saveAndPost(new LogRecord("get_all_orders", order.data, e));
            }
        }

        allOrders.add(getUnconsumedFinishedOrders(Payment.State.Validated));

        return allOrders;
    }

    /**
     * Under lock, asks the server to check the order with the "order" action. The decrypted reply
     * goes to the method's parsePayment together with the stored or a new payment, and a non-null
     * result is saved. It returns the order on success and null when the server reports an error
     * or parsing yields null. Network, JSON and decrypt errors propagate to the caller.
     */
    @WorkerThread
    public Order getAndValidateOrder(final PaymentMethod method,
                                     final User user,
                                     final Order order) throws Exception {
        synchronized (lock) {

            Payment payment = getPayment(order);
            if (payment == null) {
                payment = new Payment();
                payment.dateStarted = new Date();
                payment.setMethod(method);
            }

            final Response response = requestPaymentAction(order, UserManager.getUserId(user), "order");
            if (!response.hasError()) {
                final JSONObject crypted = new JSONObject(CryptUtils.decrypt(response.getData().getString("crypted")));
                final Model result = method.parsePayment(payment, order, crypted);
                if (result != null) {
                    result.save();
                    return order;
                }
            }

            return null;
        }
    }

    /**
     * Returns rows whose state is any of the given ones and whose purchase column is set. State
     * ids are numbers joined straight into the SQL text, e.g. two states become "state IN (a,b)".
     */
    @WorkerThread
    public Payment[] getByStatesWithOrder(final Payment.State... state) {
        synchronized (lock) {

            final List<String> stateList = new LinkedList<>();
            for (final Payment.State stateItem : state) {
                stateList.add(String.valueOf(stateItem.id));
            }

            final List<Payment> items = new Select()
                    .from(Payment.class)
                    .where("state IN (" + StringUtils.join(stateList, ',') + ") AND purchase IS NOT NULL")
                    .execute();

            final List<Payment> result = new ArrayList<>();
            if (items != null) {
                result.addAll(items);
            }

            return result.toArray(new Payment[0]);
        }
    }

    /**
     * States listed in the order history; Started rows are left out.
     */
    public Payment[] getForOrderList() {

        return getByStatesWithOrder(
                Payment.State.Finished,
                Payment.State.Validated,
                Payment.State.Consumed,
                Payment.State.Failed,
                Payment.State.StartedAndPending);

    }

    /**
     * Resolved on every call, so a provider change takes effect at once; an unsupported provider
     * throws, and so do the lifecycle methods that call this.
     */
    public PaymentMethod getPaymentMethod() {

        final PaymentMethod.Id provider = configuration.paymentProvider();

        if (provider == PaymentMethod.Id.Google) {
            return googlePlayInApp.get();
        } else if (provider == PaymentMethod.Id.None) {
            return paymentMethodNone;
        } else {
            throw new RuntimeException("Unsupported payment method");
        }

    }

    @WorkerThread
    public PaymentsWithOrders getPaymentsWithOrders(final PaymentMethod method) {
        synchronized (lock) {
            return getPaymentsWithOrdersInternal(method);
        }
    }

    /**
     * Emits a product for the named catalog item, or for a random paid model when product is null,
     * but only when unlocking is allowed. Otherwise, or when no item is found, it emits the
     * all-items-unlocked error.
     */
    public Observable<Product> getProductCatalogItem(final Activity activity, final String product) {
        return RxUtils.background(subscriber -> {
            if (unlockedItemManager.getCanUnlock()) {
                final String productOrPaidRandom = getCatalogItemIdForProduct(product);
                if (productOrPaidRandom != null) {
                    subscriber.onNext(new Product(activity, productOrPaidRandom, ""));
                    subscriber.onCompleted();
                    return;
                }
            }
            subscriber.onError(new ErrorMessageException(R.string.error_all_catalog_items_unlocked));
        });
    }

    /**
     * Chooses the product source by provider, then in the background refreshes SKUs before
     * filtering. A refresh failure is fatal only when no active SKU is known yet; otherwise the
     * SKUs already loaded are used.
     */
    public Observable<ProductListInfo[]> getProducts(final ProductSkuType type, final User user) {

        Observable<ProductListInfo[]> productsObservable;

        if (configuration.paymentProvider() == PaymentMethod.Id.Google) {
            productsObservable = googlePlayInApp.get().getPurchasableProducts(true);
        } else {
            productsObservable = getProductsFromServer();
        }

        // Copy into a final variable so the lambda below can capture it.
        final Observable<ProductListInfo[]> finalProductsObservable = productsObservable;

        return RxUtils.background(subscriber -> {
            try {
                updateSkuInternal(false);
            } catch (Throwable e) {
                if (ProductSku.getAllActiveNames().isEmpty()) {
                    subscriber.onError(e);
                    return;
                }
            }

            finalProductsObservable
                    .map(result -> filterProducts(result, type, user))
                    .subscribe(new RxSubscriberSafe<ProductListInfo[]>(subscriber));

        });

    }

    public int getPurchaseDialogOpenCount() {
        return preferences.getInt(KEY_PURCHASE_DIALOG_OPENS, 0);
    }

    /**
     * Returns null on any failure, unlike the empty status for a null user or a reply that fails
     * the check. The nonce is an MD5 hash of two random longs and the current time. Only network
     * errors go unlogged.
     */
    @WorkerThread
    public PurchasedStatus getPurchasedStatus(final User user) {
        try {
            if (user == null) {
                return PurchasedStatus.createEmpty();
            }

            final JSONObject request = createPaymentsRequest("active");
            final String nonce = CryptUtils.hash("p5d:" + nonceRandom.nextLong() + ":" + nonceRandom.nextLong() + ":" + new Date().getTime(), "MD5");

            request.put("uid", user.id);
            request.put("nonce", nonce);

            final Response response = userManager.executeApiWithUser(user, () -> api.payments(request));

            if (!response.hasError()) {

                final JSONObject json = new JSONObject(CryptUtils.decrypt(response.getData().getString("data")));

                // The decrypted reply must echo this user's id and this request's nonce; otherwise
                // an empty status is returned, so a reply replayed from another request or user is
                // not accepted.
                if (json.getInt("uid") == user.id && nonce.equals(json.getString("nonce"))) {
                    return PurchasedStatus.parse(formatter, json);
                }

                return PurchasedStatus.createEmpty();
            }
        } catch (final Throwable e) {
            if (!ErrorMessageException.isNetworkError(application, e)) {
                logRecordManager.get().saveAndPost(new LogRecord("purchased_status", null, e));
            }
        }

        return null;
    }

    public String[] getSupportedGooglePlayBillingTypes() {
        return googlePlayInApp.get().getSupportedBillingTypes();
    }

    /**
     * Returns distinct orders, by equals, from rows in the given state other than Consumed. Rows
     * without an order, or whose order fails to parse, are skipped.
     */
    @WorkerThread
    public Order[] getUnconsumedFinishedOrders(final Payment.State state) {
        synchronized (lock) {
            final List<Payment> items = new Select()
                    .from(Payment.class)
                    .where("state = ? AND state != ?", state.id, Payment.State.Consumed.id)
                    .execute();

            final List<Order> result = new ArrayList<>();

            for (final Payment item : items) {
                if (!item.hasOrder()) {
                    continue;
                }

                try {
                    final Order order = item.createOrder();
                    if (!result.contains(order)) {
                        result.add(order);
                    }
                } catch (JSONException e) {
                    //ignore
                }
            }

            return result.toArray(new Order[0]);
        }
    }

    /**
     * Tries to identify the server account from the device's orders. SKUs are refreshed first,
     * ignoring failure, and nothing is sent when no SKU is known at all.
     */
    @WorkerThread
    public User getUserUsingOrders() {

        try {
            updateSkuInternal(false);
        } catch (final Throwable ignored) {
        }

        if (ProductSku.getAll().length > 0) {
            return getUserUsingOrders(getAllOrders());
        }

        return null;
    }

    @WorkerThread
    public boolean hasActive(PaymentMethod method) {
        synchronized (lock) {
            return getActive(method) != null;
        }
    }

    public void incrementPurchaseDialogOpenCount() {
        preferences.edit().putInt(KEY_PURCHASE_DIALOG_OPENS, getPurchaseDialogOpenCount() + 1).apply();
    }

    /**
     * Warms the SKU list; when the download fails, the cached copy is used, and failures of both
     * are swallowed.
     */
    @WorkerThread
    public void initialize() {
        try {
            updateSkuInternal(false);
        } catch (Throwable ignored) {
        }
    }

    @WorkerThread
    public boolean isPaymentConsumed(final Order order) {
        synchronized (lock) {
            final Payment payment = getPayment(order);
            return payment != null && payment.state == Payment.State.Consumed.id;
        }
    }

    public boolean isPaymentFinishedOrValidated(Order order) {
        final Payment payment = getPayment(order);
        return payment != null && (payment.state == Payment.State.Finished.id || payment.state == Payment.State.Validated.id);
    }

    public void onCreate(final Activity activity) {
        getPaymentMethod().onCreate(activity);
    }

    public void onDestroy() {
        getPaymentMethod().onDestroy();
    }

    public void onResume() {
        getPaymentMethod().onResume();
    }

    /**
     * Creates and saves a Started row, priced from product when given. The row id is what
     * setFinished and paymentWaitForResult take.
     */
    @WorkerThread
    public Payment paymentStart(PaymentMethod method, @Nullable Product product) {
        synchronized (lock) {
            final Payment payment = new Payment();
            payment.dateStarted = new Date();
            payment.setMethod(method);
            payment.state = Payment.State.Started.id;
            payment.setPrice(product);
            payment.save();
            return payment;
        }
    }

    /**
     * Loads a row by id and throws a RuntimeException when it is missing, so callers never see
     * null.
     */
    @WorkerThread
    private Payment getPayment(final long paymentId) {
        synchronized (lock) {
            final Payment payment = new Select()
                    .from(Payment.class)
                    .where("id = ?", paymentId)
                    .executeSingle();

            if (payment == null) {
                throw new RuntimeException("Payment not found: " + paymentId);
            }

            return payment;
        }
    }

    /**
     * Sends every order as JSON with the "user" action. It returns a User only when the decrypted
     * reply holds both id and hash, and every failure gives null.
     */
    @WorkerThread
    private User getUserUsingOrders(final OrderList orders) {
        try {
            final JSONObject request = createPaymentsRequest("user");
            final JSONArray array = new JSONArray();
            for (Order order : orders.getList()) {
                array.put(order.toJSON());
            }
            request.put("data", array);

            final Response response = api.payments(request);
            if (!response.hasError()) {
                final JSONObject json = new JSONObject(CryptUtils.decrypt(response.getData().getString("crypted")));
                if (json.has("user")) {
                    final JSONObject userJson = json.getJSONObject("user");
                    if (userJson.has("id") && userJson.has("hash")) {
                        return new User(userJson.getLong("id"), userJson.getString("hash"));
                    }
                }
            }
        } catch (Throwable e) {
            //ignore
        }
        return null;
    }

    /**
     * Polls the row every 250 ms on a new thread, reloading it under lock on each pass. Once the
     * row has an order, a pending state ends with an error; otherwise the order is validated, and
     * success emits it and starts synchronizeOrders. A stored error without an order also ends the
     * stream. The lock is released during the sleep so setFinished can update the row; the loop
     * ends only when an order or error appears.
     */
    @MainThread
    public Observable<Order> paymentWaitForResult(long paymentId, final User user) {
        return RxUtils.backgroundNewThread(subscriber -> {
            while (true) {
                synchronized (lock) {

                    final Payment payment = getPayment(paymentId);

                    if (payment.hasOrder()) {

                        final int state = payment.state;

                        if (state == Payment.State.StartedAndPending.id) {
                            subscriber.onError(new ErrorMessageException(R.string.purchase_is_pending));
                            return;
                        }

                        final Order order;
						
						try {
							order = payment.createOrder();
						} catch (Throwable e) {
							subscriber.onError(e);
							return;
						}

                        try {
                            // Any exception from validation falls through to the validation-failed
                            // error below, the same as a null time.
                            final Long time = validateOrder(order, UserManager.getUserId(user));
                            if (time != null) {
                                subscriber.onNext(order);
                                subscriber.onCompleted();
                                // Runs after completion so the subscriber gets the order without
                                // waiting for the sync, which starts its own thread.
                                synchronizeOrders();
                                return;
                            }
                        } catch (Throwable e) {
                            //ignore
                        }
                        subscriber.onError(new ErrorMessageException(R.string.error_purchase_validation_failed));
                        return;
                    }

                    if (payment.error != null) {
                        subscriber.onError(new Exception(payment.error));
                        return;
                    }
                }

                SystemUtils.sleepQuiet(250);
            }
        });
    }

    /**
     * Returns the payment id reported by the method, which callers pass to waitForPaymentToFinish.
     */
    public long purchase(final User user, final Product product, final Activity activity) {
        return getPaymentMethod().paymentStart(activity, user, product);
    }

    /**
     * Refreshes SKUs, ignoring failure, then asks the method to refresh. When it reports true,
     * completion waits for the method's order sync. ErrorMessageException is passed on unchanged
     * so its user message survives; other errors are wrapped.
     */
    @MainThread
    public Observable<Void> refreshPayments() {
        return RxUtils.background(subscriber -> {
            try {
                updateSkuInternal(false);
            } catch (Throwable e) {
                //ignore
            }

            try {
                final PaymentMethod paymentMethod = getPaymentMethod();
                if (paymentMethod.refreshPayments()) {
                    getPaymentMethod().synchronizeOrders().subscribe(new RxSubscriberSafe<Void>() {
                        @Override
                        public void onCompleted() {
                            subscriber.onCompleted();
                        }

                        @Override
                        public void onErrorSafe(Throwable e) {
                            subscriber.onError(new Exception("Refresh 2 failed", e));
                        }

                        @Override
                        public void onNext(Void aVoid) {

                        }
                    });
                } else {
                    subscriber.onCompleted();
                }

            } catch (ErrorMessageException e) {
                subscriber.onError(e);
            } catch (Throwable e) {
                subscriber.onError(new Exception("Refresh failed", e));
            }
        });
    }

    /**
     * Closes a Started or StartedAndPending row and throws if it is already finished. The error
     * text comes from ErrorMessageException when one can be extracted, else from getMessage. The
     * state becomes Finished without an error and Failed with one.
     */
    @WorkerThread
    public void setFinished(Order order, Throwable error, long paymentId) {
        synchronized (lock) {
            final Payment payment = getPayment(paymentId);

            if (payment.dateFinished != null || (payment.state != Payment.State.Started.id && payment.state != Payment.State.StartedAndPending.id)) {
                throw new RuntimeException("Payment already finished");
            }

            final boolean isPending = payment.state == Payment.State.StartedAndPending.id;

            try {
                // For a pending row, an error paired with a missing or different order is replaced
                // by "Invalid pending payment"; an order that cannot be parsed from the row gives
                // "Failed to create pending payment".
                if (isPending && error != null && (order == null || !order.equals(payment.createOrder()))) {
                    error = new IOException("Invalid pending payment");
                }
            } catch (JSONException e) {
                error = new IOException("Failed to create pending payment");
            }

            payment.dateFinished = new Date();

            if (error != null) {
                final ErrorMessageException exception = ErrorMessageException.extract(error);
                if (exception != null) {
                    payment.error = exception.getMessageRaw(application);
                } else {
                    payment.error = error.getMessage();
                }
            }

            if (payment.state == Payment.State.Started.id || isPending) {
                payment.state = (error == null ? Payment.State.Finished : Payment.State.Failed).id;
            }

            // Pending rows already hold their order from setPaymentPending, so only non-pending
            // rows get the order attached here.
            if (!isPending) {
                try {
                    payment.setOrder(order);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            payment.save();
        }
    }

    /**
     * Finishes the newest Started row of the method. With no such row and no order it returns
     * quietly; with no row and creation not allowed it throws. Otherwise it starts a new row
     * priced from the first product matching the order's SKU, with a null price when that lookup
     * fails, and finishes it.
     */
    @WorkerThread
    public void setFinishedActive(PaymentMethod method, Order order, Throwable e, boolean createNewIfDoesntExist) {
        synchronized (lock) {

            Payment payment = new Select()
                    .from(Payment.class)
                    .where("method = ? AND state = ?", method.getId().getId(), Payment.State.Started.id)
                    .orderBy("id DESC")
                    .limit(1)
                    .executeSingle();

            if (payment == null) {

                if (order == null) {
                    // Ignore if both payment and result do not exist
                    return;
                }

                if (!createNewIfDoesntExist) {
                    throw new RuntimeException("Active payment not found");
                }

                Product[] products = new Product[0];
                try {
                    products = method.getProducts(order.getSku().name);
                } catch (Throwable ee) {
                    logRecordManager.get().saveAndPost(new LogRecord("payment_finished_failed", order.data, ee));
                }
                payment = paymentStart(method, (products.length > 0 ? products[0] : null));
            }

            setFinished(order, e, payment.getId());
        }
    }

    @WorkerThread
    private void setPaymentState(long paymentId, Payment.State state) {
        synchronized (lock) {
            final Payment payment = getPayment(paymentId);
            if (payment != null) {
                payment.state = state.id;
                payment.save();
            }
        }
    }

    /**
     * setPaymentState takes the lock itself, so this needs no synchronized block.
     */
    public void setPaymentConsumed(Order order) {
        setPaymentState(order, Payment.State.Consumed);
    }

    /**
     * Does nothing when a pending row with an equal order exists, so repeated calls are harmless.
     * Otherwise it reuses the newest Started row, or a new one, marks it StartedAndPending and
     * stores the order. JSON errors are dropped.
     */
    @WorkerThread
    public void setPaymentPending(final PaymentMethod method, final Order order) {
        try {
            synchronized (lock) {
                if (getPendingPayment(method, order) != null) {
                    return;
                }

                Payment payment = getActive(method);
                if (payment == null) {
                    payment = new Payment();
                    payment.dateStarted = new Date();
                    payment.setMethod(method);
                }

                payment.state = Payment.State.StartedAndPending.id;
                payment.setOrder(order);
                payment.save();
            }
        } catch (JSONException e) {
            //ignore
        }
    }

    /**
     * First loads SKUs from the cache on the calling thread, so known SKUs are ready at once.
     * Then, on a new thread, it downloads the list and starts the method's order sync. The
     * subscriber completes without waiting for that sync, and the call itself returns immediately.
     */
    public void synchronizeOrders() {
        try {
            updateSkuInternal(true);
        } catch (Throwable ignored) {
        }

        RxUtils.backgroundNewThread(subscriber -> {
            try {
                updateSkuInternal(false);
            } catch (Throwable ignored) {
            }

            getPaymentMethod()
                    .synchronizeOrders()
                    .subscribe(new RxSubscriberSafe<Void>() {
                    });
            subscriber.onCompleted();
        }).subscribe(new RxSubscriberSafe<Object>() {
        });
    }

    /**
     * Merges orders reported by the method into the table. An existing row is matched by equal
     * order; otherwise a new row is stamped as started and finished now, and set Finished for a
     * non-null order under the Google method. Started rows become Finished, and the order is
     * written again on each call.
     */
    @WorkerThread
    public void updateOrders(PaymentMethod method, Order[] orders) {
        synchronized (lock) {
            final PaymentsWithOrders withOrders = getPaymentsWithOrdersInternal(null);

            for (Order order : orders) {
                Payment payment;

                if (withOrders.contains(order)) {
                    payment = withOrders.get(order);
                } else {
                    payment = new Payment();
                    payment.dateStarted = payment.dateFinished = new Date();
                    payment.setMethod(method);
                    if (order != null && payment.method == PaymentMethod.Id.Google.getId()) {
                        payment.state = Payment.State.Finished.id;
                    }
                }

                if (payment != null) {
                    if (payment.state == Payment.State.Started.id) {
                        payment.state = Payment.State.Finished.id;
                    }

                    try {
                        payment.setOrder(order);
                    } catch (JSONException e) {
                        //ignore
                    }
                    payment.save();
                }
            }
        }
    }

    /**
     * Validates the order with the server and returns the purchase time that
     * formatter.timestampUtc parses from cdate. The row becomes Validated only when the method
     * reports the order delivered. Each other outcome stores an error on the row and returns null,
     * and transport errors are stored and then rethrown.
     */
    @WorkerThread
    public Long validateOrder(final Order order, final long userId) throws Throwable {

        final String hash = userId + "_" + order.signature;

        Pair<Long, String> cached;

        synchronized (cacheValidateOrder) {
            if (cacheValidateOrder.containsKey(hash)) {
                cached = cacheValidateOrder.get(hash);
            } else {
                cached = null;
            }
        }

        String crypted;

        // 3600000 ms is one hour. Example: a reply cached at minute 0 is reused at minute 59 and
        // fetched again at minute 60.
        if (cached == null || System.currentTimeMillis() - cached.first >= 3600000) {
            Response response;
            try {
                response = requestPaymentAction(order, userId, null);
            } catch (Throwable e) {
                setPaymentError(order, e);
                throw e;
            }

            if (response.hasError() || !response.getData().has("crypted")) {
                setPaymentError(order, new Exception("No data"));
                return null;
            }

            crypted = response.getData().getString("crypted");

            synchronized (cacheValidateOrder) {
                // Only a fetched reply with data is cached. It is decrypted and checked on every
                // call, so a cached reply that fails the checks keeps failing until it expires.
                cacheValidateOrder.put(hash, new Pair<>(System.currentTimeMillis(), crypted));
            }
        } else {
            crypted = cached.second;
        }

        final String data = CryptUtils.decrypt(crypted);

        if (!data.isEmpty()) {
            final JSONObject json = formatter.json(data);
            if (json.has("success") && "true".equals(json.getString("success")) && json.has("purchase")) {
                final JSONObject purchase = json.getJSONObject("purchase");
                if (purchase.has("id") && purchase.has("cdate")) {
                    final Long time = formatter.timestampUtc(purchase.getString("cdate"));
                    // The server's success alone is not enough; the method must also confirm
                    // delivery before the state changes.
                    if (getPaymentMethod().isOrderDelivered(order)) {
                        setPaymentState(order, Payment.State.Validated);
                        return time;
                    } else {
                        setPaymentError(order, new Exception("Acknowledge failed"));
                    }
                } else {
                    setPaymentError(order, new Exception("Invalid data - ic:" + (json.has("id") ? "1" : "0") + ":" + (json.has("cdate") ? "1" : "0")));
                }
            } else {
                setPaymentError(order, new Exception("Invalid data - sp:" + (json.has("success") ? "1" : "0") + ":" + (json.has("purchase") ? "1" : "0")));
            }
        } else {
            setPaymentError(order, new Exception("Corrupted data"));
        }

        return null;
    }

    /**
     * Checks license data and its signature with the server, sending app and device details. It
     * returns true only when the decrypted reply has success "true". A network
     * ErrorMessageException is rethrown so the caller can tell an outage from a refusal, while
     * other errors give false. Errors while building the request happen before the try and
     * propagate.
     */
    @WorkerThread
    public boolean verifyLicense(final String data,
                                 final String signature,
                                 final String deviceId) throws Throwable {
        final JSONObject info = new JSONObject();
        info.put("application", application.getPackageName());
        info.put("application_version", SystemUtils.getApplicationVersionCode(application));
        info.put("operating_system", SystemUtils.android());
        info.put("device", SystemUtils.device());
        info.put("device_id", deviceId);

        final JSONObject request = createPaymentsRequest(null);
        request.put("signature", signature);
        request.put("data", data);
        request.put("info", info);
        request.put("installation", installationManager.getInstallationHashInstant());

        try {
            final Response response = api.payments(request);

            if (!response.hasError() && response.getData().has("crypted")) {

                final String crypted = CryptUtils.decrypt(response.getData().getString("crypted"));

                if (!crypted.isEmpty()) {
                    final JSONObject json = formatter.json(crypted);
                    return json.has("success") && "true".equals(json.getString("success"));
                }
            }
        } catch (final ErrorMessageException e) {
            if (ErrorMessageException.isWithCode(e, R.string.error_network)) {
                throw e;
            }
        } catch (final Throwable e) {
            return false;
        }

        return false;
    }

    /**
     * After the method reports the finished order, it refreshes the user's paid state and then
     * emits the same order.
     */
    public Observable<Order> waitForPaymentToFinish(final User user, final long paymentId) {
        return getPaymentMethod()
                .paymentWaitForFinish(user, paymentId)
                .flatMap(order -> userManager.refreshPaid(user).map(user1 -> order));
    }

    /**
     * Maps each payment to its parsed order; lookups by order scan the values, so each call is
     * linear in the number of rows.
     */
    public static class PaymentsWithOrders {

        private final Map<Payment, Order> map = new HashMap<>();

        public boolean contains(Order order) {
            return map.containsValue(order);
        }

        /**
         * When several payments hold equal orders, the one returned depends on HashMap iteration
         * order.
         */
        public Payment get(Order order) {
            if (order != null) {
                for (final Payment key : map.keySet()) {
                    if (order.equals(map.get(key))) {
                        return key;
                    }
                }
            }

            return null;
        }

        /**
         * Private, so only PaymentManager builds it; rows whose order fails to parse are left out
         * of the map.
         */
        private PaymentsWithOrders(List<Payment> payments) {
            if (payments != null) {
                for (Payment payment : payments) {
                    try {
                        final Order order = payment.createOrder();
                        map.put(payment, order);
                    } catch (JSONException e) {
                        //ignore
                    }
                }
            }
        }

    }

}
