/*
 * Runs app startup behind a preloader, then hands the activity over to the real content helper.
 * onCreate shows the preloader and calls initialize, which sets up the Application and waits for
 * built-in data on a background thread. It then shows a privacy dialog; agreeing calls start(),
 * which runs the remaining manager setup once per process, guarded by the static inProgress and
 * complete flags under lock. Callbacks that arrive before the hand-over are stored in fields and
 * replayed on the new helper in onFinished. get() returns that helper once it exists, or this
 * object until then.
 */
package com.obrera.library.activity.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.system.ErrnoException;
import android.system.OsConstants;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.obrera.library.R;
import com.obrera.library.activity.Main;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.fragment.dialog.RemovePersonalData;
import com.obrera.library.activity.fragment.dialog.message.PrivacyMessage;
import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.DatabaseManager;
import com.obrera.library.model.manager.ImageManager;
import com.obrera.library.model.manager.MetricUnitManager;
import com.obrera.library.model.manager.PrivacyManager;
import com.obrera.library.model.manager.TextureManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.model.manager.statistics.StatisticsManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEventGeneric;
import com.obrera.library.model.payments.PaymentManager;
import com.obrera.library.services.exceptions.ErrorMessageException;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.widget.editor.editor3d.compatibility.AndroidApplicationCompatible;
import com.obrera.library.widget.preloader.PreloaderContainer;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import dagger.Lazy;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;
import javax.inject.Provider;

public class HelperActivityMainStartup implements HelperActivityMain, Provider<HelperActivityMain> {

    /**
     * Guards the static startup flags, the error message and the one-time native library load;
     * shared by every instance.
     */
    private final static Object lock = new Object();
    /**
     * Serializes initializeInternal, so two activities starting together never run Application
     * setup and built-in data initialization at the same time.
     */
    private final static Object lockInitialization = new Object();
    private static boolean libGdxInitialized;
    /**
     * inProgress is true while one start() call performs the setup; complete turns true only after
     * that setup ends without error, and only clear() resets it. volatile lets the waiting loop in
     * start() see the change made under the lock.
     */
    private static volatile boolean inProgress, complete;
    /**
     * Set by setSetupErrorMessage, cleared by onCreate and clear(); onResume shows it on the
     * preloader while it is non-null.
     */
    private static String errorMessage;
    /**
     * The first start() that reaches the statistics step flips this to false, so landing events
     * are sent at most once per process.
     */
    private static AtomicBoolean firstLaunch = new AtomicBoolean(true);

    @Inject
    protected Lazy<UserManager> userManager;
    @Inject
    protected Lazy<BuiltInDataManager> builtInDataManager;
    @Inject
    protected Lazy<ImageManager> imageManager;
    @Inject
    protected Lazy<TextureManager> textureManager;
    @Inject
    protected Lazy<MetricUnitManager> metricUnitManager;
    @Inject
    protected Lazy<StatisticsManager> statisticsManager;
    @Inject
    protected DialogLauncher dialogLauncher;
    @Inject
    protected Lazy<ApplicationConfiguration> configuration;
    @Inject
    protected Lazy<HelperActivityMainContent> helperProvider;
    @Inject
    protected Lazy<DatabaseManager> databaseManager;
    @Inject
    protected Lazy<HelperActivityMainContentCardboard> helperProviderProject3DCardboard;
    @Inject
    protected Lazy<PaymentManager> paymentManager;
    @Inject
    protected SharedPreferences sharedPreferences;
    @Inject
    protected Lazy<PrivacyManager> privacyManager;

