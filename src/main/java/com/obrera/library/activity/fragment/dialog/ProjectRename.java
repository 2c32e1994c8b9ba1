/*
 * Renames a project through the TitleEdit hooks. getModel looks the project up at once for the
 * logged-in user. save stores the title through ProjectManager by the project's id, posts
 * projectsChanged and records a rename in the statistics.
 */
package com.obrera.library.activity.fragment.dialog;

import androidx.annotation.NonNull;

import com.obrera.library.R;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.model.Project;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEvent;
import com.obrera.library.model.manager.statistics.events.StatisticsEventProjects;
import com.obrera.library.services.Events;

import javax.inject.Inject;

/**
 * Renames the project given by the "id" argument; reports the new title.
 */
public class ProjectRename extends TitleEdit<Project, String> {

	@Inject
	protected ProjectManager projectManager;
	@Inject
	protected UserManager userManager;

	@Override
	protected Project getModel(long id) {
		return projectManager.getInstant(userManager.getLoggedIn(), id);
	}

	@Override
	protected String getModelTitle(Project model) {
		return model.title;
	}

	@Override
	protected String getTitle(Project model) {
		return getString(R.string.rename_project);
	}

	@Override
	protected void save(Project model, String title) {
		// Returns without storing, posting or reporting when the project was not found.
		if (model == null) {
			return;
		}
		projectManager.setProjectTitle(userManager.getLoggedIn(), model.getId(), title);
		Events.projectsChanged.post();
		StatisticsEventProjects.INSTANCE.projectsProjectAction(StatisticsEventProjects.ProjectAction.rename, StatisticsEvent.Factory.FormState.success);
		sendResultOnce(title);
	}

	@Override
	protected void initialize(@NonNull ApplicationComponent component) {
		component.inject(this);
	}
}
