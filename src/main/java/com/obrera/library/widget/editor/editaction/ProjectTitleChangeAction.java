/*
 * Renames a project: the project id becomes the action uid (null when there is no id), and execute
 * hands user, uid and title to the persistence helper. No scene update is done.
 */
package com.obrera.library.widget.editor.editaction;

import com.obrera.library.model.User;
import com.obrera.library.widget.editor.helper.HelperProjectPersistence;

public class ProjectTitleChangeAction extends EditAction {

	private final String title;
	private final HelperProjectPersistence persistence;
	private final User user;

	public ProjectTitleChangeAction(Long projectUid, String title, HelperProjectPersistence persistence, User user) {
		super(projectUid == null ? null : String.valueOf(projectUid));
		this.user = user;
		this.title = title;
		this.persistence = persistence;
	}

	@Override
	public void execute(EditActionProvider provider) {
		persistence.setProjectTitle(user, uid, title);
	}

}
