/*
 * Defines what every statistics backend provides: Activity and Intent lifecycle callbacks, an
 * install hook, a reset, an enabled check, and tracking calls for user changes, purchases, screens
 * and events. Nullable marks the arguments callers may pass as null.
 */
package com.obrera.library.model.manager.statistics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obrera.library.model.manager.statistics.events.StatisticsEvent;
import com.obrera.library.model.payments.Product;

import javax.annotation.Nullable;

public interface StatisticsBackend {
	void onCreate(Activity context);

	void onNewIntent(Intent intent);

	void onInstall(Context context, Intent intent);

	void onStart();

	void onResume(Activity activity);

	void onPause(Activity activity);

	void onStop();

	void clear(@Nullable Activity activity);

	boolean isEnabled();

	void trackUserChange(@Nullable Long userId);

	void trackPurchase(Activity activity, Product product, @Nullable String purchaseId);

	void trackScreen(String screenName);

	void trackEvent(StatisticsEvent event);
}
