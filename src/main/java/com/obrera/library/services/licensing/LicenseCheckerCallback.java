package com.obrera.library.services.licensing;

import com.obrera.library.services.exceptions.ErrorMessageException;

/**
 * Result of a licence check.
 */
public interface LicenseCheckerCallback {
	void authorized();

	/**
	 * The licence server could not answer for now; the check may be repeated.
	 */
	void failedRetry();

	void denied(ErrorMessageException error);
}
