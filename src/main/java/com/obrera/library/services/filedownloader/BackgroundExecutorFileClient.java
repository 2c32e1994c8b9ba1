package com.obrera.library.services.filedownloader;

import android.content.Context;

import com.obrera.library.application.Application;
import com.obrera.library.services.backgroundexecutor.BackgroundExecutorClient;
import com.obrera.library.services.download.DownloadUri;
import com.obrera.library.services.download.DownloadUriManager;
import com.obrera.library.services.exceptions.ErrorMessageException;

import java.io.File;

import javax.inject.Inject;

/**
 * Downloads a file through BackgroundExecutorFile in the background service, trying the mirrors
 * in order (see DownloadUriManager). The file replaces the target only when its hash matches.
 */
public class BackgroundExecutorFileClient extends BackgroundExecutorClient<BackgroundExecutorFileMessage, File> {
	private final Context context;

	@Inject
	public BackgroundExecutorFileClient(Application application) {
		super(application);
		this.context = application;
	}

	/**
	 * Returns the file, or null when the service cannot be reached or does not answer within the
	 * timeout. A failed download throws its error.
	 */
	public File load(DownloadUri[] uris, File file, String hash, long timeout) throws Throwable {
		return DownloadUriManager.INSTANCE.load(context, uris, uri -> load(new BackgroundExecutorFileMessage(getNextMessageId(), uri.getUri(), file, hash), timeout));
	}

	@Override
	protected File loadResponse(BackgroundExecutorFileMessage message) throws Throwable {
		if (message.error != 0) {
			throw new ErrorMessageException(message.error, message.errorMessage);
		}
		return message.file;
	}
}
