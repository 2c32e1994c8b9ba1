package com.obrera.library.app;

import com.obrera.library.application.ApplicationConfiguration;

/**
 * The paid app: the same app, bought on Google Play, whose licence is checked at start.
 */
public class AppPaid extends App {

	@Override
	protected ApplicationConfiguration createConfigurationApplication() {
		return new AppPaidConfiguration(this);
	}
}
