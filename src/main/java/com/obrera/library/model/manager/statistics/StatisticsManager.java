package com.obrera.library.model.manager.statistics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obrera.library.model.User;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEvent;

import dagger.Lazy;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Hands screens, events and user changes to the enabled statistics backends, which the factory
 * builds once.
 */
@Singleton
public class StatisticsManager {

	private final StatisticsBackend backend;
	private final Lazy<UserManager> userManager;

	@Inject
	public StatisticsManager(StatisticsBackendFactory factory, Lazy<UserManager> userManager) {
		this.backend = factory.factory();
		this.userManager = userManager;
	}

	/**
	 * Also tells the backends who is logged in, so a restored user is known from the start.
	 */
	public void onCreate(Activity activity) {
		backend.onCreate(activity);
		final User user = userManager.get().getLoggedIn();
		backend.trackUserChange(user == null ? null : user.id);
	}

	public void onInstall(Context context, Intent intent) {
		backend.onInstall(context, intent);
	}

	public void clear(@Nullable Activity activity) {
		backend.clear(activity);
	}

	public void trackUserChange(@Nullable Long userId) {
		backend.trackUserChange(userId);
	}

	/**
	 * The screen is named by its class's simple name.
	 */
	public void trackScreen(Class<?> screen) {
		backend.trackScreen(screen.getSimpleName());
	}

	public void trackEvent(StatisticsEvent event) {
		backend.trackEvent(event);
	}
}
