package com.obrera.library.model.manager;

import com.obrera.library.api.ObreRa;
import com.obrera.library.api.Response;
import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.LogRecord;
import com.obrera.library.model.User;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps error and event records in the database and posts them to /log. A record that is not
 * accepted (offline, server error) stays stored and is sent on a later post. All dependencies are
 * field-injected; an instance made with the plain constructor keeps its records without posting.
 */
@Singleton
public class LogRecordManager extends ExternalRecordManager<LogRecord> {

	@Inject protected ObreRa api;
	@Inject protected UserManager userManager;
	@Inject protected ApplicationConfiguration configuration;
	@Inject protected Application application;
	@Inject protected SupportRequestManager supportRequestManager;
	@Inject protected InstallationManager installationManager;

	@Inject
	public LogRecordManager() {

	}

	@Override
	protected Class<LogRecord> getModelClass() {
		return LogRecord.class;
	}

	/**
	 * Body: action and data of the record, the system information of support requests, the
	 * catalog, the installation and the logged-in user id when there is one.
	 */
	@Override
	protected boolean post(final LogRecord record, final JSONObject data) throws JSONException {
		data.put("action", record.action);
		data.put("data", record.data);
		data.put("system", supportRequestManager.getSystemInformation());
		data.put("catalog", configuration.getCatalogId());
		data.put("installation", installationManager.getInstallationHashInstant());

		final User user = userManager.getLoggedIn();
		if (user != null) {
			data.put("user", user.id);
		}

		final Response response = api.log(data);
		return response != null && !response.hasError();
	}
}
