/*
 * Sends SupportRequest records to the backend through the ObreRa feedback call, using the storage
 * and retry flow of ExternalRecordManager. post can attach the user's projects as a zip archive.
 * It adds system details and an installation hash, and reports success only when the backend
 * response carries an id. The dependencies are field-injected, and four of them are held as Lazy.
 */
package com.obrera.library.model.manager;

import com.obrera.library.api.ObreRa;
import com.obrera.library.api.Response;
import com.obrera.library.api.support.TypedByteArray;
import com.obrera.library.application.Application;
import com.obrera.library.model.LogRecord;
import com.obrera.library.model.SupportRequest;
import com.obrera.library.services.utility.SystemUtils;

import dagger.Lazy;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONObject;

@Singleton
public class SupportRequestManager extends ExternalRecordManager<SupportRequest> {

	@Inject protected ObreRa api;
	@Inject protected Lazy<ProjectManager> projectManager;
	@Inject protected Lazy<LogRecordManager> logRecordManager;
	@Inject protected Lazy<InstallationManager> installationManager;
	@Inject protected Application application;

	@Inject
	public SupportRequestManager() {

	}

	@Override
	protected Class<SupportRequest> getModelClass() {
		return SupportRequest.class;
	}

	/**
	 * Joins the Android info, the version code and the package name with colons, then appends the
	 * device string.
	 */
	String getSystemInformation() {
		return SystemUtils.android() + ":" + SystemUtils.getApplicationVersionCode(application) + ":" + application.getPackageName() + ", device: " + SystemUtils.device();
	}

	public SupportRequest.Type[] getTypes() {
		return SupportRequest.Type.values();
	}

	/**
	 * If building the zip fails, the failure is saved and posted as a LogRecord and the request is
	 * still sent, with a null attachment.
	 */
	@Override
	protected boolean post(final SupportRequest request, final JSONObject data) {

		TypedByteArray attachment = null;

		if (request.attachment) {
			try {
				attachment = new TypedByteArray("projects.zip", "application/zip", projectManager.get().getProjectsAsZip());

			} catch (final Throwable e) {
				final LogRecord record = new LogRecord("feedback_attachment_failed", null, e);

				logRecordManager.get().saveAndPost(record);
			}
		}

		final Response response = api.feedback(
			"10",
			String.valueOf(request.type),
			request.description,
			request.notes,
			getSystemInformation(),
			application.getPackageName(),
			SystemUtils.getApplicationVersionCode(application),
			installationManager.get().getInstallationHashInstant(),
			request.email,
			attachment
		);

		// Returns false for a null response, an error response, missing data, or data without an
		// "id" key.
		return response != null && !response.hasError() && response.getData() != null && response.getData().has("id");
	}
}
