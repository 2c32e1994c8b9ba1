/*
 * Runs a render of a saved project on the device and shows its progress as one centred line of
 * text. onCreateView reads the arguments and starts RenderCycles.render with the variant, optional
 * camera and optional settings. It keeps the subscription so onDestroyView can stop it. Progress
 * callbacks are posted to the text view, while the result comes on the main thread and goes to
 * onFinished or onFailed, both of which record a statistics event. onCreateView reads the
 * arguments without a null check, so they must be set.
 */
package com.obrera.library.activity.fragment.snapshots;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.FragmentController;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.fragment.dialog.RenderSettings;
import com.obrera.library.activity.fragment.dialog.message.Message;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.activity.helper.ui.HasUiState;
import com.obrera.library.activity.helper.ui.UiState;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.model.LogRecord;
import com.obrera.library.model.SnapshotLocal;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.SnapshotManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEvent;
import com.obrera.library.model.manager.statistics.events.StatisticsEventSnapshots;
import com.obrera.library.services.renderrealistic.RenderCamera;
import com.obrera.library.services.renderrealistic.RenderCycles;
import com.obrera.library.services.renderrealistic.RenderVariant;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.utility.Formatter;

import javax.inject.Inject;

import rx.Subscription;

/**
 * Renders a project on the device (arguments: KEY_PROJECT, KEY_VARIANT, optional KEY_SETTINGS and
 * KEY_CAMERA, the editor's view),
 * showing the progress; the finished snapshot opens in the snapshot pager.
 */
public class SnapshotRender extends FragmentController implements HasUiState {

	/**
	 * Argument keys: the project id as a long, the variant id as an int, and two optional bundles.
	 */
	public static final String KEY_PROJECT = "project";
	public static final String KEY_VARIANT = "variant";
	public static final String KEY_SETTINGS = "settings";
	public static final String KEY_CAMERA = "camera";

	@Inject
	protected DialogLauncher dialogLauncher;
	@Inject
	protected RenderCycles renderer;
	@Inject
	protected Formatter formatter;
	@Inject
	protected LogRecordManager logRecordManager;
	@Inject
	protected SnapshotManager snapshotManager;
	@Inject
	protected MenuManager menuManager;

	private TextView progress;
	private Subscription subscription;

	private void setProgress(Context context, float value) {
		// Posted to the view because the progress callback is not moved to the main thread as the
		// result is. The value is read as a fraction: 0.456 gives (int) 45.6 = 45, which is
		// formatted and followed by "%".
		progress.post(() -> progress.setText(context.getString(R.string.rendering) + " " + formatter.number((int) (value * 100)) + "%"));
	}

	private void onFinished(SnapshotLocal snapshot, RenderVariant variant) {
		StatisticsEventSnapshots.INSTANCE.snapshotsSnapshotFinished(variant.statisticsType, StatisticsEvent.Factory.FormState.success);
		// If another screen has become active meanwhile, the finished snapshot is only counted,
		// not opened, so the user is not pulled away.
		if (menuManager.getActiveClass() != SnapshotRender.class) {
			return;
		}
		final Bundle bundle = new Bundle();
		// The pager finds a snapshot by id together with class name, so the local snapshot class
		// is named explicitly.
		bundle.putLong("id", snapshot.getId());
		bundle.putString("className", SnapshotLocal.class.getName());
		// The snapshot list is set as the request before the pager.
		new ContentRequestBuilder(SnapshotPager.class, bundle)
				.setPrevious(new ContentRequestBuilder(SnapshotList.class, null))
				.request();
	}

	private void onFailed(Context context, Throwable error, RenderVariant variant) {
		StatisticsEventSnapshots.INSTANCE.snapshotsSnapshotFinished(variant.statisticsType, StatisticsEvent.Factory.FormState.error);
		// The error is saved with the variant's statistics type. The user then sees the failure
		// both in the text and in a message dialog.
		logRecordManager.saveAndPost(new LogRecord("snapshot_render", variant.statisticsType.name(), error));
		progress.setText(R.string.error_snapshot_failed);
		Message.show(dialogLauncher, context.getString(R.string.error_snapshot_failed), null);
	}

	@Override
	public UiState getUiState(Context context) {
		final UiState state = new UiState(context, UiState.DrawerState.CloseLocked);
		state.title = context.getString(R.string.rendering);
		return state;
	}

	@Override
	protected View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		final Context context = inflater.getContext();
		progress = new TextView(context);
		progress.setGravity(Gravity.CENTER);

		final Bundle arguments = getArguments();
		// The stored int is turned back into a variant, whose statisticsType goes into every event
		// below.
		final RenderVariant variant = RenderVariant.getById(arguments.getInt(KEY_VARIANT));
		final Bundle settings = arguments.getBundle(KEY_SETTINGS);
		final Bundle camera = arguments.getBundle(KEY_CAMERA);
		StatisticsEventSnapshots.INSTANCE.snapshotsSnapshotCreate(variant.statisticsType, StatisticsEventSnapshots.Target.device, StatisticsEvent.Factory.FormState.submit);
		// Shows 0% at once, before the first progress callback.
		setProgress(context, 0);
		// The application context is passed rather than the activity's. Absent camera or settings
		// bundles become null for the renderer.
		subscription = renderer.render(context.getApplicationContext(), arguments.getLong(KEY_PROJECT), variant, camera == null ? null : new RenderCamera(camera),
						settings == null ? null : new RenderSettings.RenderSettingsValue(settings), value -> setProgress(context, value))
				.observeOn(RxSchedulers.mainThread)
				.subscribe(snapshot -> onFinished(snapshot, variant), error -> onFailed(context, error, variant));
		return progress;
	}

	@Override
	protected void onDestroyView() {
		super.onDestroyView();
		// Stops result delivery when the view goes, so onFinished and onFailed do not run
		// afterwards. The field is null when onCreateView never ran.
		if (subscription != null) {
			subscription.unsubscribe();
		}
	}

	@Override
	protected void initialize(@NonNull ApplicationComponent application) {
		application.inject(this);
	}
}
