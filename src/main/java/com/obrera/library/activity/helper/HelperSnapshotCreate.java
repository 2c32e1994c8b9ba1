package com.obrera.library.activity.helper;

import android.os.Bundle;

import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.fragment.dialog.RenderSettings;
import com.obrera.library.activity.fragment.dialog.message.SnapshotSetupComplete;
import com.obrera.library.activity.fragment.snapshots.SnapshotRender;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.model.User;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.SnapshotManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEvent;
import com.obrera.library.model.manager.statistics.events.StatisticsEventSnapshots;
import com.obrera.library.model.payments.ProductSkuType;
import com.obrera.library.services.Events;
import com.obrera.library.services.renderrealistic.RenderCycles;
import com.obrera.library.services.renderrealistic.RenderVariant;
import com.obrera.library.services.rx.RxSchedulers;

import javax.inject.Inject;

/**
 * Starts a snapshot of a project in the chosen quality: on the server (draft free, HD from the
 * user's paid server snapshots) or on the device (draft and low free, the others with paid
 * snapshots on the device). Without payment it asks for the snapshot purchase instead.
 */
public class HelperSnapshotCreate {

	@Inject
	SnapshotManager snapshotManager;
	@Inject
	UserManager userManager;
	@Inject
	MessageManager messageManager;

	@Inject
	public HelperSnapshotCreate() {
	}

	public boolean canCreateOnServer(RenderVariant variant) {
		return variant == RenderVariant.DRAFT || userManager.getHasPaidSnapshotsOnServer(userManager.getLoggedIn());
	}

	/**
	 * Orders a server render; the dialog tells the user it is on its way.
	 */
	public void createOnServer(DialogLauncher dialogLauncher, long projectId, RenderVariant variant) {
		final User user = userManager.getLoggedIn();
		if (user == null || !canCreateOnServer(variant)) {
			Events.purchase.postValue(new Events.Purchase(ProductSkuType.TYPE_SNAPSHOT, null));
			return;
		}
		snapshotManager.createOnServer(user, projectId, variant, null)
				.observeOn(RxSchedulers.mainThread)
				.subscribe(snapshot -> {
					StatisticsEventSnapshots.INSTANCE.snapshotsSnapshotCreate(variant.statisticsType, StatisticsEventSnapshots.Target.cloud, StatisticsEvent.Factory.FormState.success);
					dialogLauncher.create(SnapshotSetupComplete.class).launch();
				}, error -> {
					StatisticsEventSnapshots.INSTANCE.snapshotsSnapshotCreate(variant.statisticsType, StatisticsEventSnapshots.Target.cloud, StatisticsEvent.Factory.FormState.error);
					messageManager.queue(error);
				});
	}

	/**
	 * Opens the device render of the project, seen by the camera (a RenderCamera bundle; null
	 * looks down on the active floor).
	 */
	public void createOnDevice(long projectId, RenderVariant variant, RenderSettings.RenderSettingsValue settings, Bundle camera) {
		if (RenderCycles.requiresPayment(variant) && !userManager.getHasPaidSnapshotsOnDevice()) {
			Events.purchase.postValue(new Events.Purchase(ProductSkuType.TYPE_SNAPSHOT, null));
			return;
		}
		final Bundle arguments = new Bundle();
		arguments.putLong(SnapshotRender.KEY_PROJECT, projectId);
		arguments.putInt(SnapshotRender.KEY_VARIANT, variant.id);
		if (settings != null) {
			arguments.putBundle(SnapshotRender.KEY_SETTINGS, settings.toBundle());
		}
		arguments.putBundle(SnapshotRender.KEY_CAMERA, camera);
		new ContentRequestBuilder(SnapshotRender.class, arguments).request();
	}
}
