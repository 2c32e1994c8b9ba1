/*
 * Builds one ListView. createSettings makes the rows for ProjectSettingsAdapter: section headers,
 * two link rows and one checkbox for each view option. The background picker is added as the
 * list's footer. The rows read the current title and view options from fields on each redraw.
 * After a change, refreshList finds the ListView and has the wrapped adapter redraw. viewOptions
 * is set in createContentView, and onDismiss sends it as the result only once it is set.
 */
package com.obrera.library.activity.fragment.dialog.projectsettings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.dialog.Dialog;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.Project;
import com.obrera.library.model.item.ItemEarth;
import com.obrera.library.model.manager.GlobalSettingsManager;
import com.obrera.library.model.manager.MetricUnitManager;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEventEditor;
import com.obrera.library.model.metricunit.MetricUnit;
import com.obrera.library.services.Events;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.widget.editor.Editor;
import com.obrera.library.widget.editor.editaction.ProjectTitleChangeAction;
import com.obrera.library.widget.editor.helper.HelperEditorStatistics;
import com.obrera.library.widget.editor.helper.HelperProjectPersistence;
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;
import com.obrera.library.widget.editor.projectsettings.ListBackgrounds;
import com.obrera.library.widget.editor.projectsettings.ProjectSettingsAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The editor's project settings: the project title, the metric unit, the view options and the
 * background. Arguments: "id" (the project id, null for a project not stored yet) and "viewOptions"
 * (ViewOptions.toBundle()); data: the project's earth. A title change goes to the editor, which
 * makes it and records it in the history; the unit is stored at once; the chosen background is
 * set on the earth at once; the view options as changed are the dialog's result when it closes.
 */
public class ProjectSettings extends Dialog<ViewOptions> {

	/**
	 * The options in the order they are listed.
	 */
	private static final Editor.ViewOption[] VIEW_OPTIONS = {
			Editor.VIEW_OPTION_OBJECTS,
			Editor.VIEW_OPTION_MEASUREMENTS,
			Editor.VIEW_OPTION_TARGET_LINES,
			Editor.VIEW_OPTION_SNAP_TO_POINTS,
			Editor.VIEW_OPTION_SNAP_TO_RULERS,
			Editor.VIEW_OPTION_MOVE_WALLS_ON_ONE_DIMENSION,
			Editor.VIEW_OPTION_POSITION_IN_3D_FIRST_FLOOR,
			Editor.VIEW_OPTION_TRANSPARENT_WALLS,
			Editor.VIEW_OPTION_VIRTUAL_JOYSTICK,
			Editor.VIEW_OPTION_LOCK_WALLS
	};

	@Inject
	ProjectManager projectManager;
	@Inject
	MetricUnitManager metricUnitManager;
	@Inject
	UserManager userManager;
	@Inject
	ApplicationConfiguration configuration;
	@Inject
	GlobalSettingsManager globalSettingsManager;
	@Inject
	HelperProjectPersistence helperProjectPersistence;

	/**
	 * Targets of the background thumbnails; destroyed in onDestroy.
	 */
	private final BitmapTargetManager bitmapTargetManager = new BitmapTargetManager();
	/**
	 * Replaced by a new ViewOptions on each checkbox change; it stays null until createContentView
	 * runs.
	 */
	private ViewOptions viewOptions;
	/**
	 * The title shown and compared against; it stays empty when there is no stored project or the
	 * project has no title.
	 */
	private String title = "";

	@Override
	protected void initialize(@NonNull ApplicationComponent component) {
		component.inject(this);
	}

	private String getProjectId() {
		// The id is kept as a string and parsed where it is used; Long.valueOf throws
		// NumberFormatException on text that is not a number.
		return getArguments() == null ? null : getArguments().getString("id");
	}

