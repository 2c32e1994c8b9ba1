package com.obrera.library.model.manager;

import android.content.Context;
import android.graphics.Bitmap;

import com.activeandroid.query.Select;
import com.obrera.library.activity.helper.HelperExportToFile;
import com.obrera.library.api.ObreRa;
import com.obrera.library.api.Response;
import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.Folder;
import com.obrera.library.model.Project;
import com.obrera.library.model.Snapshot;
import com.obrera.library.model.SnapshotItem;
import com.obrera.library.model.SnapshotLocal;
import com.obrera.library.model.User;
import com.obrera.library.model.converter.json.to.FromItemProject;
import com.obrera.library.model.manager.synchronization.SynchronizationManager;
import com.obrera.library.services.bitmaploader.BitmapLoader;
import com.obrera.library.services.bitmaploader.background.postprocess.PostProcess;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;
import com.obrera.library.services.renderrealistic.RenderVariant;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.services.utility.SystemUtils;
import com.obrera.library.widget.editor.editor3d.model.asset.loader.AssetManager3DModelLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import dagger.Lazy;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONObject;

import android.util.Base64;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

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

	private static void check(Response response) throws Exception {
		if (response.hasError()) {
			throw new Exception(response.getError() + ": " + response.getErrorMessage());
		}
	}

	/**
	 * The stored snapshots of the user, newest first: in the folder, or outside any folder when
	 * folderId is null.
	 */
	public List<SnapshotItem> getList(User user, Long folderId) {
		final long userId = UserManager.getUserId(user);
		final long folder = folderId == null ? 0 : folderId;
		final List<SnapshotItem> list = new ArrayList<>();
		list.addAll(new Select().from(SnapshotLocal.class).where("user_id = ? AND deleted = 0 AND folder = ?", userId, folder).<SnapshotLocal>execute());
		list.addAll(new Select().from(Snapshot.class).where("user_id = ? AND deleted = 0 AND folder = ?", userId, folder).<Snapshot>execute());
		Collections.sort(list, (a, b) -> {
			final Date da = a.getDateCreated(), db = b.getDateCreated();
			return da == null ? (db == null ? 0 : 1) : db == null ? -1 : db.compareTo(da);
		});
		return list;
	}

	/**
	 * The snapshot with the local id; className is the class name of the snapshot.
	 */
	public SnapshotItem get(long id, String className) {
		return SnapshotLocal.class.getName().equals(className)
				? new Select().from(SnapshotLocal.class).where("id = ?", id).<SnapshotLocal>executeSingle()
				: new Select().from(Snapshot.class).where("id = ?", id).<Snapshot>executeSingle();
	}

	/**
	 * Takes the signed-in user's server snapshots (all pages) into the database; ones the server
	 * no longer lists are removed.
	 */
	public Observable<Void> load(User user) {
		return RxUtils.fromRunnableVoid(() -> {
			if (user == null) {
				return;
			}
			try {
				final List<String> uids = new ArrayList<>();
				int page = 0, pages;
				do {
					final Response response = api.getSnapshots(user.id, page);
					check(response);
					final JSONArray items = response.getData().getJSONArray("items");
					for (int i = 0; i < items.length(); i++) {
						uids.add(store(user, items.getJSONObject(i)).uid);
					}
					pages = response.getData().optInt("pages", 1);
				} while (++page < pages);
				for (Snapshot snapshot : new Select().from(Snapshot.class).where("user_id = ?", user.id).<Snapshot>execute()) {
					if (!uids.contains(snapshot.uid)) {
						snapshot.delete();
					}
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}).subscribeOn(RxSchedulers.threadPool);
	}

	/**
	 * Reads the current state of the given server snapshots (their render status) again.
	 */
	public Observable<List<Snapshot>> updateStatus(User user, List<Snapshot> snapshots) {
		return RxUtils.fromCallable(() -> {
			final List<Snapshot> out = new ArrayList<>();
			if (user == null || snapshots.isEmpty()) {
				return out;
			}
			final StringBuilder ids = new StringBuilder();
			for (Snapshot snapshot : snapshots) {
				ids.append(ids.length() == 0 ? "" : ",").append(snapshot.uid);
			}
			final Response response = api.getSnapshots(user.id, ids.toString());
			check(response);
			final JSONArray items = response.getData().getJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				out.add(store(user, items.getJSONObject(i)));
			}
			return out;
		}).subscribeOn(RxSchedulers.threadPool);
	}

	/**
	 * Stores a server record as a Snapshot of the user, keeping the local folder while a move is
	 * not yet taken by the server.
	 */
	private Snapshot store(User user, JSONObject json) throws Exception {
		final String uid = json.getString("id");
		Snapshot snapshot = new Select().from(Snapshot.class).where("uid = ?", uid).executeSingle();
		if (snapshot == null) {
			snapshot = new Snapshot();
			snapshot.uid = uid;
		}
		snapshot.userId = user.id;
		snapshot.taskId = json.optLong("task");
		snapshot.number = json.optLong("number");
		snapshot.width = json.optInt("width");
		snapshot.draft = json.optInt("draft") == 1 || json.optBoolean("draft");
		snapshot.status = json.optInt("status");
		snapshot.projectUid = json.optString("project", null);
		snapshot.uriImage = json.optString("uri", null);
		snapshot.dateCreated = json.has("cdate") ? formatter.date(json.getString("cdate")) : null;
		snapshot.dateUpdated = json.has("udate") ? formatter.date(json.getString("udate")) : null;
		if (!snapshot.folderChanged) {
			final Folder folder = json.optLong("folder") == 0 ? null : folderManager.getByUid(user, json.getString("folder"));
			snapshot.folderId = folder == null ? 0 : folder.getId();
		}
		snapshot.save();
		return snapshot;
	}

	/**
	 * Keeps a rendered image on the device as a SnapshotLocal of the signed-in user (or the guest)
	 * for the project.
	 */
	public Observable<SnapshotLocal> saveLocal(Context context, Bitmap bitmap, RenderVariant variant) {
		return RxUtils.fromCallable(() -> {
			final SnapshotLocal snapshot = new SnapshotLocal();
			snapshot.userId = userManager.get().getLoggedInId();
			snapshot.renderVariant = variant.id;
			snapshot.dateCreated = new Date();
			snapshot.filename = UUID.randomUUID() + ".jpg";
			final File file = getFile(context, snapshot);
			if (!file.getParentFile().isDirectory() && !file.getParentFile().mkdirs()) {
				throw new Exception("Cannot create " + file.getParent());
			}
			try (OutputStream stream = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
			}
			snapshot.save();
			return snapshot;
		}).subscribeOn(RxSchedulers.threadPool);
	}

	/**
	 * Orders a render of the project on the server: the snapshot record is created (the project is
	 * synchronized first when the server does not know it yet) and its render task started.
	 * image, when given, is stored with the record as its preview.
	 */
	public Observable<Snapshot> createOnServer(User user, long projectId, RenderVariant variant, Bitmap image) {
		return RxUtils.<Snapshot>fromCallable(() -> {
			Project project = projectManager.get().getInstant(user, projectId);
			if (project == null) {
				throw new Exception("No project " + projectId);
			}
			if (project.uid == null) {
				synchronization.get().synchronize(project).toBlocking().lastOrDefault(null);
				project = projectManager.get().getInstant(user, projectId);
				if (project == null || project.uid == null) {
					throw new Exception("Project " + projectId + " is not on the server");
				}
			}
			final JSONObject data = new JSONObject();
			data.put("width", variant.width);
			data.put("draft", variant == RenderVariant.DRAFT ? 1 : 0);
			if (image != null) {
				final ByteArrayOutputStream stream = new ByteArrayOutputStream();
				image.compress(Bitmap.CompressFormat.JPEG, 90, stream);
				data.put("image", Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP));
			}
			final Response response = api.createSnapshot(project.uid, data);
			check(response);
			final Snapshot snapshot = store(user, response.getData());
			final Response task = api.startTask(snapshot.taskId, variant.id, "android", application.getPackageName(), SystemUtils.getApplicationVersionCode(application));
			check(task);
			return store(user, task.getData());
		}).subscribeOn(RxSchedulers.threadPool);
	}

	/**
	 * Saves the snapshot's image to the device's Downloads folder; emits the file's path.
	 */
	public Observable<String> download(Context context, SnapshotItem item) {
		return RxUtils.fromCallable(() -> item instanceof SnapshotLocal
				? helperExportToFile.get().save(((SnapshotLocal) item).filename, FileUtils.readFileToByteArray(getFile(context, (SnapshotLocal) item)))
				: helperExportToFile.get().save("snapshot_" + ((Snapshot) item).uid + ".jpg", IOUtils.toByteArray(SystemUtils.openConnectionData(((Snapshot) item).getImageUri()))))
				.subscribeOn(RxSchedulers.threadPool);
	}

	/**
	 * Removes the snapshot: a local one with its file, a server one on the server first.
	 */
	public Observable<Void> delete(Context context, SnapshotItem item) {
		return RxUtils.fromRunnableVoid(() -> {
			if (item instanceof SnapshotLocal) {
				getFile(context, (SnapshotLocal) item).delete();
				((SnapshotLocal) item).delete();
				return;
			}
			final Snapshot snapshot = (Snapshot) item;
			try {
				check(api.deleteSnapshot(Long.parseLong(snapshot.uid)));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			snapshot.delete();
		}).subscribeOn(RxSchedulers.threadPool);
	}
}
