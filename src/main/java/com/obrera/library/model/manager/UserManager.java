/*
 * Keeps track of the signed-in user for the whole app and handles the work tied to that user. This
 * covers sign-in by password, stored hash or external service, automatic sign-in from a remembered
 * account, sign-up, sign-out, wiping private data, profile edits, promo codes, user messages, and
 * paid status built from the server account, on-device orders and licensing. Network work runs in
 * RxJava observables from RxUtils.background. Every sign-in path goes through the private
 * login(ApiUserRequest, …), then loginComplete and setLoggedIn, which store the user, move guest
 * projects, start synchronization and refresh paid status. The monitor lock guards the current
 * user, its stored copy and the per-product payment holders. The monitor lockApi serializes API
 * calls, so executeApiWithUser can refuse a request once another user is current. initialize loads
 * the stored user; until it has run, loggedIn stays null.
 */
package com.obrera.library.model.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;
import android.util.Pair;

import androidx.annotation.StringRes;
import androidx.annotation.WorkerThread;
import androidx.core.content.ContextCompat;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.FragmentController;
import com.obrera.library.activity.fragment.projects.Projects;
import com.obrera.library.activity.helper.HelperActivityMainStartup;
import com.obrera.library.activity.helper.auth.HelperAuth;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.api.ObreRa;
import com.obrera.library.api.Response;
import com.obrera.library.api.ResponseException;
import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.LogRecord;
import com.obrera.library.model.User;
import com.obrera.library.model.UserMessage;
import com.obrera.library.model.UserRemembered;
import com.obrera.library.model.converter.json.from.ToUser;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.catalog.CatalogItem;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.model.manager.managedfiles.ManagedFileManager;
import com.obrera.library.model.manager.statistics.StatisticsManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEvent;
import com.obrera.library.model.manager.statistics.events.StatisticsEventAuthentication;
import com.obrera.library.model.manager.synchronization.SynchronizationManager;
import com.obrera.library.model.manager.unlockeditems.UnlockedItemManager;
import com.obrera.library.model.manager.unlockeditems.UnlockedItemNotification;
import com.obrera.library.model.manager.user.UserEmptyEmail;
import com.obrera.library.model.manager.user.UserRemember;
import com.obrera.library.model.manager.user.UserRememberRetryOnOnline;
import com.obrera.library.model.manager.user.UserSocial;
import com.obrera.library.model.manager.user.UserStorage;
import com.obrera.library.model.payments.Order;
import com.obrera.library.model.payments.PaymentManager;
import com.obrera.library.model.payments.PaymentOnDeviceHolder;
import com.obrera.library.model.payments.ProductSku;
import com.obrera.library.model.payments.ProductSkuType;
import com.obrera.library.model.payments.PurchasedStatus;
import com.obrera.library.model.payments.paymentmethod.PaymentMethod;
import com.obrera.library.services.ContextCache;
import com.obrera.library.services.Events;
import com.obrera.library.services.bitmaploader.background.BitmapLoaderCache;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;
import com.obrera.library.services.exceptions.ErrorMessageException;
import com.obrera.library.services.image.Image;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.services.utility.JsonUtils;
import com.obrera.library.services.utility.SystemUtils;
import com.obrera.library.services.utility.TempFile;

import dagger.Lazy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

import rx.Observable;
import rx.Subscriber;

@Singleton
public class UserManager implements Manager {

    /**
     * A catalog order counts as forever once its remaining days reach this value;
     * isPaidOnUserPaymentProviderForCatalogForever compares against it.
     */
    public static final int UNLIMITED_DAYS = 720;
    /**
     * Id that getUserId and getLoggedInId report for a null user.
     */
    public static final long ANONYMOUS_USER_ID = 0;
    /**
     * JSON key for the user id, used in the delete-private-data request and as the installation
     * field updated in loginComplete.
     */
    public static final String FIELD_USER = "user_id";
    /**
     * Keys in the shared preferences; clearPrivateDataOnDevice removes them along with all other
     * preferences.
     */
    private static final String KEY_REQUEST_MODELS_DOWNLOAD = "RequestModelsDownload";
    private static final String KEY_USER_PAYMENTS_UPDATED = "UserPaymentsUpdated";
    private static final String KEY_AUTHENTICATIONS = "authentications";
    private static final String KEY_USER_MESSAGES = "UserMessages";
    private static final String KEY_USER_MESSAGES_REQUEST = "UserMessagesRequest";

    /**
     * A null user maps to ANONYMOUS_USER_ID, so callers can compare ids without checking for null.
     */
    public static long getUserId(User user) {
        return user == null ? ANONYMOUS_USER_ID : user.id;
    }

    /**
     * Sign-in failures, all IOExceptions through UserSignInException. remember() treats Missing,
     * Empty and Failed as reasons to try automatic sign-up. login maps server messages onto
     * TooOften and Failed.
     */
    public static class UserSignInEmpty extends UserSignInException { public UserSignInEmpty() { super("Empty user"); }}
    public static class UserSignInTooOften extends UserSignInException {}
    public static class UserSignInMissing extends UserSignInException {}
    public static class UserSignInFailed extends UserSignInException {}
    public static class UserSignInException extends IOException { public UserSignInException() {} public UserSignInException(String message) { super(message); } }

    /**
     * Dependencies wrapped in dagger Lazy are created on their first get(), so every use below
     * goes through get().
     */
    @Inject protected Lazy<LogRecordManager> logRecordManager;
    @Inject protected Lazy<DatabaseManager> databaseManager;
    @Inject protected Lazy<ProjectManager> projectManager;
    @Inject protected Lazy<FolderManager> folderManager;
    @Inject protected Lazy<MenuManager> menuManager;
    @Inject protected Lazy<ManagedFileManager> managedFileManager;
    @Inject protected Lazy<UserRemember> userManagerRemember;
    @Inject protected Lazy<UnlockedItemNotification> unlockedItemNotification;
    @Inject protected Lazy<Application> application;
    @Inject protected Lazy<StatisticsManager> statisticsManager;
    @Inject protected Lazy<PaymentManager> paymentManager;
    @Inject protected Lazy<SnapshotManager> snapshotManager;

    /**
     * Injected directly rather than lazily.
     */
    @Inject protected UserSocial userSocial;
    @Inject protected UserEmptyEmail userEmptyEmail;
    @Inject protected UserStorage userStorage;
    @Inject protected BuiltInDataManager builtInDataManager;
    @Inject protected SynchronizationManager synchronizationManager;
    @Inject protected UnlockedItemManager unlockedItemManager;
    @Inject protected ImageManager imageManager;
    @Inject protected MessageManager messageManager;

    @Inject protected ApplicationConfiguration configuration;
    @Inject protected SharedPreferences preferences;
    @Inject protected InstallationManager installationManager;
    @Inject protected ObreRa api;
    @Inject protected Formatter formatter;