	@Override
	protected View createContentView(ViewGroup viewGroup, Bundle savedInstanceState) {
		final Bundle arguments = getArguments();
		final Bundle bundleViewOptions = arguments == null ? null : arguments.getBundle("viewOptions");
		// Without a "viewOptions" bundle, the builder's defaults are used.
		viewOptions = bundleViewOptions == null ? new ViewOptions.Builder().build() : new ViewOptions.Builder(bundleViewOptions).build();

		final String id = getProjectId();
		// No id means nothing to look up; a project the manager lacks leaves the title empty.
		final Project project = id == null ? null : projectManager.getInstant(userManager.getLoggedIn(), Long.valueOf(id));
		if (project != null && project.title != null) {
			title = project.title;
		}

		setTitle(getString(R.string.project_settings), null, null);
		// Hidden because the unit and background apply when picked and the view options are sent
		// on dismiss.
		viewGroup.findViewById(R.id.button_save).setVisibility(View.GONE);
		HelperEditorStatistics.Companion.editorSettingsOpened(this);

		final ListView view = new ListView(requireContext());
		// Assumes the earth was set as custom data; without it, getMaterial below throws.
		final ItemEarth earth = getCustomData();
		final ListBackgrounds backgrounds = new ListBackgrounds(requireContext()).setBitmapTargetManager(bitmapTargetManager);
		backgrounds.setSelected(earth.getMaterial());
		// Each background picked is set on the earth at once and counted.
		backgrounds.changed().subscribe(material -> {
			earth.setMaterial(material);
			HelperEditorStatistics.Companion.editorSettingsChanged(this, StatisticsEventEditor.Setting.project_background);
		});
		// The footer makes ListView wrap the adapter set below in a HeaderViewListAdapter, which
		// refreshList unwraps.
		view.addFooterView(backgrounds);
		view.setAdapter(new ProjectSettingsAdapter(createSettings()));
		return view;
	}

	private ProjectSettingsAdapter.ProjectSetting[] createSettings() {
		final List<ProjectSettingsAdapter.ProjectSetting> settings = new ArrayList<>();
		// A lambda row supplies only a title; these rows mark the sections.
		settings.add(() -> getString(R.string.project));
		settings.add(new ProjectSettingsAdapter.ProjectSettingLink() {
			@Override
			public String getTitle() {
				return getString(R.string.project_title);
			}

			@Override
			public String getValue() {
				// Reads the field on each redraw, so refreshList shows a new title.
				return title;
			}

			@Override
			public void onClick() {
				showTitleEdit();
			}
		});
		settings.add(new ProjectSettingsAdapter.ProjectSettingLink() {
			@Override
			public String getTitle() {
				return getString(R.string.metric_unit);
			}

			@Override
			public String getValue() {
				return metricUnitManager.get().getTitle();
			}

			@Override
			public void onClick() {
				showMetricUnitChoice();
			}
		});
		settings.add(() -> getString(R.string.view_options));
		for (Editor.ViewOption option : VIEW_OPTIONS) {
			settings.add(new ProjectSettingsAdapter.ProjectSettingCheckbox() {
				@Override
				public String getTitle() {
					return option.getTitle(requireContext());
				}

				@Override
				public boolean isChecked() {
					// Each checkbox captures its own option and reads the current viewOptions, not
					// a copy taken when the row was made.
					return ProjectSettingsChangeHandler.INSTANCE.isChecked(viewOptions, option);
				}

				@Override
				public void setChecked(boolean checked) {
					// Only a real change rebuilds the options and is counted, so a redraw that
					// sets the same state records nothing.
					if (checked != isChecked()) {
						// onChanged returns a builder based on the old options with this option
						// set; the field is replaced, not changed in place.
						viewOptions = ProjectSettingsChangeHandler.INSTANCE.onChanged(viewOptions, option, checked).build();
						HelperEditorStatistics.Companion.editorSettingsChanged(ProjectSettings.this, ProjectSettingsChangeHandler.INSTANCE.getSetting(option));
					}
				}
			});
		}
		settings.add(() -> getString(R.string.project_background));
		// Final order: project header, title, unit, view-options header, the ten options in
		// VIEW_OPTIONS order, then the background header; the background list itself follows as
		// the footer.
		return settings.toArray(new ProjectSettingsAdapter.ProjectSetting[0]);
	}