    private boolean resumed = false, postCreateComplete = false;
    /**
     * Non-null once create() has run; from then on onFinished returns early and get() returns it.
     */
    private HelperActivityMain helper = null;
    /**
     * Weak, so this helper does not keep a destroyed activity alive; onFinished and onResume do
     * nothing with the activity once it is cleared.
     */
    private WeakReference<Activity> activity = new WeakReference<>(null);
    private Bundle savedInstanceState = null;
    private PreloaderContainer preloader = new PreloaderContainer();
    /**
     * Hold {requestCode, resultCode, data} and {requestCode, permissions, grantResults}; only the
     * latest of each is kept, and it is replayed once.
     */
    private Object[] rememberResult = null;
    private Object[] rememberRequestPermissionsResult = null;
    private boolean callOnStart = false;
    private Intent rememberNewIntent = null;
    /**
     * Set when the privacy dialog is due while the activity is paused; onResume shows the dialog
     * and clears the flag.
     */
    private boolean requestShowPrivacyMessage = false;

    @Inject
    public HelperActivityMainStartup() {
    }

    /**
     * Makes the next onCreate run the whole startup again; libGdxInitialized and firstLaunch keep
     * their values.
     */
    public static void clear() {
        synchronized (HelperActivityMainStartup.lock) {
            HelperActivityMainStartup.inProgress = false;
            HelperActivityMainStartup.complete = false;
            HelperActivityMainStartup.errorMessage = null;
        }
    }

    /**
     * Loads the native libraries once per process, falling back to GdxNativesLoader when the
     * compatible loader throws ExceptionInInitializerError. It then picks the content helper (Main
     * gets HelperActivityMainContent, any other activity the cardboard helper) and assigns it only
     * after its onCreate returns.
     */
    private void create(Activity activity) {

        synchronized (lock) {
            if (!libGdxInitialized) {
                try {
                    AndroidApplicationCompatible.load();
                } catch (ExceptionInInitializerError e) {
                    GdxNativesLoader.load();
                }
                libGdxInitialized = true;
            }
        }

        final HelperActivityMain helper = (activity instanceof Main ? helperProvider : helperProviderProject3DCardboard).get();
        helper.onCreate(activity, savedInstanceState);
        this.helper = helper;
    }

    /**
     * Runs initializeInternal on a background thread; an error becomes the preloader message, and
     * success leads to the privacy dialog.
     */
    private void initialize(final Activity activity) {
        RxUtils.background(subscriber -> {
            try {
                synchronized (lockInitialization) {
                    initializeInternal((Application) activity.getApplication());
                }
                subscriber.onCompleted();
            } catch (Throwable e) {
                subscriber.onError(e instanceof Exception ? e : new Exception(e));
            }
        }).subscribe(
            aVoid -> {
            },
            throwable -> {
                setSetupErrorMessage((Application) activity.getApplication(), throwable);
            },
            () -> {
                showPrivacyMessage(activity);
            });
    }

    /**
     * Blocks its thread, spinning with Thread.yield, until built-in data initialization completes
     * or fails, then rethrows any error. Calling imageManager.get() creates that manager at this
     * point.
     */
    private void initializeInternal(Application application) throws Throwable {

        Application.setup(application);
        imageManager.get();

        final AtomicReference<Throwable> error = new AtomicReference<>(null);
        final AtomicBoolean complete = new AtomicBoolean(false);

        builtInDataManager.get().initialize().subscribe(
            product -> {
            },
            throwable -> {
                // The error and the flag are set together under the same lock, so the waiting loop
                // never sees complete without the error that came with it.
                synchronized (complete) {
                    error.set(throwable);
                    complete.set(true);
                }
            },
            () -> {
                complete.set(true);
            });

        // wait until the built-in data initialization has finished
        while (true) {
            synchronized (complete) {
                if (complete.get()) {
                    break;
                }
            }
            Thread.yield();
        }

        synchronized (complete) {
            final Throwable throwable = error.get();
            if (throwable != null) {
                throw throwable;
            }
        }
    }