    /**
     * Receives this manager. remember() registers it when remembering is unfinished and the device
     * is offline, and loginComplete unregisters it once remembering is complete.
     */
    private final UserRememberRetryOnOnline rememberRetryOnOnline = new UserRememberRetryOnOnline(this);
    /**
     * One converter shared by all sign-in, sign-up and refresh paths; refreshUser calls it while
     * holding lock.
     */
    private final ToUser parserUser = new ToUser();
    /**
     * Guards loggedIn, the write of the stored user and helpersUserPayment.
     */
    private final Object lock = new Object();
    /**
     * Serializes every request made through executeApi and executeApiWithUser. In loginComplete it
     * also keeps the user switch and the purchased-status read together, so no API call runs
     * between them.
     */
    private final Object lockApi = new Object();
    /**
     * Product to buy once the next sign-in finishes; setLoggedIn posts a purchase event for it and
     * then resets it to null.
     */
    private ProductSkuType purchaseAfterLoginProduct = null;
    /**
     * The signed-in user, or null for a guest; readers go through getLoggedIn under lock.
     */
    private User loggedIn = null;
    /**
     * Set through setPaidByLicense; getIsPaidByLicense uses it only when a licensing type other
     * than None is configured.
     */
    private boolean licensed = false;
    /**
     * Makes initialize run its body at most once.
     */
    private boolean initialized = false;

    /**
     * One on-device payment holder per product type, created on first request.
     * setNotPaidOnUserPaymentProvider() without arguments resets only the types created so far.
     */
    private Map<ProductSkuType, PaymentOnDeviceHolder> helpersUserPayment = new HashMap<>();

    @Inject
    public UserManager() {
    }

    /**
     * Runs HelperAuth.clear for the external sign-in services on the thread pool and emits no
     * items.
     */
    private Observable<Void> clearPrivateExternalSignIn(final Activity activity) {
        return RxUtils.fromRunnableVoid(() -> HelperAuth.clear(activity, this, userSocial, configuration)).subscribeOn(RxSchedulers.threadPool);
    }

