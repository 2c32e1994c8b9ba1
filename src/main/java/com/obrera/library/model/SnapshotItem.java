package com.obrera.library.model;

import com.obrera.library.services.renderrealistic.RenderVariant;

import java.util.Date;

/**
 * A snapshot as the lists show it: one rendered on the server (Snapshot) or kept on the device
 * (SnapshotLocal).
 */
public interface SnapshotItem {
	Long getId();

	Date getDateCreated();

	RenderVariant getRenderVariant();

	int getStatus();

	String getTitle();

	void setFolderId(long folderId);
}
