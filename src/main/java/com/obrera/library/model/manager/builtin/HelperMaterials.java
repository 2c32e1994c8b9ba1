package com.obrera.library.model.manager.builtin;

import android.content.SharedPreferences;

import com.obrera.library.api.ObreRa;
import com.obrera.library.application.Application;
import com.obrera.library.model.Datafile;
import com.obrera.library.model.LogRecord;
import com.obrera.library.model.MaterialInfo;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.services.download.DownloadUri;
import com.obrera.library.services.download.DownloadUriLoaderJson;
import com.obrera.library.services.download.DownloadUriManager;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.services.utility.Formatter;

import dagger.Lazy;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;

/**
 * The materials index ("materials.json": per material its colour, scale and images). The copy in
 * the assets is used until update() has downloaded the index of the materials datafile that
 * /v2/updates named; the images then come from the same mirrors.
 */
@Singleton
public class HelperMaterials {
	private static final String FILE_INDEX = "materials.json";
	private static final String ASSET_DIRECTORY = "materials";
	private static final String KEY_DATAFILE = "materials_datafile";
	private static final String KEY_VERSION = "materials_version";
	private static final String KEY_COMMON = "common";

	private final Application context;
	private final SharedPreferences preferences;
	private final Lazy<LogRecordManager> logRecordManager;
	private final Formatter formatter;
	private final Object lock = new Object();
	/**
	 * Null until first read; an update clears it so the next read takes the new index.
	 */
	private Map<String, MaterialInfo> materials = null;

	@Inject
	public HelperMaterials(Application context, SharedPreferences preferences, Lazy<LogRecordManager> logRecordManager, Formatter formatter) {
		this.context = context;
		this.preferences = preferences;
		this.logRecordManager = logRecordManager;
		this.formatter = formatter;
	}

	private File getFileIndex() {
		return new File(context.getFilesDir(), FILE_INDEX);
	}

	private Datafile getDatafile() {
		try {
			final String json = preferences.getString(KEY_DATAFILE, null);
			return json == null ? null : new Datafile(new JSONObject(json));
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * True when the index of the current materials datafile has been downloaded.
	 */
	private boolean isDownloaded() {
		final Datafile datafile = getDatafile();
		return datafile != null && datafile.version != null
				&& datafile.version.equals(preferences.getString(KEY_VERSION, null)) && getFileIndex().isFile();
	}

	private Map<String, MaterialInfo> load() throws IOException, JSONException {
		final String text;
		if (isDownloaded()) {
			text = FileUtils.readFileToString(getFileIndex(), StandardCharsets.UTF_8);
		} else {
			try (InputStream stream = context.getAssets().open(ASSET_DIRECTORY + "/" + FILE_INDEX)) {
				text = IOUtils.toString(stream, StandardCharsets.UTF_8);
			}
		}
		final JSONObject json = new JSONObject(text);
		final JSONObject common = json.optJSONObject(KEY_COMMON);
		final Map<String, MaterialInfo> result = new HashMap<>();
		for (java.util.Iterator<String> names = json.keys(); names.hasNext(); ) {
			final String name = names.next();
			if (!KEY_COMMON.equals(name)) {
				result.put(name, new MaterialInfo(name, json.getJSONObject(name), common, formatter));
			}
		}
		return result;
	}

	/**
	 * Null for a name the index does not hold, or when no index can be read.
	 */
	public MaterialInfo get(String name) {
		synchronized (lock) {
			if (materials == null) {
				try {
					materials = load();
				} catch (Throwable e) {
					logRecordManager.get().saveAndPost(new LogRecord("materials_load", name, e));
					return null;
				}
			}
			return materials.get(name);
		}
	}

	/**
	 * Where an image path of MaterialInfo.getImagePath is read from: the asset, while the built-in
	 * index is in use, or else the mirrors of the materials datafile (the fixed CDN without one).
	 */
	public DownloadUri[] getUris(String path) {
		if (!isDownloaded()) return null;
		return DownloadUriManager.INSTANCE.get(getDatafile(), path, new String[]{ObreRa.URI_MATERIALS_FALLBACK});
	}

	public String getAssetPath(String path) {
		return ASSET_DIRECTORY + "/" + path;
	}

	public void setMaterialsDatafile(JSONObject json) throws JSONException {
		preferences.edit().putString(KEY_DATAFILE, new Datafile(json).toJson().toString()).apply();
	}

	/**
	 * Downloads the index of the stored materials datafile when it is not the one in use.
	 */
	public Observable<Void> update() {
		return RxUtils.background(subscriber -> {
			try {
				final Datafile datafile = getDatafile();
				if (datafile != null && datafile.version != null && !isDownloaded()) {
					final JSONObject json = DownloadUriManager.INSTANCE.load(context,
							DownloadUriManager.INSTANCE.get(datafile, FILE_INDEX, new String[]{ObreRa.URI_MATERIALS_FALLBACK}),
							new DownloadUriLoaderJson());
					FileUtils.writeStringToFile(getFileIndex(), json.toString(), StandardCharsets.UTF_8);
					preferences.edit().putString(KEY_VERSION, datafile.version).apply();
					synchronized (lock) {
						materials = null;
					}
				}
				subscriber.onCompleted();
			} catch (Throwable e) {
				subscriber.onError(e);
			}
		});
	}
}
