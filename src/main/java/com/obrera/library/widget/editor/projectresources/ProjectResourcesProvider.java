package com.obrera.library.widget.editor.projectresources;

import com.obrera.library.model.item.ItemProject;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Keeps the resources of the project open last, so the 2D and 3D editors of the same project
 * share one history and one set of rulers. Another project gets fresh ones.
 */
public class ProjectResourcesProvider {

	@Inject Provider<ProjectResources> provider;

	private ItemProject project = null;
	private ProjectResources resources = null;

	@Inject
	public ProjectResourcesProvider() {

	}

	private synchronized ProjectResources get(ItemProject project) {
		if (resources == null || this.project != project) {
			this.project = project;
			resources = provider.get();
		}
		return resources;
	}

	public ProjectHistory getHistory(ItemProject project) {
		return get(project).history;
	}

	public ProjectRulers getRulers(ItemProject project) {
		return get(project).rulers;
	}
}
