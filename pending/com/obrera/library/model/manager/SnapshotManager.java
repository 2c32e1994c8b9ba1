package com.obrera.library.model.manager;

import android.content.Context;

import com.activeandroid.query.Select;
import com.obrera.library.activity.helper.HelperExportToFile;
import com.obrera.library.api.ObreRa;
import com.obrera.library.api.Response;
import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.Folder;
import com.obrera.library.model.Snapshot;
import com.obrera.library.model.SnapshotItem;
import com.obrera.library.model.SnapshotLocal;
import com.obrera.library.model.User;
import com.obrera.library.model.converter.json.to.FromItemProject;
import com.obrera.library.model.manager.synchronization.SynchronizationManager;
import com.obrera.library.services.bitmaploader.BitmapLoader;
import com.obrera.library.services.bitmaploader.background.postprocess.PostProcess;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.widget.editor.editor3d.model.asset.loader.AssetManager3DModelLoader;

import java.io.File;

import dagger.Lazy;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONObject;

import rx.Observable;

/**
 * Snapshots of projects: rendered on the server (Snapshot, images from /files/s/) or on the device
 * (SnapshotLocal, image files in the app's "snapshots" folder).
 */
@Singleton
public class SnapshotManager {

	private static final int SOURCE_URL = 0;
	private static final int SOURCE_FILE = 1;

	private final ObreRa api;
	private final FolderManager folderManager;
	private final ImageManager imageManager;
	private final Lazy<ProjectManager> projectManager;
	private final Formatter formatter;
	private final FromItemProject converterProject;
	private final Lazy<SynchronizationManager> synchronization;
	private final Lazy<HelperExportToFile> helperExportToFile;
	private final Application application;
	private final ApplicationConfiguration configuration;
	private final Lazy<UserManager> userManager;
	private final Lazy<AssetManager3DModelLoader> assetManager3DModelLoader;
	private final Lazy<MessageManager> messageManager;

	@Inject
	public SnapshotManager(ObreRa api, FolderManager folderManager, ImageManager imageManager, Lazy<ProjectManager> projectManager, Formatter formatter, FromItemProject converterProject, Lazy<SynchronizationManager> synchronization, Lazy<HelperExportToFile> helperExportToFile, Application application, ApplicationConfiguration configuration, Lazy<UserManager> userManager, Lazy<AssetManager3DModelLoader> assetManager3DModelLoader, Lazy<MessageManager> messageManager) {
		this.api = api;
		this.folderManager = folderManager;
		this.imageManager = imageManager;
		this.projectManager = projectManager;
		this.formatter = formatter;
		this.converterProject = converterProject;
		this.synchronization = synchronization;
		this.helperExportToFile = helperExportToFile;
		this.application = application;
		this.configuration = configuration;
		this.userManager = userManager;
		this.assetManager3DModelLoader = assetManager3DModelLoader;
		this.messageManager = messageManager;
	}

	public boolean canRenderOnServer() {
		return configuration.enableRenderOnCloud();
	}

	private static File getFile(Context context, SnapshotLocal snapshot) {
		return new File(new File(context.getFilesDir(), "snapshots"), snapshot.filename);
	}

	/**
	 * Loads the image square to size (0 keeps its own size). Server images are kept in the disk
	 * cache for a day; their address changes when the snapshot does.
	 */
	public BitmapLoader.LoadInfo getSnapshotImage(Context context, SnapshotItem item, int size, BitmapTarget target, PostProcess postProcess) {
		if (item instanceof SnapshotLocal) {
			return imageManager.load(SOURCE_FILE, getFile(context, (SnapshotLocal) item).getPath(), size, size, target, 0L, postProcess);
		}
		return imageManager.load(SOURCE_URL, ((Snapshot) item).getImageUri(), size, size, target, -4L, postProcess);
	}

	/**
	 * Puts the snapshot with the given local id into the folder. className is the snapshot's class
	 * name. A server snapshot keeps folderChanged until the server has taken the move.
	 */
	public Observable<Void> move(User user, long id, String className, long folderId) {
		return RxUtils.fromRunnableVoid(() -> {
			if (SnapshotLocal.class.getName().equals(className)) {
				final SnapshotLocal snapshot = new Select().from(SnapshotLocal.class).where("id = ?", id).executeSingle();
				snapshot.setFolderId(folderId);
				snapshot.save();
				return;
			}
			final Snapshot snapshot = new Select().from(Snapshot.class).where("id = ?", id).executeSingle();
			snapshot.setFolderId(folderId);
			snapshot.save();
			try {
				final Folder folder = folderManager.getById(user, folderId);
				final JSONObject data = new JSONObject();
				data.put("folder", folder == null || folder.uid == null ? "0" : folder.uid);
				final Response response = api.moveSnapshotToFolder(Long.parseLong(snapshot.uid), data);
				if (!response.hasError()) {
					snapshot.folderChanged = false;
					snapshot.save();
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}).subscribeOn(RxSchedulers.threadPool);
	}
}