    /**
     * Runs only when startup is complete, no helper exists yet, and the activity is resumed and
     * still alive. It is called from start's completion and from every onResume, so whichever
     * comes last does the work. Stored events then replay in lifecycle order: start, resume, new
     * intent, activity result, permission result, post-create.
     */
    private void onFinished() {
        final Activity activity = this.activity.get();

        synchronized (HelperActivityMainStartup.lock) {
            if ((!complete) || (helper != null) || (!resumed) || (activity == null)) {
                return;
            }
        }

        preloader.get().hide();
        create(activity);

        // onStart is replayed only if no onStop followed it.
        if (callOnStart) {
            helper.onStart();
            callOnStart = false;
        }
        helper.onResume();

        // Each stored value is read and cleared before dispatch, so it is delivered at most once.
        final Intent intent = this.rememberNewIntent;
        this.rememberNewIntent = null;
        if (intent != null) {
            helper.onNewIntent(intent);
        }

        final Object[] result = this.rememberResult;
        this.rememberResult = null;
        if (result != null) {
            helper.onActivityResult((Integer) result[0], (Integer) result[1], (Intent) result[2]);
        }

        final Object[] permission = this.rememberRequestPermissionsResult;
        this.rememberRequestPermissionsResult = null;
        if (permission != null) {
            helper.onRequestPermissionsResult((Integer) permission[0], (String[]) permission[1], (int[]) permission[2]);
        }

        if (postCreateComplete) {
            helper.onPostCreate(savedInstanceState);
        }
    }

    /**
     * An IOException caused by an ErrnoException with ENOSPC becomes the localized out-of-space
     * message; the errno check runs only on API 21 and above. Any other error shows its toString
     * and message. While paused, onResume shows the message later.
     */
    private void setSetupErrorMessage(Application application, Throwable throwable) {
        synchronized (HelperActivityMainStartup.lock) {
            if (throwable instanceof IOException && throwable.getCause() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && throwable.getCause() instanceof ErrnoException && ((ErrnoException) throwable.getCause()).errno == OsConstants.ENOSPC) {
                errorMessage = ErrorMessageException.getError(application, application.getString(R.string.error_not_enough_space));
            } else {
                errorMessage = ErrorMessageException.getError(application, throwable.toString() + " - " + throwable.getMessage());
            }
            if (resumed) {
                preloader.get().show(errorMessage, false);
            }
        }
    }

    private void setupStatusBar(Activity activity) {
        SystemBarTintManager tintManager = new SystemBarTintManager(activity);
        // ARGB value: black with alpha 0x20, a faint translucent tint.
        tintManager.setTintColor(0x20000000);
        tintManager.setStatusBarTintEnabled(true);
    }

    /**
     * Needs an AppCompatActivity for its support fragment manager; a wrong activity type or any
     * launch failure shows the start error instead. While paused, the dialog is deferred. A null
     * answer offers RemovePersonalData and then shows the privacy dialog again, at once if that
     * dialog cannot launch. true starts setup; false finishes the activity.
     */
    private void showPrivacyMessage(Activity activity) {
        try {

            if (!(activity instanceof AppCompatActivity)) {
                throw new Exception("Activity not instance of AppCompatActivity");
            }
            if (!resumed) {
                requestShowPrivacyMessage = true;
                return;
            }

            AppCompatActivity compatActivity = (AppCompatActivity) activity;
            dialogLauncher.setFragmentManager(compatActivity.getSupportFragmentManager());

            dialogLauncher.create(PrivacyMessage.class)
                    .setListener(agreed -> {
                        if (agreed == null) {
                            try {
                                dialogLauncher.create(RemovePersonalData.class)
                                        .setListener(result -> showPrivacyMessage(activity))
                                        .launch();
                            } catch (Exception e) {
                                showPrivacyMessage(activity);
                            }
                        } else if (agreed) {
                            start(activity);
                        } else {
                            activity.finish();
                        }
                    })
                    .launch();

        } catch (Exception e) {
            preloader.get().show(R.string.error_app_start, false);
        }
    }

