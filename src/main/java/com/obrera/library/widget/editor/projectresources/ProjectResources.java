package com.obrera.library.widget.editor.projectresources;

import javax.inject.Inject;

/**
 * The undo history and the rulers of one open project.
 */
class ProjectResources {

	@Inject ProjectHistory history;
	@Inject ProjectRulers rulers;

	@Inject
	ProjectResources() {

	}
}
