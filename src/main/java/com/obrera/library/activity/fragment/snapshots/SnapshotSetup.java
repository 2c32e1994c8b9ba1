/*
 * Builds a scrolling list of render choices for the project the editor passes in its arguments,
 * and starts the chosen render. For each entry of VARIANTS it may add a server row and a device
 * row, depending on configuration, sign-in and whether that variant can render on the server.
 * Tapping a row calls create with the variant and where to render. Settings chosen in the advanced
 * dialog are kept in a field and passed only to device renders, together with the editor's camera
 * bundle.
 */
package com.obrera.library.activity.fragment.snapshots;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.FragmentController;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.fragment.dialog.RenderSettings;
import com.obrera.library.activity.helper.HelperSnapshotCreate;
import com.obrera.library.activity.helper.ui.HasUiState;
import com.obrera.library.activity.helper.ui.UiState;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.SnapshotManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.services.renderrealistic.RenderVariant;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.widget.editor.helper.ProjectLoadId;

import javax.inject.Inject;

/**
 * Chooses how to render the project the editor had open (the arguments are the editor's): each
 * quality on the server (when cloud renders are on and the user is signed in) and on the device
 * (when device renders are on), and the advanced settings of a device render. A device render
 * sees the project as the editor's view did (SnapshotRender.KEY_CAMERA).
 */
public class SnapshotSetup extends FragmentController implements HasUiState {

	/**
	 * Order of the rows on screen, one or two per variant.
	 */
	static final RenderVariant[] VARIANTS = {RenderVariant.DRAFT, RenderVariant.LOW, RenderVariant.MEDIUM, RenderVariant.HD, RenderVariant.FULL_HD};

	@Inject
	protected SnapshotManager snapshotManager;
	@Inject
	protected UserManager userManager;
	@Inject
	protected MenuManager menuManager;
	@Inject
	protected DialogLauncher dialogLauncher;
	@Inject
	protected HelperSnapshotCreate helperSnapshotCreate;
	@Inject
	protected ApplicationConfiguration configuration;
	@Inject
	protected Formatter formatter;
	@Inject
	protected MessageManager messageManager;

	/**
	 * Device renders get null here until the advanced settings dialog returns a value.
	 */
	private RenderSettings.RenderSettingsValue settings = null;

	/**
	 * Null without arguments; otherwise ProjectLoadId reads the id from the editor's arguments.
	 */
	private Long getProjectId() {
		final Bundle arguments = getArguments();
		return arguments == null ? null : ProjectLoadId.create(arguments).getId();
	}

	/**
	 * Each row is a padded, clickable text: the title alone when the description is null,
	 * otherwise title and description on two lines.
	 */
	private TextView addRow(LinearLayout layout, CharSequence title, CharSequence description, View.OnClickListener listener) {
		final Context context = layout.getContext();
		final TextView view = new TextView(context);
		final int padding = context.getResources().getDimensionPixelSize(R.dimen.project_list_item_margin);
		view.setPadding(padding, padding, padding, padding);
		view.setText(description == null ? title : TextUtils.concat(title, "\n", description));
		view.setOnClickListener(listener);
		layout.addView(view);
		return view;
	}

	private void create(RenderVariant variant, boolean onServer) {
		final Long projectId = getProjectId();
		// Without a project nothing can be rendered, so only an error message is queued.
		if (projectId == null) {
			messageManager.queue(R.string.error_snapshot_failed);
			return;
		}
		if (onServer) {
			helperSnapshotCreate.createOnServer(dialogLauncher, projectId, variant);
		} else {
			// The arguments exist here since the project id came from them; a missing camera
			// bundle stays null.
			helperSnapshotCreate.createOnDevice(projectId, variant, settings, getArguments().getBundle(SnapshotRender.KEY_CAMERA));
		}
	}

	@Override
	public UiState getUiState(Context context) {
		final UiState state = new UiState(context, UiState.DrawerState.CloseLocked);
		state.title = context.getString(R.string.snapshot_setup);
		return state;
	}

	@Override
	protected View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		final Context context = inflater.getContext();
		final LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);

		// Computed once per view. A server row needs server rendering to be possible and a
		// signed-in user.
		final boolean onServer = snapshotManager.canRenderOnServer() && userManager.getLoggedIn() != null;
		for (RenderVariant variant : VARIANTS) {
			final CharSequence title = variant.getTitle(context, formatter, null);
			// Example: with both kinds on, a variant whose renderOnServer is true gets two rows
			// with the same title, one per description; with renderOnServer false only the device
			// row appears.
			if (variant.renderOnServer && onServer) {
				addRow(layout, title, variant.getDescriptionViaServer(context), view -> create(variant, true));
			}
			if (configuration.enableRenderOnDevice()) {
				addRow(layout, title, variant.getDescriptionViaDevice(context), view -> create(variant, false));
			}
		}
		if (configuration.enableRenderOnDevice()) {
			// The dialog opens with the current settings; a null result keeps the previous ones.
			addRow(layout, context.getString(R.string.advanced_settings), null, view -> dialogLauncher.create(RenderSettings.class)
					.setData(settings)
					.setListener(value -> {
						if (value != null) {
							settings = value;
						}
					})
					.launch());
		}

		// Wrapped in a ScrollView because there can be up to eleven rows: five variants times two
		// plus the settings row.
		final ScrollView scroll = new ScrollView(context);
		scroll.addView(layout);
		return scroll;
	}

	@Override
	protected void initialize(@NonNull ApplicationComponent application) {
		application.inject(this);
	}
}
