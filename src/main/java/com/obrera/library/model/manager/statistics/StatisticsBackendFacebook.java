/*
 * Sends purchases and allow-listed events to the Facebook AppEventsLogger and forwards install
 * intents to a CampaignTrackingReceiver. onCreate remembers the current Activity through a weak
 * reference, drops any cached logger and activates the app; onStop forgets the Activity. Calls
 * that need a logger go through getLogger, which builds one on demand from the given context or,
 * when that is null, from the Application. The lock guards the logger and the Activity reference.
 */
package com.obrera.library.model.manager.statistics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CampaignTrackingReceiver;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.InstallationManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEvent;
import com.obrera.library.model.manager.statistics.events.StatisticsEvents;
import com.obrera.library.model.payments.Product;

import dagger.Lazy;

import java.lang.ref.WeakReference;
import java.util.Currency;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class StatisticsBackendFacebook implements StatisticsBackend {
    @Inject
    protected ApplicationConfiguration configuration;
    @Inject
    protected Lazy<InstallationManager> installationManager;
    @Inject
    protected Lazy<Application> application;

    private final CampaignTrackingReceiver installReceiver = new CampaignTrackingReceiver();
    private final Object lock = new Object();
    private AppEventsLogger facebookLogger = null;
    /**
     * Weak, so this singleton does not keep a finished Activity alive. It holds null before
     * onCreate and after onStop.
     */
    private WeakReference<Activity> activeActivity = new WeakReference<>(null);

    @Inject
    public StatisticsBackendFacebook() {
    }

    /**
     * Only the context passed on the first call after a reset is used; later calls get the cached
     * logger whatever context they pass. Java locks are reentrant, so trackPurchase can call this
     * while it already holds the lock.
     */
    private AppEventsLogger getLogger(Context context) {
        synchronized (lock) {
            if (facebookLogger == null) {
                facebookLogger = AppEventsLogger.newLogger(context == null ? application.get() : context);
            }
            return facebookLogger;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {}

    @Override
    public void onStart() {}

    @Override
    public void onResume(Activity activity) {}

    @Override
    public void onPause(Activity activity) {}

    @Override
    public void clear(Activity activity) {
        synchronized (lock) {
            if (facebookLogger != null) {
                facebookLogger = null;
                AppEventsLogger.clearUserID();
            }
        }
    }

    @Override
    public boolean isEnabled() {
        // Both the general Facebook switch and the events-logger switch must be on.
        return this.configuration.enableFacebook() && this.configuration.enableFacebookEventsLogger();
    }

    @Override
    public void onCreate(Activity activity) {
        synchronized (lock) {
            activeActivity = new WeakReference<>(activity);
            // Dropping the logger makes the next getLogger call build a new one.
            facebookLogger = null;
        }

        FacebookSdk.setAutoLogAppEventsEnabled(true);
        AppEventsLogger.activateApp(application.get());

        // The supplier returns null instead of throwing when the device GUID lookup fails.
        installationManager.get().updateInstallation("facebook_app_device_guid", () -> {
            try {
                return AppEventsLogger.getAnonymousAppDeviceGUID(activity);
            } catch (Exception e) {
                return null;
            }
        });
    }

    @Override
    public void onInstall(Context context, Intent intent) {
        installReceiver.onReceive(context, intent);
    }

    @Override
    public void onStop() {
        synchronized (lock) {
            activeActivity = new WeakReference<>(null);
        }
    }

    @Override
    public void trackUserChange(Long userId) {}

    @Override
    public void trackPurchase(Activity activity, Product product, String purchaseId) {
        if (purchaseId == null) {
            return;
        }
        synchronized (lock) {
            AppEventsLogger logger = getLogger(activity);
            Currency currency;
            try {
                // Currency.getInstance throws for a null or unrecognised currency code, so such
                // products are logged in EUR instead.
                currency = Currency.getInstance(product.priceCurrencyCode);
            } catch (Throwable e) {
                currency = Currency.getInstance("EUR");
            }
            logger.logPurchase(product.getPrice(), currency);
            // Flushing sends the purchase right away instead of leaving it queued in the logger.
            logger.flush();
        }
    }

    @Override
    public void trackScreen(String screenName) {}

    @Override
    public void trackEvent(StatisticsEvent event) {
        // Only events whose name is in the getFacebookAndAppsFlyer set reach Facebook; all others
        // are dropped without notice.
        if (!StatisticsEvents.INSTANCE.getFacebookAndAppsFlyer().contains(event.getName())) {
            return;
        }

        Bundle bundle = new Bundle();

        // Each value is converted to a Bundle type. For example, {premium=true, count=3,
        // ratio=0.5f, plan=null} becomes premium=1 (int), count=3 (int), ratio=0.5 (double) and
        // plan="null" (string). Any other type is stored through toString().
        for (String key : event.getParameters().keySet()) {
            Object value = event.getParameters().get(key);

            // booleans are stored as integers
            if (value instanceof Boolean) {
                bundle.putInt(key, (Boolean) value ? 1 : 0);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Double) {
                bundle.putDouble(key, (Double) value);
            } else if (value instanceof Float) {
                bundle.putDouble(key, ((Float) value).doubleValue());
            } else {
                bundle.putString(key, value == null ? "null" : value.toString());
            }
        }

        // With no remembered Activity, getLogger falls back to the Application context.
        getLogger(activeActivity.get()).logEvent(event.getName(), bundle);
    }
}
