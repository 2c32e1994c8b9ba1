/*
 * Keeps the local database and datafile in step with update info from the API: it either switches
 * back to the built-in database, reports that no download is needed, or downloads a new database
 * and makes it current. Runs happen on a background observable, and inProgress, read and written
 * under lock, lets only one run go at a time; update() gives up if one is running, while
 * updateBlocking() waits for it. updateDownloadUris reuses the same API call to refresh only
 * download info, at most once per five minutes.
 */
package com.obrera.library.model.manager.builtin;

import android.content.Context;

import com.obrera.library.api.ObreRa;
import com.obrera.library.api.Response;
import com.obrera.library.application.Application;
import com.obrera.library.model.Datafile;
import com.obrera.library.model.manager.managedfiles.ManagedFileManager;
import com.obrera.library.services.ContextCache;
import com.obrera.library.services.filedownloader.BackgroundExecutorFileClient;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.services.utility.SystemUtils;
import com.obrera.library.services.utility.TempFile;

import dagger.Lazy;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONObject;

import rx.Observable;

@Singleton
public class HelperDataUpdate {
	/**
	 * Guards inProgress; it is held only for the flag checks, never while updateInternal runs.
	 */
	private final Object lock = new Object();
	private final Object lockUpdateUris = new Object();
	private final Lazy<DatafileManager> datafileManager;
	private final BuiltInDataManager builtInDataManager;
	private final BackgroundExecutorFileClient client;
	private final ObreRa api;
	private final Context context;
	private final String application;
	private final HelperMaterials helperMaterials;
	private final Lazy<ManagedFileManager> managedFileManager;
	/**
	 * Time in milliseconds of the last updateDownloadUris run that threw nothing; null until then,
	 * and guarded by lockUpdateUris.
	 */
	private Long lastUpdateUris = null;
	private boolean inProgress = false;

	@Inject
	HelperDataUpdate(Application context, BackgroundExecutorFileClient client, ObreRa api, Lazy<DatafileManager> datafileManager, BuiltInDataManager builtInDataManager, HelperMaterials helperMaterials, Lazy<ManagedFileManager> managedFileManager) {
		this.datafileManager = datafileManager;
		this.builtInDataManager = builtInDataManager;
		this.client = client;
		this.api = api;
		this.context = context;
		this.application = context.getPackageName();
		this.helperMaterials = helperMaterials;
		this.managedFileManager = managedFileManager;
	}

	private File getDirectoryTemp() {
		return new File(ContextCache.Companion.get(context).getDirectoryExternalCache(), "temp");
	}

	/**
	 * Sends the app, device and active database version to the API; returns null when the response
	 * reports an error, which callers treat as a failed fetch.
	 */
	private JSONObject getUpdates() {
		final Response response =
				api.data(
					application, SystemUtils.getApplicationVersionCode(context), SystemUtils.device(),
					SystemUtils.android(), SystemUtils.getCpuABI(),
					builtInDataManager.getDatabaseVersion(BuiltInDataManager.DatabaseType.Active)
				);
		return response.hasError() ? null : response.getData();
	}

	/**
	 * The database file is replaced before the datafile becomes current, so if updateDatabaseFile
	 * throws, the previous datafile stays current.
	 */
	private void setDatafile(Datafile datafile, File file, boolean updateDatabase) throws Throwable {
		managedFileManager.get().initialize(datafile, file);
		if (updateDatabase) {
			builtInDataManager.updateDatabaseFile(file);
		}
		datafileManager.get().setCurrentDatafile(datafile);

		managedFileManager.get().restartDownload();
	}

