/*
 * Process-wide Android Application that keeps a static instance and builds the Dagger
 * ApplicationComponent on first request, guarded by a lock. onCreate stores the instance, and
 * getComponent throws until it has run. setup uses the component to run database setup once per
 * process. setupComponent feeds the builder this object and a configuration from
 * createConfigurationApplication, which subclasses can override.
 */
package com.obrera.library.application;

import android.app.ActivityManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.multidex.MultiDex;

import com.activeandroid.ActiveAndroid;
import com.facebook.ads.AudienceNetworkAds;
import com.obrera.library.services.Fonts;

public class Application extends android.app.Application {

	private static Application instance;
	private final static Object lock = new Object();
	private final static Object lockGraph = new Object();
	private static boolean setupComplete = false;

	private ApplicationComponent component;

	/**
	 * Throws RuntimeException when called before onCreate has stored the instance.
	 */
	public static ApplicationComponent getComponent() {
		if (instance == null) {
			throw new RuntimeException("Application not set");
		}
		return instance.getComponentInstance();
	}

	private ApplicationComponent getComponentInstance() {
		synchronized (lockGraph) {
			// The check runs inside lockGraph, so concurrent first callers build the component
			// only once and then share it.
			if (component == null) {
				ApplicationComponent.Builder builder = DaggerApplicationComponent.builder();
				setupComponent(builder);
				component = builder.build();
			}
			return component;
		}
	}

	public static SQLiteDatabase getDatabase() {
		return ActiveAndroid.getDatabase();
	}

	/**
	 * Finds the running process with this pid and reports true only if its name equals the package
	 * name. A missing ActivityManager gives false.
	 */
	private boolean getIsMainApplicationProcess() {
		ActivityManager am = ((ActivityManager) getSystemService(ACTIVITY_SERVICE));
		if (am == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo runningAppProcess : am.getRunningAppProcesses()) {
			if (android.os.Process.myPid() == runningAppProcess.pid) {
				if (getApplicationInfo().packageName.equals(runningAppProcess.processName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Holding the static lock and setupComplete flag makes the database setup run at most once per
	 * process, even when called concurrently or repeatedly.
	 */
	public static void setup(Application application) {
		synchronized (lock) {
			if (!setupComplete) {
				application.getComponentInstance().getDatabaseManager().setup(application);
				setupComplete = true;
			}
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		// Set before the ads-process early return, so getComponent also works in that process;
		// only font setup is limited to the main process.
		instance = this;

		super.onCreate();

		if (AudienceNetworkAds.isInAdsProcess(this)) {
			return;
		}

		if (getIsMainApplicationProcess()) {
			Fonts.INSTANCE.initialize();
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		ActiveAndroid.dispose();
	}

	protected void setupComponent(ApplicationComponent.Builder builder) {
		builder.application(this);
		// The cast selects the builder method for the platform Application type, so this object is
		// supplied under both types.
		builder.application((android.app.Application) this);
		builder.applicationConfiguration(createConfigurationApplication());
	}

	protected ApplicationConfiguration createConfigurationApplication() {
		// Base value is null, and setupComponent passes it to the builder unchanged.
		return null;
	}
}
