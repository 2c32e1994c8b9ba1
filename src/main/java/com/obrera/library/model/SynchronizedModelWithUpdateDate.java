package com.obrera.library.model;

import java.util.Date;

/**
 * A synchronized model whose server copy carries an update date ("udate"); equal dates on both
 * sides mean the model did not change.
 */
public interface SynchronizedModelWithUpdateDate {
	Date getDateUpdated();

	void setDateUpdated(Date date);
}