    /**
     * Once complete is set, completes at once without the three-second wait. Otherwise the first
     * caller initializes built-in data with the server, then the database, user, statistics,
     * texture, metric unit and payment managers in order, and any other concurrent caller spins
     * until it finishes.
     */
    private void start(Activity activity) {

        RxUtils.<Void>background(subscriber -> {
            long time = System.currentTimeMillis();
            boolean doWork;
            Throwable error;
            synchronized (lock) {
                if (complete) {
                    subscriber.onCompleted();
                    return;
                }

                // Claiming the work and setting inProgress happen in one locked step, so only one
                // caller runs the setup.
                doWork = !inProgress;
                inProgress = true;
            }

            error = null;
            if (doWork) {
                try {

                    builtInDataManager.get().initializeWithServer();

                    databaseManager.get().initialize();

                    userManager.get().initialize();

                    if (firstLaunch.getAndSet(false)) {
                        StatisticsEventGeneric.INSTANCE.landing();
                        if (privacyManager.get().consumeAgreedOnThisLaunch()) {
                            StatisticsEventGeneric.INSTANCE.landingAgree();
                        }
                    }

                    userManager.get().remember();

                    textureManager.get();
                    metricUnitManager.get();

                    paymentManager.get().initialize();

                } catch (Throwable e) {
                    error = e;
                }
            } else {
                // A waiter's error stays null, so it reports completion; onFinished then does
                // nothing unless the working call set complete.
                while (inProgress) {
                    Thread.yield();
                }
            }

            synchronized (lock) {
                // After a failure, inProgress is reset and complete stays false, so a later
                // start() retries the whole setup.
                if (doWork) {
                    inProgress = false;
                    if (error == null) {
                        complete = true;
                    }
                }
            }

            // keep the startup screen visible for at least three seconds
            while (System.currentTimeMillis() - time < 3000) {
                // time was read when the task began, so setup lasting 1200 ms leaves about 1800 ms
                // of spinning here, and setup over 3000 ms skips the loop.
                Thread.yield();
            }

            if (error == null) {
                subscriber.onCompleted();
            } else {
                subscriber.onError(error);
            }

        }).subscribe(new RxSubscriberSafe<Void>() {
            @Override
            public void onCompleted() {
                onFinished();
            }

            @Override
            public void onErrorSafe(Throwable e) {
                // Both outcomes come back through onFinished or setSetupErrorMessage, which check
                // resumed before touching the UI.
                setSetupErrorMessage((Application) activity.getApplication(), e);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        rememberResult = new Object[]{requestCode, resultCode, data};
    }

    /**
     * Clears any earlier error, locks the drawer and tints the status bar. If startup already
     * completed in this process, it builds the real helper at once, with no preloader or dialog.
     * Otherwise it shows the startup preloader and starts initialization.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = new WeakReference<>(activity);
        this.savedInstanceState = savedInstanceState;

        HelperDrawer.lockDrawer(activity);
        setupStatusBar(activity);

        synchronized (lock) {
            errorMessage = null;
            if (complete) {
                create(activity);
                return;
            }
        }

        preloader
                .set(activity.findViewById(R.id.preloader_main_content))
                .show(R.string.starting_up, true);

        initialize(activity);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu items are not handled during startup.
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        this.rememberNewIntent = intent;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        postCreateComplete = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        rememberRequestPermissionsResult = new Object[]{requestCode, permissions, grantResults};
    }

    @Override
    public void onPause() {
        // Only clears the flag; the hand-over and any deferred dialog wait for the next onResume.
        this.resumed = false;
    }

    /**
     * Shows a stored error or a deferred privacy dialog, then tries the hand-over through
     * onFinished.
     */
    @Override
    public void onResume() {
        final Activity activity = this.activity.get();
        this.resumed = true;

        if (activity != null) {
            synchronized (HelperActivityMainStartup.lock) {
                if (errorMessage != null) {
                    preloader.get().show(errorMessage, false);
                } else if (requestShowPrivacyMessage) {
                    showPrivacyMessage(activity);
                    requestShowPrivacyMessage = false;
                }
            }
        }

        onFinished();
    }

    @Override
    public void onStart() {
        // Stored so onFinished can replay onStart on the real helper; onStop clears it.
        callOnStart = true;
    }

    @Override
    public void onStop() {
        callOnStart = false;
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    /**
     * Reads the field once, so the null check and the returned value are the same reference.
     */
    @Override
    public HelperActivityMain get() {
        final HelperActivityMain helper = this.helper;
        return helper == null ? this : helper;
    }

}
