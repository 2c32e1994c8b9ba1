package com.obrera.library.model.manager.builtin;

import com.obrera.library.application.Application;
import com.obrera.library.model.manager.managedfiles.ManagedFileManager;
import com.obrera.library.services.ContextCache;
import com.obrera.library.services.utility.CryptUtils;

import dagger.Lazy;

import java.io.File;
import java.io.InputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Where the catalog's data files (item icons, category icons, 3D models, material images) are:
 * shipped in the assets under their path, or downloaded into the "data" folder of the external
 * files directory. The same path names the file on the datafile's mirrors.
 */
@Singleton
public class DataManager {
	private static final String DIRECTORY_DATA = "data";

	private final Application application;
	private final BuiltInDataManager builtInDataManager;
	private final HelperDataUpdate helperDataUpdate;
	private final Lazy<ManagedFileManager> managedFileManager;

	@Inject
	public DataManager(Application application, BuiltInDataManager builtInDataManager, HelperDataUpdate helperDataUpdate, Lazy<ManagedFileManager> managedFileManager) {
		this.application = application;
		this.builtInDataManager = builtInDataManager;
		this.helperDataUpdate = helperDataUpdate;
		this.managedFileManager = managedFileManager;
	}

	/**
	 * Null while there is no external storage.
	 */
	public File getDirectoryData() {
		final File directory = ContextCache.Companion.get(application).getDirectoryExternalFiles();
		return directory == null ? null : new File(directory, DIRECTORY_DATA);
	}

	public String getAssetPath(String path) {
		return path;
	}

	public File getFile(String path) {
		final File directory = getDirectoryData();
		return directory == null ? null : new File(directory, getAssetPath(path));
	}

	/**
	 * True when the assets hold the file with this MD5 hash.
	 */
	public boolean hasAsset(String path, String hash) {
		try (InputStream stream = application.getAssets().open(getAssetPath(path))) {
			return hash != null && hash.equalsIgnoreCase(CryptUtils.hash(stream));
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * True when the file was downloaded and has this MD5 hash.
	 */
	public boolean hasCachedFile(String path, String hash) {
		final File file = getFile(path);
		try {
			return file != null && file.isFile() && hash != null && hash.equalsIgnoreCase(CryptUtils.hash(file));
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * Asks the server for a newer catalog in the background; see HelperDataUpdate.
	 */
	void update() {
		helperDataUpdate.update();
	}
}