	private void updateInternal() throws Throwable {
		helperMaterials.update().subscribe(new RxSubscriberSafe<>());

		final JSONObject updates = getUpdates();
		if (updates == null) {
			throw new IOException("Obtaining update info failed");
		}

		// A missing "items" key makes getJSONObject throw and ends the run with an error;
		// "materials" below is optional, and any failure there is swallowed.
		final JSONObject itemsArray = updates.getJSONObject("items");

		try {
			final JSONObject materialsArray = updates.getJSONObject("materials");
			helperMaterials.setMaterialsDatafile(materialsArray);
		} catch (Throwable ignored) {
		}

		final String version = itemsArray.getString("version");
		final String databaseVersion = builtInDataManager.getDatabaseVersion(BuiltInDataManager.DatabaseType.Active);

		if (databaseVersion == null) {
			throw new IOException("Current database version is empty");
		}

		final String sha256 = itemsArray.getString("hash");
		final String databaseBuiltInVersion = builtInDataManager.getDatabaseVersion(BuiltInDataManager.DatabaseType.BuiltIn);
		final Datafile datafileNew = new Datafile(itemsArray);

		datafileManager.get().update(datafileNew);

		// Server version matches the built-in database: switch back to the built-in datafile only
		// when the current one carries another version (compared ignoring case), and never
		// download.
		if (version.equals(databaseBuiltInVersion)) {
			final Datafile datafileCurrent = datafileManager.get().getCurrentDatafile();
			if (datafileCurrent != null && !datafileCurrent.version.equalsIgnoreCase(version)) {
				setDatafile(datafileManager.get().getBuiltInDatafile(), builtInDataManager.getDatabaseFile(false), false);
			}
			return;
		}

		final Datafile datafileCurrent = datafileManager.get().getCurrentDatafile();
		// The active version already matches and isValidDownloadedDatabaseFile accepts the current
		// datafile, so this is reported as an error to show callers that no download happened.
		if (databaseVersion.equals(version) && builtInDataManager.isValidDownloadedDatabaseFile(datafileCurrent)) {
			throw new IOException("No need to download database #" + version + " (" + (builtInDataManager.isConnectedToBuiltIn() ? "built-in" : "downloaded") + ")");
		}

		final File directory = getDirectoryTemp();
		if (!directory.isDirectory() && !directory.mkdirs())
			throw new IOException("Cannot create directory: " + directory.getAbsolutePath());
		final File file = TempFile.INSTANCE.create("temp", "database", directory);

		// The last argument is 10 × 60 × 1000 = 600000, ten minutes counted in milliseconds; a
		// null result means the load failed.
		final File fileLoaded = client.load(datafileManager.get().getUri(datafileNew, "database.sqlite"), file, sha256, 10L * 60L * 1000L);

		if (fileLoaded == null)
			throw new IOException("Download failed: database.sqlite, hash - " + sha256);

		setDatafile(new Datafile(version, datafileNew.uris, sha256), file, true);
	}

	void update() {
		update(false).subscribe(new RxSubscriberSafe<>());
	}

	public void updateBlocking() throws Throwable {
		RxUtils.toResultOrThrow(update(true));
	}

	/**
	 * Returns early within 300000 ms (five minutes) of the last successful run: with the last run
	 * at 1000000 and a call at 1200000, the gap is 200000, so the call is skipped.
	 */
	public void updateDownloadUris() {
		if (SystemUtils.isOnline(context)) {
			synchronized (lockUpdateUris) {

				final long time = System.currentTimeMillis();
				if (lastUpdateUris != null) {
					if (time - lastUpdateUris < 5L * 60L * 1000L) {
						return;
					}
				}

				try {
					final JSONObject updates = getUpdates();
					if (updates != null && updates.has("items")) {
						final Datafile datafile = new Datafile(updates.getJSONObject("items"));
						datafileManager.get().update(datafile);
					}
					// Set even when the response had an error or no items, so those cases also
					// start the five-minute wait; only a thrown exception leaves it unchanged, so
					// the next call retries.
					lastUpdateUris = time;
				} catch (Throwable ignored) {
				}
			}
		}
	}

	/**
	 * Blocking callers spin with Thread.yield instead of wait/notify, retrying the flag under lock
	 * on each pass.
	 */
	private Observable<Void> update(final boolean blocking) {
		return RxUtils.background(subscriber -> {
			if (blocking) {
				while (true) {
					synchronized (lock) {
						if (!inProgress) {
							inProgress = true;
							break;
						}
					}
					Thread.yield();
				}
			} else {
				synchronized (lock) {
					if (inProgress) {
						subscriber.onCompleted();
						return;
					}
					inProgress = true;
				}
			}

			Throwable throwable = null;
			try {
				updateInternal();
			} catch (Throwable e) {
				throwable = e;
			}

			// The flag is cleared before the subscriber is notified, whether updateInternal
			// succeeded or threw, so a later update can start.
			synchronized (lock) {
				inProgress = false;
			}

			if (throwable == null) {
				subscriber.onCompleted();
			} else {
				subscriber.onError(throwable);
			}
		});
	}
}
