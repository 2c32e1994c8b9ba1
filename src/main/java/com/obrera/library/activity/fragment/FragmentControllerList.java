package com.obrera.library.activity.fragment;

import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.model.manager.FolderManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.synchronization.SynchronizationManager;

import javax.inject.Inject;

/**
 * Base of the screens that list the user's things in folders (projects, snapshots), which sync
 * with the server.
 */
public abstract class FragmentControllerList extends FragmentController {
	@Inject
	protected DialogLauncher dialogLauncher;
	@Inject
	protected FolderManager folderManager;
	@Inject
	protected SynchronizationManager synchronizationManager;
	@Inject
	protected UserManager userManager;
}
