package com.obrera.library.model.item;

/**
 * Gives copied or new items fresh uids from their project, so they never repeat a uid in it.
 */
public class ProviderUid {
	private final ItemProject project;

	public ProviderUid(ItemProject project) {
		this.project = project;
	}

	public String createUid() {
		return project.getNextFreeUid();
	}
}
