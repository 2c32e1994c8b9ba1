/*
 * Helper that receives the main activity's lifecycle once the app has started. onCreate wires the
 * helpers in a fixed order: HelperUI, then HelperFragment with Projects as the default screen,
 * then HelperActivity, then a HelperAuth built for this activity. It then starts the one-off
 * server work. Later callbacks only forward to these helpers, so onCreate must run first;
 * helperAuth is null until it has. The registry's state follows the activity's callbacks, so
 * LiveData observed with this owner is delivered only between onStart and onStop, and its
 * observers are removed at onDestroy.
 */
package com.obrera.library.activity.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.obrera.library.activity.fragment.dialog.message.UserMessage;
import com.obrera.library.activity.fragment.projects.Projects;
import com.obrera.library.activity.helper.auth.HelperAuth;
import com.obrera.library.activity.helper.event.content.ContentRequest;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.ConfigManager;
import com.obrera.library.model.manager.InstallationManager;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.NotificationManager;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.SupportRequestManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.builtin.DataManager;
import com.obrera.library.model.manager.managedfiles.ManagedFileManager;
import com.obrera.library.model.manager.statistics.StatisticsManager;
import com.obrera.library.model.manager.synchronization.SynchronizationManager;
import com.obrera.library.model.manager.user.UserSocial;
import com.obrera.library.model.payments.PaymentManager;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.widget.rate.HelperRate;

import dagger.Lazy;

import javax.inject.Inject;

/**
 * The main activity's helper once the app has started: it shows the screens with their toolbar
 * and drawer, registers the installation, loads the remote config, checks the licence, sends what
 * was queued for the server and syncs. It is its own LifecycleOwner, moved by the activity's
 * callbacks.
 */
public class HelperActivityMainContent implements HelperActivityMain, LifecycleOwner {
	@Inject
	protected SynchronizationManager synchronizationManager;
	@Inject
	protected HelperFragment helperFragment;
	@Inject
	protected HelperUI helperUI;
	@Inject
	protected UserManager userManager;
	@Inject
	protected UserSocial userSocial;
	@Inject
	protected SupportRequestManager supportRequestManager;
	/**
	 * Lazy, so LogRecordManager is only built when onCreate first calls get.
	 */
	@Inject
	protected Lazy<LogRecordManager> logRecordManager;
	@Inject
	protected ProjectManager projectManager;
	@Inject
	protected MenuManager menuManager;
	@Inject
	protected HelperRate helperRate;
	@Inject
	protected HelperPayment helperPayment;
	@Inject
	protected PaymentManager paymentManager;
	@Inject
	protected ApplicationConfiguration configuration;
	@Inject
	protected DataManager dataManager;
	@Inject
	protected HelperLicensing helperLicensing;
	@Inject
	protected InstallationManager installationManager;
	@Inject
	protected StatisticsManager statisticsManager;
	@Inject
	protected HelperExportToFile helperExportToFile;
	@Inject
	protected HelperPermissions helperPermissions;
	@Inject
	protected HelperImageChooser helperImageChooser;
	@Inject
	protected NotificationManager notificationManager;
	@Inject
	protected ConfigManager configManager;
	@Inject
	protected ManagedFileManager managedFileManager;
	@Inject
	protected HelperActivity helperActivity;

	private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
	/**
	 * Built in onCreate because it needs the activity; onResume, onPause and onActivityResult
	 * dereference it.
	 */
	private HelperAuth helperAuth = null;

	/**
	 * Dagger fills the fields after construction, so none of them can be used in this constructor.
	 */
	@Inject
	public HelperActivityMainContent() {
	}

	@Override
	@NonNull
	public Lifecycle getLifecycle() {
		return lifecycleRegistry;
	}

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		final AppCompatActivity compatActivity = (AppCompatActivity) activity;
		// CREATED is set before any observer uses this owner. LiveData delivers nothing until the
		// owner is STARTED, so the ContentRequest observer below first runs after onStart.
		lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);

		helperUI.onCreate(compatActivity, savedInstanceState, this);
		// Projects is only the screen a new activity starts on; a recreated one keeps its shown
		// screen and does not use this request.
		helperFragment.onCreate(compatActivity, savedInstanceState, helperUI, new ContentRequestBuilder(Projects.class, null).build());
		helperActivity.onCreate(activity, this);
		helperAuth = new HelperAuth(activity, userManager, userSocial, configuration);

		// Requests posted by any screen, or before this activity existed, are shown here once.
		ContentRequest.requested.observe(this, request -> {
			// LiveData hands its last value to every new observer. Clearing it before showing
			// keeps a recreated activity from showing the same request again. The null set here
			// comes back through this observer and is skipped by the check.
			if (request != null) {
				ContentRequest.requested.setValue(null);
				helperFragment.show(request);
			}
		});

		statisticsManager.onCreate(activity);
		paymentManager.onCreate(activity);
		helperImageChooser.onCreate(compatActivity);
		// Runs on every activity creation; HelperLicensing ends the previous check before starting
		// a new one.
		helperLicensing.check(compatActivity);
		helperPayment.onCreate(this);
		helperRate.onCreate(activity);
		showUserMessage(activity);

		installationManager.initialize();
		configManager.preload();
		// Both posts are subscribed with a plain RxSubscriberSafe, so nothing they emit is used
		// here.
		supportRequestManager.post().subscribe(new RxSubscriberSafe<>());
		logRecordManager.get().post().subscribe(new RxSubscriberSafe<>());
		synchronizationManager.synchronize();

		// The launching intent takes the same notification path as later intents in onNewIntent,
		// so a notification that started the app is handled too.
		notificationManager.onNewIntent(activity.getIntent());
	}

	/**
	 * Shows the first server message not shown before; an update request keeps coming back.
	 */
	private void showUserMessage(Activity activity) {
		// Results are moved to the main thread because showing the dialog touches the UI. The
		// message is marked shown right after the dialog is launched.
		userManager.getUserMessage(activity).observeOn(RxSchedulers.mainThread).subscribe(new RxSubscriberSafe<com.obrera.library.model.UserMessage>() {
			@Override
			public void onNext(com.obrera.library.model.UserMessage message) {
				UserMessage.show(helperUI.dialogLauncher, message);
				userManager.setUserMessageShown(message);
			}
		});
	}

	@Override
	public void onStart() {
		lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
	}

	@Override
	public void onResume() {
		lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);
		// On each resume the managed files are validated again before auth and payments resume.
		helperActivity.resume();
		helperAuth.resume();
		paymentManager.onResume();
	}

	@Override
	public void onPause() {
		// Pause and stop step back through STARTED and CREATED, mirroring the activity, so
		// observers bound to this owner stop receiving at onStop.
		lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
		helperAuth.pause();
	}

	@Override
	public void onStop() {
		lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
	}

	@Override
	public void onDestroy() {
		lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
		// DESTROYED removes every LiveData observer registered with this owner before payments are
		// released.
		paymentManager.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both helpers get every result and each filters by its own request code, as
		// HelperImageChooser does with its own constant.
		helperAuth.onActivityResult(requestCode, resultCode, data);
		helperImageChooser.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		helperPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public boolean onBackPressed() {
		// False lets the activity run its default back handling, such as finishing.
		return helperFragment.onBackPressed();
	}

	@Override
	public void onNewIntent(Intent intent) {
		notificationManager.onNewIntent(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// No menu item is handled here; false lets the activity's own handling run.
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		helperUI.onPostCreate();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		helperUI.onSaveInstanceState(outState);
	}
}