	private void showTitleEdit() {
		final EditText input = new EditText(requireContext());
		input.setSingleLine(true);
		input.setText(title);
		// The input is trimmed before setProjectTitle, which ignores empty and unchanged titles.
		new AlertDialog.Builder(requireContext())
				.setTitle(R.string.project_title)
				.setView(input)
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, (dialog, which) -> setProjectTitle(input.getText().toString().trim()))
				.show();
	}

	private void showMetricUnitChoice() {
		final MetricUnit[] units = metricUnitManager.getAll();
		final String[] titles = new String[units.length];
		// Starts at 0, so when the current unit is not among those listed, the first one is
		// marked.
		int checked = 0;
		for (int i = 0; i < units.length; i++) {
			titles[i] = units[i].getTitle();
			// Compares by identity with the current unit; a later match overwrites an earlier one.
			checked = units[i] == metricUnitManager.get() ? i : checked;
		}
		new AlertDialog.Builder(requireContext())
				.setTitle(R.string.metric_unit)
				.setSingleChoiceItems(titles, checked, (dialog, which) -> {
					// Closes on the first tap; picking the unit already in use changes and records
					// nothing.
					dialog.dismiss();
					if (units[which] != metricUnitManager.get()) {
						metricUnitManager.set(units[which]);
						HelperEditorStatistics.Companion.editorSettingsChanged(this, StatisticsEventEditor.Setting.metric_unit);
						refreshList();
					}
				})
				.show();
	}

	/**
	 * Renames the project through the editor history, the old title undoing it.
	 */
	private void setProjectTitle(String titleNew) {
		// For example, input "  Kitchen " arrives as "Kitchen"; if the title already is "Kitchen",
		// or the input was blank, nothing happens.
		if (titleNew.isEmpty() || titleNew.equals(title)) {
			return;
		}
		final String id = getProjectId();
		final Long projectId = id == null ? null : Long.valueOf(id);
		// The editor stores it as it makes the change; the open model is renamed too, so the
		// editor's next save keeps the new title.
		if (id != null) {
			helperProjectPersistence.setProjectTitle(userManager.getLoggedIn(), null, titleNew);
		}
		// The first action applies the new title and the second restores the old one; both carry
		// the project id, null for an unsaved project. The field still holds the old title here,
		// which is why it is updated only afterwards.
		Events.editorHistoryAdd.postValue(new Events.EditorHistoryAdd(
				new ProjectTitleChangeAction(projectId, titleNew, helperProjectPersistence, userManager.getLoggedIn()),
				new ProjectTitleChangeAction(projectId, title, helperProjectPersistence, userManager.getLoggedIn()),
				null));
		HelperEditorStatistics.Companion.editorSettingsChanged(this, StatisticsEventEditor.Setting.project_title);
		title = titleNew;
		refreshList();
	}

	private void refreshList() {
		final View view = getView();
		// getView is null once the view is gone, and then nothing is redrawn.
		final ListView list = view == null ? null : findList(view);
		if (list != null) {
			// The backgrounds are the list's footer, so the list wraps the settings' adapter.
			((ProjectSettingsAdapter) ((WrapperListAdapter) list.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
		}
	}

	/**
	 * Depth-first search that returns the first ListView found, starting with the view itself.
	 */
	private static ListView findList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				final ListView list = findList(((ViewGroup) view).getChildAt(i));
				if (list != null) {
					return list;
				}
			}
		}
		return null;
	}

	@Override
	public void onDestroy() {
		bitmapTargetManager.destroy();
		super.onDestroy();
	}

	@Override
	public void onDismiss(@NonNull DialogInterface dialog) {
		// A dialog dismissed before its view was made sends no result; otherwise it sends the
		// options as last set, whether or not any changed.
		if (viewOptions != null) {
			HelperEditorStatistics.Companion.editorSettingsClosed(this);
			sendResultOnce(viewOptions);
		}
		super.onDismiss(dialog);
	}
}
