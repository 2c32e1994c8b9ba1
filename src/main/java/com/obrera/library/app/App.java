package com.obrera.library.app;

import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;

/**
 * The app named in the manifest: the free app with in-app purchases.
 */
public class App extends Application {

	@Override
	protected ApplicationConfiguration createConfigurationApplication() {
		return new AppConfiguration(this);
	}
}