    /**
     * Asks the server to delete the data of this installation and, when a user is given, of that
     * account, using the password as confirmation. It fails early when there is neither an
     * installation hash nor a user. An error reply becomes an exception holding the error code and
     * message, and any Throwable is wrapped so the subscriber always gets an Exception.
     */
    private Observable<Void> clearPrivateDataOnServer(final User user, final String password) {
        return RxUtils.background(subscriber -> {
            try {
                final String installation = installationManager.getInstallationHashInstant();
                if (installationManager.isEmpty(installation) && user == null) {
                    subscriber.onError(new Exception("No data to delete"));
                } else {
                    final JSONObject post = new JSONObject();
                    post.put("installation_hash", installation);

                    if (user != null) {
                        post.put(FIELD_USER, user.id);
                        post.put("user_password", password);
                    }

                    final Response response = api.deletePrivateData(post);
                    if (!response.hasError()) {
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new Exception(response.getError() + ": " + response.getErrorMessage()));
                    }
                }
            } catch (Throwable error) {
                subscriber.onError(error instanceof Exception ? error : new Exception(error));
            }
        });
    }

    /**
     * Wipes local state in this order: statistics, database, projects, all shared preferences,
     * startup helper state, then every entry in the app files directory except the excluded ones.
     * FileUtils.deleteQuietly also removes directories with their contents and never throws on
     * failure.
     */
    private Observable<Void> clearPrivateDataOnDevice(final Activity activity) {
        return RxUtils.background(subscriber -> {
            try {
                statisticsManager.get().clear(activity);
                databaseManager.get().clear();
                projectManager.get().clear();

                preferences.edit().clear().apply();
                HelperActivityMainStartup.clear();

                final File directory = application.get().getFilesDir();
                if (directory != null) {
                    // built-in databases and the bitmap cache survive the wipe
                    final List<File> exclude = Arrays.asList(
                            builtInDataManager.getDatabaseFile(true),
                            builtInDataManager.getDatabaseFile(false),
                            BitmapLoaderCache.getDatabaseFile(application.get())
                    );

                    // List.contains uses File.equals, which compares abstract paths, so an entry
                    // survives only when its path equals one of the excluded files.
                    for (File file : directory.listFiles()) {
                        if (!exclude.contains(file)) {
                            FileUtils.deleteQuietly(file);
                        }
                    }
                }
                subscriber.onCompleted();
            } catch (Throwable error) {
                subscriber.onError(new Exception(error));
            }
        });
    }

    /**
     * concat subscribes to each step only after the previous one completes. The order is: sign out
     * of external services, delete server data, log out, then wipe the device. An error in any
     * step ends the chain, so the later steps do not run.
     */
    public Observable<Void> clearPrivateData(final Activity activity, final User user, final String password) {
        return Observable.concat(
                clearPrivateExternalSignIn(activity),
                clearPrivateDataOnServer(user, password),
                logout(),
                clearPrivateDataOnDevice(activity)
        );
    }

    /**
     * Signs in with a stored hash, sending isLoggedIn as 1 or 0. On a reply without an error, the
     * hash is put into the info object, so the converter sees it next to the rest of the user
     * data.
     */
    public Observable<User> login(final String hash, final Class<? extends FragmentController> viewToOpen, boolean isLoggedIn) {
        return login(() -> {
            final Response response = api.signIn(hash, "android", isLoggedIn ? 1 : 0);
            if (!response.hasError() && response.getData().has("info")) {
                response.getData().getJSONObject("info").put("hash", hash);
            }
            return response;
        }, viewToOpen);
    }

    /**
     * Email and password sign-in that opens Projects afterwards. A JSONException while building
     * the body comes back as an error observable instead of being thrown.
     */
    public Observable<User> login(final String username, final String password) {
        try {
            final JSONObject post = new JSONObject();
            post.put("email", username);
            post.put("pass", password);
            post.put("from", "android");
            post.put("autologout", true);
            post.put("package", application.get().getPackageName());

            return login(() -> api.signIn(post), Projects.class);
        } catch (JSONException exception) {
            return Observable.error(exception);
        }
    }

    /**
     * External-service sign-in; UserSocial builds and sends the request.
     */
    public Observable<User> login(final Events.AuthExternal.Service service, final String token, final String secret, final String parentId, final Class<? extends FragmentController> viewToOpen) {
        return login(() -> userSocial.requestSignIn(service, token, secret, parentId), viewToOpen);
    }

    /**
     * Stored in preferences; loginComplete resets it to false on every sign-in.
     */
    public void setRequestModelsDownloadShown(boolean shown) {
        preferences.edit().putBoolean(KEY_REQUEST_MODELS_DOWNLOAD, shown).apply();
    }

    public boolean getRequestModelsDownloadShown() {
        return preferences.getBoolean(KEY_REQUEST_MODELS_DOWNLOAD, false);
    }

    /**
     * True when a snapshot order is stored on the device. It is also true when the current user is
     * paid from any source and the configuration lets purchases unlock items and lets a catalog
     * purchase unlock rendering on the device.
     */
    public boolean getHasPaidSnapshotsOnDevice() {
        return (
                getUserPaymentProvider(ProductSkuType.TYPE_SNAPSHOT).isPaid() ||
                        (getIsPaidFromAnySource(getLoggedIn()) && configuration.purchaseUnlocksItems() && configuration.purchaseOfCatalogUnlocksRenderOnDevice())
        );
    }

    /**
     * Creates and caches the holder for a product on first request; the lock stops two threads
     * from creating two holders for one product.
     */
    private PaymentOnDeviceHolder getUserPaymentProvider(final ProductSkuType product) {
        synchronized (lock) {
            if (!helpersUserPayment.containsKey(product)) {
                helpersUserPayment.put(product, new PaymentOnDeviceHolder(preferences, product));
            }

            return helpersUserPayment.get(product);
        }
    }

    /**
     * Throws MissingSkuException when the order's SKU is unknown.
     */
    private PaymentOnDeviceHolder getUserPaymentProvider(final Order order) throws ProductSku.MissingSkuException {
        return getUserPaymentProvider(order.getSku().type);
    }

    /**
     * Reads the stored catalog order as a pair of SKU name and purchase time in milliseconds. It
     * returns 0 for no order, an unknown SKU or a SKU without a number, and a forever SKU returns
     * its number unchanged. Otherwise the number counts as days: a 30-day order bought 10.5 days
     * ago has 19.5 days left and reports 19. Any positive remainder under one day reports 1, and
     * an expired order reports 0.
     */
    public int getDaysRemainingOnUserPaymentProviderForCatalog() {
        final Pair<String, Long> order = getUserPaymentProvider(ProductSkuType.TYPE_CATALOG).getOrder();

        if (order == null || order.first == null || order.second == null) return 0;

        final ProductSku sku;
        try {
            sku = ProductSku.get(order.first);
        } catch (ProductSku.MissingSkuException exception) {
            return 0;
        }

        final Integer days = sku.getNumber();

        if (days == null) return 0;
        if (sku.isCatalogForever()) return days;

        // days is multiplied by long constants, so the millisecond total is computed in long and
        // does not overflow int.
        final long time = order.second + (days * 1000L * 60L * 60L * 24L);
        final long timeRemaining = time - new Date().getTime();

        if (timeRemaining > 0) {
            return (int) Math.max(1, timeRemaining / (1000L * 60L * 60L * 24L));
        } else {
            return 0;
        }
    }

    public boolean isPaidOnUserPaymentProviderForCatalog() {
        return getUserPaymentProvider(ProductSkuType.TYPE_CATALOG).isPaid();
    }

    /**
     * Compares remaining days with UNLIMITED_DAYS, so a forever SKU counts only if its number is
     * at least 720.
     */
    public boolean isPaidOnUserPaymentProviderForCatalogForever() {
        return getDaysRemainingOnUserPaymentProviderForCatalog() >= UNLIMITED_DAYS;
    }

    /**
     * Text of the stored catalog and snapshot orders, joined by a comma.
     */
    public String getOrdersOnDeviceAsString() {
        return getUserPaymentProvider(ProductSkuType.TYPE_CATALOG).getOrderAsString() + ", " +
                getUserPaymentProvider(ProductSkuType.TYPE_SNAPSHOT).getOrderAsString();
    }

    /**
     * Kept until the next setLoggedIn finishes its paid refresh.
     */
    public void setAfterLoginPurchase(final ProductSkuType product) {
        purchaseAfterLoginProduct = product;
    }

    public void setPaidByLicense(final boolean paid) {
        licensed = paid;
    }

    /**
     * With licensing configured, the license flag decides. With no licensing, the user counts as
     * paid only when no payment provider is configured either.
     */
    public boolean getIsPaidByLicense() {
        final ApplicationConfiguration.Licensing type = configuration.licensingType();
        return
                type != ApplicationConfiguration.Licensing.None && licensed ||
                type == ApplicationConfiguration.Licensing.None && configuration.paymentProvider() == PaymentMethod.Id.None;
    }

    /**
     * Forever when the server account says so, or when the stored catalog order has at least
     * UNLIMITED_DAYS left.
     */
    public boolean getIsPaidForeverFromAnySource(final User user) {
        return getIsPaidForever(user) || isPaidOnUserPaymentProviderForCatalogForever();
    }

    /**
     * Paid when any of these holds: the server account is paid, a paid catalog order is stored on
     * the device, or a license applies.
     */
    public boolean getIsPaidFromAnySource(final User user) {
        return getIsPaid(user) || isPaidOnUserPaymentProviderForCatalog() || getIsPaidByLicense();
    }

    public boolean getIsPaid(final User user) {
        return user != null && user.isPaid();
    }

    public boolean getIsPaidForever(final User user) {
        return user != null && user.isPaidForever();
    }

    /**
     * Returns true without any lookup when purchases do not gate items, the item is not an ItemNs,
     * the user is paid from any source, or the item has no model id. For a catalog item marked
     * free, a false useOrRender allows use and a true one asks isUnlocked(model, true). For any
     * other model, isUnlocked gets useOrRender as given.
     */
    public boolean getCanUseItem(final User user, final Item item, final boolean useOrRender) {
        if (!configuration.purchaseUnlocksItems() || !(item instanceof ItemNs) || getIsPaidFromAnySource(user)) return true;

        final String model = ((ItemNs)item).getModelId();
        if (model == null) return true;

        final CatalogItem catalogItem = builtInDataManager.getCatalogItem(model);

        if (catalogItem != null && catalogItem.free) {
            return !useOrRender || unlockedItemManager.isUnlocked(model, true);
        } else {
            return unlockedItemManager.isUnlocked(model, useOrRender);
        }
    }

    /**
     * Every catalog item is usable when the user is paid from any source or when purchases do not
     * gate items.
     */
    public boolean canUseAllCatalogItems(final User user) {
        return getIsPaidFromAnySource(user) || !configuration.purchaseUnlocksItems();
    }

    /**
     * Refreshes payments while signed in until one refresh has completed. The flag is written only
     * on completion and only if a user is still signed in, so a failed refresh, or one that ends
     * after sign-out, runs again on a later call.
     */
    private void synchronizeUserPaymentsOnce() {
        if (!preferences.contains(KEY_USER_PAYMENTS_UPDATED) && getIsLoggedIn()) {
            paymentManager.get().refreshPayments().subscribe(new RxSubscriberSafe<Void>() {
                @Override
                public void onCompleted() {
                    if (getIsLoggedIn()) {
                        preferences.edit().putBoolean(KEY_USER_PAYMENTS_UPDATED, true).apply();
                    }
                }
            });
        }
    }

    /**
     * For a guest it emits a single null and completes at once. Otherwise it signs out on the
     * server and clears the user inside the same request under lockApi, so no other API call can
     * run between the two. If signOut throws, setLoggedIn is not reached and the error goes to the
     * subscriber.
     */
    public Observable<Void> logout() {
        return RxUtils.background(subscriber -> {
            final User loggedIn = getLoggedIn();
            if (loggedIn == null) {
                subscriber.onNext(null);
                subscriber.onCompleted();
                return;
            }

            try {
                executeApiWithUser(loggedIn, () -> {
                    final Response response = api.signOut();
                    setLoggedIn(null, false, false, Projects.class);
                    return response;
                });
                subscriber.onNext(null);
                subscriber.onCompleted();
            } catch (Throwable error) {
                subscriber.onError(error);
            }
        });
    }

    /**
     * Second half of every sign-in and sign-up. Under lockApi it makes the user current and reads
     * its purchased status, so queued API calls see the new user. Then it counts the
     * authentication, applies the paid status, resets the models-download flag, links the
     * installation to the user and syncs payments once. On failure it makes the user current again
     * before emitting the error. In both cases the unlocked-item notification is cancelled.
     */
    private Observable<User> loginComplete(final User user, final boolean registered, final boolean copyContent, final Class<? extends FragmentController> viewToOpen) {
        return RxUtils.background(subscriber -> {
            try {
                final PurchasedStatus purchasedStatus;

                synchronized (lockApi) {
                    setLoggedIn(user, registered, copyContent, viewToOpen);
                    purchasedStatus = paymentManager.get().getPurchasedStatus(user);
                }

                if (userManagerRemember.get().isRememberComplete()) {
                    rememberRetryOnOnline.unregister(application.get());
                }

                // Counter read by hasNeverAuthenticated; it starts at 0 when absent.
                preferences.edit().putInt(KEY_AUTHENTICATIONS, preferences.getInt(KEY_AUTHENTICATIONS, 0) + 1).apply();

                setupUserPaid(user, purchasedStatus);
                setRequestModelsDownloadShown(false);

                // Links the installation record to this user under the user_id field.
                installationManager.updateInstallation(UserManager.FIELD_USER, () -> user.id);

                synchronizeUserPaymentsOnce();

                subscriber.onNext(user);
                subscriber.onCompleted();
            } catch (Throwable error) {
                try {
                    synchronized (lockApi) {
                        setLoggedIn(user, registered, copyContent, viewToOpen);
                    }

                    subscriber.onError(error);
                } finally {
                    unlockedItemNotification.get().cancel();
                }
                return;
            }

            unlockedItemNotification.get().cancel();
        });
    }

    public UserRemembered getRememberedUserActive() throws JSONException {
        return userManagerRemember.get().getActive();
    }

    /**
     * The only place where the current user changes. The field and its stored copy change under
     * lock, and everything else runs outside it. When copyContent is set, existing projects move
     * to the user, with the second argument set to !registered. A null user clears folders and
     * projects; any other user starts synchronization. Once the paid refresh ends, on success or
     * error alike, a main-thread callback starts downloads, may open viewToOpen, checks for an
     * empty email, posts a pending purchase and announces the change.
     */
    private void setLoggedIn(final User user, final boolean registered, final boolean copyContent, final Class<? extends FragmentController> viewToOpen) {
        synchronized (lock) {
            loggedIn = user;
            // save writes to storage here because loggedIn was just set to this user.
            save(loggedIn);
        }

        try {
            userManagerRemember.get().setActive(user);
        } catch (JSONException ignored) {}

        if (copyContent) {
            projectManager.get().moveProjectsToUser(user.id, !registered);
        }

        if (user == null) {
            folderManager.get().clear();
            projectManager.get().clear();
        } else {
            synchronizationManager.synchronize();
        }

        statisticsManager.get().trackUserChange(user == null ? null : user.id);
        TextureManager.synchronizeTexturesUser().subscribe(new RxSubscriberSafe());

        refreshPaid(user).observeOn(RxSchedulers.mainThread).subscribe(new RxSubscriberSafe<User>() {

            @Override
            public void onCompleted() {
                managedFileManager.get().startDownload(true);

                final Class currentClass = menuManager.get().getActiveClass();
                final User loggedUser = getLoggedIn();

                if (loggedUser != null) {
                    // A content request is made only when a view is active and differs from the
                    // target, so the view already open is not opened again.
                    if (viewToOpen != null && currentClass != null && !viewToOpen.equals(currentClass)) {
                        new ContentRequestBuilder(viewToOpen, null).request();
                    }

                    userEmptyEmail.show(loggedUser);
                }

                // Posts the product left by setAfterLoginPurchase, then clears it so the purchase
                // event fires only once.
                if (purchaseAfterLoginProduct != null) {
                    Events.purchase.postValue(new Events.Purchase(purchaseAfterLoginProduct, null));
                    purchaseAfterLoginProduct = null;
                }

                Events.userChanged.post();
            }

            @Override
            public void onErrorSafe(final Throwable error) {
                onCompleted();
            }
        });
    }

    /**
     * Stores the order as paid unless the holder reports that this SKU with this time has expired.
     * It returns false in that case and for an unknown SKU.
     */
    public boolean setPaidOnUserPaymentProvider(final Order order, final Long time) {
        try {
            final PaymentOnDeviceHolder holder = getUserPaymentProvider(order);
            if (!holder.isPaymentNotExpired(order.getSku().name, time)) {
                return false;
            }
            holder.setPaid(order, time);
            return true;
        } catch (ProductSku.MissingSkuException exception) {
            return false;
        }
    }

    /**
     * Clears the stored order for one product, creating its holder first if needed.
     */
    public void setNotPaidOnUserPaymentProvider(final ProductSkuType type) {
        synchronized (lock) {
            getUserPaymentProvider(type).setPaid(null, null);
        }
    }

    /**
     * Loops over only the holders created so far. The nested call takes lock again, which Java
     * allows because monitors are reentrant. It adds no keys during the loop because each type
     * already has a holder.
     */
    public void setNotPaidOnUserPaymentProvider() {
        synchronized (lock) {
            for (ProductSkuType type : helpersUserPayment.keySet()) {
                setNotPaidOnUserPaymentProvider(type);
            }
        }
    }

    /**
     * Fetches account info and profile info as the given user, and fails if another user is
     * current. The account info is converted onto the passed user, then the profile info onto that
     * result. save(user) writes storage only when the passed user is the current one.
     */
    public Observable<User> refreshUser(final User user) {
        return RxUtils.background(subscriber -> {
            try {
                final Response responseUserInfo = executeApiWithUser(user, () -> api.userInfo());
                final Response responseProfileInfo = executeApiWithUser(user, () -> api.userProfileInfo());
                final User userUpdated;

                synchronized (lock) {
                    userUpdated = parserUser.convert(new ToUser.Data(responseUserInfo, user));
                    parserUser.convert(new ToUser.Data(responseProfileInfo, userUpdated));
                    save(user);
                }
                subscriber.onNext(userUpdated);
                subscriber.onCompleted();
            } catch (Throwable error) {
                subscriber.onError(error);
            }
        });
    }

    /**
     * Returns the ids the unlocked-item manager reports as unlocked, copied into a new array.
     */
    public String[] getUserFreeModels(final User user) {
        final String[] modelIds = unlockedItemManager.getUnlocked(null);
        final List<String> output = new ArrayList<>();
        Collections.addAll(output, modelIds);

        return output.toArray(new String[0]);
    }

    /**
     * Every built-in item id that is not in the unlocked list. List.contains scans the unlocked
     * list once for each id.
     */
    public String[] getUserPaidModels(final User user) {
        final List<String> free = Arrays.asList(getUserFreeModels(user));
        final List<String> output = new ArrayList<>();
        for (String modelId : builtInDataManager.getItemIds(false, null)) {
            if (!free.contains(modelId)) {
                output.add(modelId);
            }
        }
        return output.toArray(new String[0]);
    }

    /**
     * Picks one paid model uniformly and returns null when there are none. With 5 ids,
     * Math.random() lies in [0,1), and times 5 it truncates to an index from 0 to 4.
     */
    public String getUserPaidRandomModel(final User user) {
        final String[] modelIds = getUserPaidModels(user);
        if (modelIds.length > 0) {
            return modelIds[(int) (modelIds.length * Math.random())];
        } else {
            return null;
        }
    }

    public int getDaysRemaining(final User user) {
        return user == null ? 0 : user.getDaysRemaining();
    }

    public int getPaidSnapshotsOnServer(final User user) {
        return user == null ? 0 : user.getPaidSnapshots();
    }

    public boolean getHasPaidSnapshotsOnServer(final User user) {
        return getPaidSnapshotsOnServer(user) > 0;
    }

    /**
     * Asks the server to validate the order for a user id and returns the time it reports. On a
     * network-kind RetrofitError, it uses the stored order instead, but only when its SKU name
     * matches. Every other failure returns null.
     */
    @WorkerThread
    public Long validateOrderForUser(final Order order, final long userId) {
        try {
            return paymentManager.get().validateOrder(order, userId);
        } catch (RetrofitError error) {
            if (error.getKind() == RetrofitError.Kind.NETWORK) {
                // offline: fall back to the order stored on the device
                try {
                    final Pair<String, Long> orderOnDevice = getUserPaymentProvider(order).getOrder();

                    if (orderOnDevice != null && orderOnDevice.first.equals(order.getSku().name)) {
                        return orderOnDevice.second;
                    }
                } catch (ProductSku.MissingSkuException exception) {
                    return null;
                }
            }
            return null;
        } catch (Throwable error) {
            return null;
        }
    }

    /**
     * Snapshots count as paid when paid on the device (see getHasPaidSnapshotsOnDevice) or when
     * the server account holds paid snapshots.
     */
    public boolean getHasPaidSnapshots(final User user) {
        return getHasPaidSnapshotsOnDevice() || getHasPaidSnapshotsOnServer(user);
    }


    /**
     * Runs the request only while the given user is the current one. The check compares object
     * identity, so a separate User object with the same id is refused. The check and the call
     * share lockApi, so loginComplete or logout cannot switch the user in between.
     */
    public Response executeApiWithUser(final User user, final ApiUserRequest request) throws Throwable {
        synchronized (lockApi) {
            if (loggedIn != user || user == null) {
                throw new Exception("Other user is logged in");
            }

            return executeApi(request);
        }
    }

    /**
     * Reentered from executeApiWithUser, which already holds lockApi. Every request made through
     * this method runs one at a time, slow network calls included.
     */
    private Response executeApi(ApiUserRequest request) throws Throwable {
        synchronized (lockApi) {
            return request.execute();
        }
    }

    public boolean getIsLoggedIn() {
        return getLoggedIn() != null;
    }

    public long getLoggedInId() {
        return UserManager.getUserId(getLoggedIn());
    }

    public User getLoggedIn() {
        synchronized (lock) {
            return loggedIn;
        }
    }

    /**
     * Shared sign-in path. It captures the current user before the request. If the reply has the
     * same id, that object is updated in place; otherwise a new User is built, and projects move
     * only when nobody was signed in. A reply without uid whose auth is false becomes
     * UserSignInMissing. Errors are mapped by message: "temporarily disabled" to TooOften,
     * "forbidden" or "already" to Failed. Other sign-in errors are kept and everything else is
     * wrapped.
     */
    private Observable<User> login(final ApiUserRequest apiUserRequest, final Class<? extends FragmentController> viewToOpen) {
        final User loginInMemory;
        synchronized (lock) {
            loginInMemory = loggedIn;
        }

        return RxUtils.background(subscriber -> {
            try {
                final Response response = executeApi(apiUserRequest);
                // The user object is info only when the top level has no uid. For example,
                // {info:{uid:5}} gives the info object, while {uid:5, info:{…}} uses the top
                // level.
                final JSONObject userJson = response.getData().has("info") && !response.getData().has("uid") ? response.getData().getJSONObject("info") : response.getData();

                if (!response.hasError() && !userJson.has("uid") && userJson.has("auth") && !JsonUtils.getBoolean(userJson, "auth")) {
                    throw new UserSignInMissing();
                }

                // getLong throws when uid is missing, and that error then passes through the
                // message mapping below.
                final long userId = userJson.getLong("uid");
                final User inMemory = loginInMemory == null || loginInMemory.id != userId ? null : loginInMemory;
                final User newUser = parserUser.convert(new ToUser.Data(response, inMemory));

                // A zero id is logged with the raw JSON before the sign-in fails.
                if (newUser.id == 0) {
                    final Exception exception = new Exception("Invalid user id");
                    logRecordManager.get().saveAndPost(new LogRecord("login", userJson.toString(), exception));
                    throw exception;
                }

                // The sign-in finishes through loginComplete, subscribed with an RxSubscriberSafe
                // built around this subscriber.
                loginComplete(newUser, false, loginInMemory == null, viewToOpen).subscribe(new RxSubscriberSafe(subscriber));
            } catch (Throwable error) {
                // Lower-cased with Locale.US, so the matches below do not depend on the device
                // language.
                final String message = error.getMessage() == null ? "" : error.getMessage().toLowerCase(Locale.US);

                subscriber.onError(
                        message.contains("temporarily disabled") ? new UserSignInTooOften() :
                        message.contains("forbidden") || message.contains("already") ? new UserSignInFailed() :
                        error instanceof UserSignInException ? (UserSignInException) error :
                        new Exception(error)
                );
            }
        });
    }

    /**
     * Compresses the bitmap to a temporary JPEG at quality 98 in a temp folder under the external
     * cache. It uploads the file as the given user along with the user's hash and emits the reply.
     * The finally block deletes the file whether the upload worked or not.
     */
    public Observable<Response> setUserImage(final User user, final Context context, final Bitmap bitmap) {
        return RxUtils.background(subscriber -> {
            final File directory = new File(ContextCache.Companion.get(context).getDirectoryExternalCache(), "temp");
            if (!directory.exists() && !directory.mkdirs()) {
                subscriber.onError(new Exception("Could not create file"));
            } else {
                File temporaryFile = null;

                try {
                    temporaryFile = TempFile.INSTANCE.create("temp_set_user_image", "jpg", directory);
                    try (FileOutputStream stream = new FileOutputStream(temporaryFile)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 98, stream);
                    }

                    final File temporaryFileFinal = temporaryFile;

                    subscriber.onNext(executeApiWithUser(user, () -> api.userImage(
                            new TypedFile("image/jpeg", temporaryFileFinal),
                            new TypedString(user.hash)
                    )));
                    subscriber.onCompleted();
                } catch (Throwable error) {
                    subscriber.onError(error);
                } finally {
                    if (temporaryFile != null && temporaryFile.isFile()) {
                        temporaryFile.delete();
                    }
                }
            }
        });
    }

    /**
     * Applies the status only while the given user is still current and the status is not null, so
     * a late reply for an earlier user is dropped. After applying it, the method stores the user
     * and posts a paid-changed event.
     */
    private void setupUserPaid(final User user, final PurchasedStatus purchasedStatus) {
        synchronized (lock) {
            if (loggedIn != user || purchasedStatus == null) return;

            user.setPurchasedStatus(purchasedStatus);
            save(user);
            Events.userPaidChanged.post();
        }
    }

    /**
     * Never fails: errors from the status request and the follow-up steps are ignored, and the
     * same user is always emitted. It also restarts managed file downloads and the one-time
     * payment sync.
     */
    public Observable<User> refreshPaid(final User user) {
        return RxUtils.background(subscriber -> {
            try {
                final PurchasedStatus purchasedStatus;
                purchasedStatus = paymentManager.get().getPurchasedStatus(user);
                setupUserPaid(user, purchasedStatus);
                managedFileManager.get().startDownload(true);
                synchronizeUserPaymentsOnce();
            } catch (Throwable ignored) {}

            subscriber.onNext(user);
            subscriber.onCompleted();
        });
    }

    /**
     * Creates an anonymous account when nobody is signed in and the configuration allows it,
     * recording sign-up statistics on success. Otherwise it just emits the current user, which may
     * be null.
     */
    private Observable<User> signUpAutomatic() {
        final User user = getLoggedIn();
        return user == null && configuration.isAutomaticSignUpEnabled() ?
                signUp(null, null, true).map(signedUp -> {
                    if (signedUp != null) {
                        StatisticsEventAuthentication.INSTANCE.authenticationSubmit(StatisticsEventAuthentication.Form.sign_up, StatisticsEvent.Factory.FormState.success, null, StatisticsEventAuthentication.Method.anonymous, true, true);
                        StatisticsEventAuthentication.INSTANCE.authenticationSignUpNew(null, true);
                    }
                    return signedUp;
                }) :
                Observable.just(user);
    }

    /**
     * Runs remember on the thread pool unless remembering is already complete.
     */
    public void rememberBackground() {
        if (!userManagerRemember.get().isRememberComplete()) {
            RxUtils.fromRunnableVoid(this::remember).subscribeOn(RxSchedulers.threadPool).subscribe(new RxSubscriberSafe());
        }
    }

    /**
     * Tries to sign in from a remembered account. If there is none, or the server rejects it with
     * Missing or Failed, it falls back to automatic sign-up; other failures are ignored. If
     * remembering is still incomplete and the device is offline, a retry is registered for when
     * the network returns.
     */
    @WorkerThread
    public void remember() {
        if (userManagerRemember.get().isRememberComplete()) {
            return;
        }

        UserRemembered user = null;
        try {
            user = userManagerRemember.get().remember();
        } catch (Throwable ignored) {}

        try {
            // Sign-in runs only for a guest, and the statistics event is sent only when login
            // returns a user.
            if (!getIsLoggedIn() && login(user) != null) {
                StatisticsEventAuthentication.INSTANCE.authenticationSubmit(StatisticsEventAuthentication.Form.sign_in, StatisticsEvent.Factory.FormState.success, null, StatisticsEventAuthentication.Method.anonymous, true, true);
            }
        } catch (UserSignInMissing | UserSignInEmpty | UserSignInFailed ignored) {
            try {
                RxUtils.toResultOrThrow(signUpAutomatic());
            } catch (Throwable error) {
            }
        } catch (Throwable ignore) {
        }

        if (!userManagerRemember.get().isRememberComplete() && !SystemUtils.isOnline(application.get())) {
            rememberRetryOnOnline.register(application.get());
        }
    }

    /**
     * Blocking sign-in from a remembered account. It throws UserSignInEmpty for no account and an
     * ErrorMessageException when offline. Without a service, the token is used as a hash; with
     * one, the id and token go to the external sign-in as its token and secret.
     */
    public User login(final UserRemembered user) throws Throwable {
        if (user == null || user.isEmpty()) throw new UserSignInEmpty();
        if (!SystemUtils.isOnline(application.get())) throw new ErrorMessageException(R.string.error_network);

        final Events.AuthExternal.Service service = user.getService();

        return RxUtils.toResultOrThrow(service == null ? login(user.getToken(), null, true) : login(service, user.getId(), user.getToken(), null, null));
    }

    public Observable<User> signUp(final String email, final String password) {
        return signUp(email, password, false);
    }

    /**
     * Registers an account. An automatic sign-up sends the automatic flag instead of a password
     * and opens no view afterwards; a normal one opens Projects. Both pass registered and
     * copyContent as true to loginComplete, so current projects move to the new account.
     */
    private Observable<User> signUp(final String email, final String password, final boolean automatic) {
        return RxUtils.background(subscriber -> {
            try {
                final Response response = executeApi(() -> {
                    final JSONObject post = new JSONObject();
                    post.put("email", email);

                    if (!automatic) {
                        post.put("pass", password);
                    } else {
                        post.put("automatic", true);
                    }

                    post.put("from", "android");
                    post.put("installation", installationManager.getInstallationHashInstant());
                    return api.signUp(post);
                });

                final User user = parserUser.convert(new ToUser.Data(response, null));
                final Class<? extends FragmentController> fragmentClass = automatic ? null : Projects.class;

                loginComplete(user, true, true, fragmentClass).subscribe(new RxSubscriberSafe(subscriber));
            } catch (Throwable error) {
                subscriberOnError(subscriber, error, R.string.error_network);
            }
        });
    }

    /**
     * Maps server messages to string resources. A missing or incorrect password, an existing email
     * and an invalid email get their own messages. "Not found" keeps the caller's errorId, and any
     * other message, or none, becomes the network error. For example, a remind reply of "Not
     * found" yields error_remind_not_found.
     */
    private void subscriberOnError(final Subscriber subscriber, final Throwable error, @StringRes int errorId) {
        final String message = error != null ? error.getMessage() : null;

        if (message != null) {
            if (message.contains("Your current password is missing or incorrect")) {
                errorId = R.string.error_invalid_password;
            } else if (message.contains("Not found")) {
                // keeps the error given by the caller
            } else if (message.contains("Already exist")) {
                errorId = R.string.error_sign_up_email_exists;
            } else if (message.contains("Invalid email address")) {
                errorId = R.string.error_invalid_email;
            } else {
                errorId = R.string.error_network;
            }
        } else {
            errorId = R.string.error_network;
        }

        subscriber.onError(new ErrorMessageException(errorId));
    }

    /**
     * With an image, it uploads the image, refreshes the user, then saves the fields, each step
     * starting in the previous step's success callback. A failed upload and a failed refresh each
     * give their own error message. Without an image, only the fields are saved. pass1 and pass2
     * become the new and old password in the private save.
     */
    public Observable<User> save(String name, String email, String pass1, String pass2, Bitmap image, Context context) {
        final User user = getLoggedIn();
        if (image != null) {
            return Observable.create(subscriber -> setUserImage(user, context, image).subscribe(result -> refreshUser(user).subscribe(refreshed -> save(user, name, email, pass1, pass2).subscribe(new RxSubscriberSafe(subscriber)), error -> subscriber.onError(new ErrorMessageException(R.string.error_updating_user_profile))), error -> subscriber.onError(new ErrorMessageException(R.string.error_saving_user_image))));
        } else {
            return save(user, name, email, pass1, pass2);
        }
    }

    /**
     * Loads the current account info first, so about and location are sent back unchanged. The
     * email is sent only when it is non-empty and differs ignoring case. After saving, the name
     * and, if present, the email are copied from the reply into the user and stored. Errors
     * default to the invalid-password message.
     */
    private Observable<User> save(final User user, final String name, final String email, final String passwordNew, final String passwordOld) {
        return RxUtils.background(subscriber -> {
            try {
                final JSONObject userDataPost = new JSONObject();
                userDataPost.put("name", name);

                if (passwordNew != null) {
                    userDataPost.put("passnew", passwordNew);
                    userDataPost.put("passold", passwordOld);
                }

                final Response response = executeApiWithUser(user, () -> api.accountInfo());
                final String oldEmail = response.getData().getString("email");

                if (email != null && !email.isEmpty() && !oldEmail.equalsIgnoreCase(email)) {
                    userDataPost.put("email", email);
                }

                userDataPost.put("about", response.getData().getString("about"));
                userDataPost.put("location", response.getData().getString("location"));

                final Response saveResponse = executeApiWithUser(user, () -> api.accountSave(userDataPost));

                if (saveResponse.hasError() || user == null) {
                    throw new JSONException("Response error");
                }

                user.name = saveResponse.getData().getString("name");

                if (saveResponse.getData().has("email")) {
                    user.email = saveResponse.getData().getString("email");
                }

                save(user);
                subscriber.onNext(user);
                subscriber.onCompleted();
            } catch (Throwable error) {
                subscriberOnError(subscriber, error, R.string.error_invalid_password);
            }
        });
    }

    /**
     * Reads the messages for this app version and device, falling back to the last stored list,
     * and emits at most one: the first whose id is not in the shown set. request_update "1" makes
     * an update prompt, carrying content only when keys other than uri exist. closeable defaults
     * to true when absent. A parse error stops the loop but keeps the messages already read.
     */
    public Observable<UserMessage> getUserMessage(Context context) {
        final String packageName = context.getPackageName();
        final long applicationVersionCode = SystemUtils.getApplicationVersionCode(context);

        return RxUtils.background(subscriber -> {
            final List<UserMessage> messages = new ArrayList<>();
            try {
                final JSONArray response = getUserMessageResponse(packageName, applicationVersionCode);
                for (int i = 0; i < response.length(); i++) {
                    final JSONObject messageJson = response.getJSONObject(i);
                    final JSONObject messageContentJson = messageJson.getJSONObject("content");
                    // Ids arrive as strings and are parsed to long; they are turned back into
                    // strings to compare with the shown set.
                    final long id = Long.valueOf(messageJson.getString("id"));
                    final String uri = messageContentJson.getString("uri");
                    final Iterator<String> contentKeysIterator = messageContentJson.keys();
                    final Map<String, String> content = new HashMap<>();

                    while (contentKeysIterator.hasNext()) {
                        final String contentKey = contentKeysIterator.next();

                        if (!"uri".equals(contentKey)) {
                            content.put(contentKey, messageContentJson.getString(contentKey));
                        }
                    }

                    final boolean closeable = !messageJson.has("closeable") || messageJson.getBoolean("closeable");

                    final UserMessage message;
                    if ("1".equals(messageJson.getString("request_update"))) {
                        message = content.isEmpty() ? UserMessage.update(id, closeable) : UserMessage.update(id, closeable, content);
                    } else {
                        message = UserMessage.message(id, closeable, content, uri);
                    }
                    messages.add(message);
                }
            } catch (Throwable ignored) {}

            final Set<String> userMessages = preferences.getStringSet(KEY_USER_MESSAGES, new HashSet<String>());

            for (UserMessage message : messages) {
                if (!userMessages.contains(String.valueOf(message.id))) {
                    subscriber.onNext(message);
                    break;
                }
            }

            subscriber.onCompleted();
        });
    }

    /**
     * Sticky messages are never recorded, so getUserMessage can offer them again. A new set is
     * written because the set returned by getStringSet must not be modified.
     */
    public void setUserMessageShown(final UserMessage message) {
        if (message.isSticky()) return;

        final String messageId = String.valueOf(message.id);
        final Set<String> userMessages = preferences.getStringSet(KEY_USER_MESSAGES, new HashSet<String>());

        if (!userMessages.contains(messageId)) {
            final Set<String> messagesNew = new HashSet<>(userMessages);
            messagesNew.add(messageId);
            preferences.edit().putStringSet(KEY_USER_MESSAGES, messagesNew).apply();
        }
    }

    /**
     * Takes the country from the SIM, else from the network unless the phone is CDMA, else from
     * the default locale. Only two-letter codes are accepted, and the result is upper case; "de"
     * becomes "DE". Any error falls back to the locale.
     */
    public String getUserCountry(final Context context) {
        String country = null;

        try {
            final TelephonyManager telephonyManager = ContextCompat.getSystemService(context, TelephonyManager.class);
            if (telephonyManager != null) {
                final String sim = telephonyManager.getSimCountryIso();

                if (sim != null && sim.length() == 2) {
                    country = sim.toLowerCase(Locale.US);
                } else if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                    final String network = telephonyManager.getNetworkCountryIso();
                    if (network != null && network.length() == 2) {
                        country = network.toLowerCase(Locale.US);
                    }
                }
            }
        } catch (Throwable error) {
        }

        return country == null ? Locale.getDefault().getCountry() : country.toUpperCase();
    }

    /**
     * Relative paths get a fixed site prefix, and their size suffix is replaced with 128:
     * "a/b_512.jpg" becomes prefix plus "a/b_128.jpg". A name without such a suffix gets
     * "_128.jpg" appended after the whole name. Full URIs are returned unchanged.
     */
    private String getIconUri(final String uri) {
        return !uri.contains("://") ? "https://designer.example/" + uri.split("_[0-9]+\\.jpg$")[0] + "_128.jpg" : uri;
    }

    /**
     * Gives a null result when there is no image or it is the default userpic.svg. Otherwise it
     * loads a square icon of the given size through the image manager.
     */
    public void getIcon(final User user, final int size, final BitmapTarget target) {
        if (user == null || user.image == null || user.image.isEmpty() || user.image.endsWith("userpic.svg")) {
            target.setResult(null, null);
        } else {
            imageManager.getFromUri(getIconUri(user.image), size, size, target, 2L);
        }
    }

    /**
     * Requests a password reminder for the email; a "Not found" reply maps to
     * error_remind_not_found.
     */
    public Observable<Void> remind(final String email) {
        return RxUtils.background(subscriber -> {
            try {
                executeApi(() -> {
                    final JSONObject post = new JSONObject();
                    post.put("action", "forgot");
                    post.put("email", email);
                    return api.remind(post);
                });

                subscriber.onNext(null);
                subscriber.onCompleted();
            } catch (Throwable error) {
                subscriberOnError(subscriber, error, R.string.error_remind_not_found);
            }
        });
    }

    /**
     * Stores each successful item list, so a later failure or error reply still returns the last
     * known messages. With nothing stored, the result is an empty array.
     */
    private JSONArray getUserMessageResponse(String packageName, long applicationVersionCode) {
        try {
            final com.obrera.library.api.Response response = api.messagesToUser(packageName, applicationVersionCode, SystemUtils.device(), SystemUtils.android());
            if (!response.hasError() && response.getData().has("items")) {
                final JSONArray items = response.getData().getJSONArray("items");
                preferences.edit().putString(KEY_USER_MESSAGES_REQUEST, items.toString()).apply();
            }
        } catch (Throwable ignored) {}

        // falls back to the last stored response
        if (preferences.contains(KEY_USER_MESSAGES_REQUEST)) {
            try {
                return new JSONArray(preferences.getString(KEY_USER_MESSAGES_REQUEST, "[]"));
            } catch (Throwable ignored) {}
        }

        return new JSONArray();
    }

    /**
     * Crops the largest centered square: a 400×300 image gives size 300 with its origin at (50,
     * 0). A null image yields null.
     */
    public Observable<Bitmap> prepareImageForProfile(final Bitmap image) {
        return RxUtils.fromCallable(() -> {
            if (image == null) {
                return null;
            } else {
                final int size = Math.min(image.getWidth(), image.getHeight());
                return Image.INSTANCE.createBitmap(image, image.getWidth() / 2 - size / 2, image.getHeight() / 2 - size / 2, size, size, null);
            }
        }).subscribeOn(RxSchedulers.threadPool);
    }

    /**
     * Redeems a code as the given user, then refreshes paid status and completes when the refresh
     * ends, whether it succeeds or fails. A RetrofitError whose reply has an error maps to an
     * invalid code. The message "Already used" maps to expired, and a code longer than 8
     * characters maps to error_promo_code_invalid_possibly_google. A RetrofitError without such a
     * reply is a network error.
     */
    public Observable<Void> consumePromoCode(final User user, final String code) {
        return RxUtils.background(subscriberConsume -> {
            try {
                executeApiWithUser(user, () -> {
                    final JSONObject data = new JSONObject();
                    data.put("code", code);
                    return api.consumePromoCode(data);
                });

                refreshPaid(user).subscribe(new RxSubscriberSafe<User>() {
                    @Override
                    public void onCompleted() {
                        subscriberConsume.onCompleted();
                    }

                    @Override
                    public void onErrorSafe(final Throwable error) {
                        onCompleted();
                    }
                });
            } catch (RetrofitError error) {
                final Response response = ResponseException.Companion.extractResponse(error);
                int errorId = R.string.error_network;

                if (response != null && response.hasError()) {
                    errorId = R.string.error_promo_code_invalid;

                    if (response.getErrorMessage() != null && response.getErrorMessage().contains("Already used")) {
                        errorId = R.string.error_promo_code_expired;
                    } else if (code.length() > 8) {
                        errorId = R.string.error_promo_code_invalid_possibly_google;
                    }
                }

                subscriberConsume.onError(new ErrorMessageException(errorId));
            } catch (Throwable error) {
                subscriberConsume.onError(error);
            }
        });
    }

    /**
     * A texture slot is available when the signed-in user has at least one paid texture.
     */
    public boolean hasAvailableTextureSlot() {
        final User user = getLoggedIn();
        return user != null && user.getPaidTextures() > 0;
    }

    /**
     * True until loginComplete has counted a sign-in; clearing private data makes it true again
     * because preferences are wiped.
     */
    public boolean hasNeverAuthenticated() {
        return preferences.getInt(KEY_AUTHENTICATIONS, 0) == 0;
    }

    /**
     * Stores only the current user, so writes for an outdated User object are dropped.
     */
    private void save(User user) {
        synchronized (lock) {
            if (user == loggedIn) {
                userStorage.save(user);
            }
        }
    }

    /**
     * Loads the stored user. With none, demo projects are created. Otherwise the user becomes
     * current without moving projects, and its paid status and then its account info are
     * refreshed.
     */
    public void initialize() {
        if (initialized) return;

        final User user = userStorage.load();

        if (user == null) {
            projectManager.get().createDemoProjects();
        } else {
            setLoggedIn(user, false, false, Projects.class);
            refreshPaid(user).flatMap(inputUser -> refreshUser(inputUser)).subscribe(new RxSubscriberSafe());
        }

        initialized = true;
    }

    /**
     * A deferred API call; executeApi runs it under lockApi.
     */
    public interface ApiUserRequest { Response execute() throws Throwable; }
}
