package com.obrera.library.model.manager;

import android.content.Context;
import android.net.Uri;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.obrera.library.R;
import com.obrera.library.activity.helper.HelperExportToFile;
import com.obrera.library.api.ObreRa;
import com.obrera.library.api.Response;
import com.obrera.library.api.UriHandler;
import com.obrera.library.application.Application;
import com.obrera.library.model.DemoProject;
import com.obrera.library.model.Folder;
import com.obrera.library.model.Project;
import com.obrera.library.model.ProjectRevision;
import com.obrera.library.model.ProjectToDemoProject;
import com.obrera.library.model.User;
import com.obrera.library.model.converter.json.from.ToItemProject;
import com.obrera.library.model.converter.json.to.FromItemProject;
import com.obrera.library.model.item.ItemEarth;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.model.manager.builtin.HelperDemoProjects;
import com.obrera.library.model.manager.synchronization.ManagerHelper;
import com.obrera.library.model.manager.synchronization.SynchronizationManager;
import com.obrera.library.model.manager.synchronization.SynchronizationModelManager;
import com.obrera.library.services.Events;
import com.obrera.library.services.bitmaploader.BitmapLoader;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.services.utility.Formatter;

import dagger.Lazy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * The user's projects in the local database: the project document (JSON of the item tree) in
 * "data", its folder, title and sync state. Projects of the guest have user id 0. A sync conflict
 * keeps the server's version as an unresolved Remote revision until the user picks one.
 */
@Singleton
public class ProjectManager implements SynchronizationModelManager<Project> {

	/**
	 * The versions the conflict dialog offers, in the order of its radio buttons.
	 */
	public enum ConflictResolution {
		Local(R.string.conflict_resolution_local), Remote(R.string.conflict_resolution_remote);

		public final int title;

		ConflictResolution(int title) {
			this.title = title;
		}
	}

	/**
	 * The project was too large to be written as JSON.
	 */
	public static class JSONExceptionOutOfMemory extends JSONException {
		public JSONExceptionOutOfMemory(OutOfMemoryError error) {
			super(error.toString());
		}
	}

	private final Lazy<SynchronizationManager> synchronizationManager;
	private final Formatter formatter;
	private final Lazy<FromItemProject> converterToJson;
	private final Lazy<ToItemProject> converterFromJson;
	private final Lazy<FolderManager> folderManager;
	private final ImageManager imageManager;
	private final BuiltInDataManager builtInDataManager;
	private final Lazy<LogRecordManager> logRecordManager;
	private final Lazy<HelperExportToFile> helperExportToFile;
	private final Lazy<GalleryRecordManager> galleryRecordManager;
	private final Lazy<ObreRa> api;
	private final Lazy<Application> application;
	private final Lazy<DatabaseManager> databaseManager;
	private final ManagerHelper<Project> helper;

	@Inject
	public ProjectManager(Lazy<SynchronizationManager> synchronizationManager, Formatter formatter, Lazy<FromItemProject> converterToJson, Lazy<ToItemProject> converterFromJson, Lazy<FolderManager> folderManager, ImageManager imageManager, BuiltInDataManager builtInDataManager, Lazy<LogRecordManager> logRecordManager, Lazy<HelperExportToFile> helperExportToFile, Lazy<GalleryRecordManager> galleryRecordManager, Lazy<ObreRa> api, Lazy<Application> application, Lazy<DatabaseManager> databaseManager) {
		this.synchronizationManager = synchronizationManager;
		this.formatter = formatter;
		this.converterToJson = converterToJson;
		this.converterFromJson = converterFromJson;
		this.folderManager = folderManager;
		this.imageManager = imageManager;
		this.builtInDataManager = builtInDataManager;
		this.logRecordManager = logRecordManager;
		this.helperExportToFile = helperExportToFile;
		this.galleryRecordManager = galleryRecordManager;
		this.api = api;
		this.application = application;
		this.databaseManager = databaseManager;
		this.helper = new ManagerHelper<>(formatter, Project.class);
	}

	private HelperDemoProjects getHelperDemoProjects() {
		return builtInDataManager.getHelperDemoProjects();
	}

	private byte[] toData(ItemProject item) throws JSONException {
		try {
			return converterToJson.get().convert(item).toString().getBytes(StandardCharsets.UTF_8);
		} catch (OutOfMemoryError e) {
			throw new JSONExceptionOutOfMemory(e);
		}
	}

	/**
	 * Stored for the user, and uploaded at once unless the save runs in the background; the
	 * lists are told. A model read before its first sync keeps the server id the sync stored,
	 * under the lock that sync replies are stored with.
	 */
	private synchronized Project store(User user, Project model, boolean isBackground) {
		model.userId = UserManager.getUserId(user);
		final Project stored = model.uid == null && model.getId() != null ? getInstantEvenIfDeletedOrOtherUser(model.getId()) : null;
		if (stored != null) model.uid = stored.uid;
		model.save();
		Events.projectsChanged.post();
		if (!isBackground && user != null) {
			synchronizationManager.get().synchronize(model).subscribe(new RxSubscriberSafe<>());
		}
		return model;
	}

	private Project createProject(Long folderId, String title, byte[] data) {
		final Project model = new Project();
		model.title = title;
		model.folderId = folderId == null ? 0 : folderId;
		model.data = data;
		model.setModifiedLocally(true);
		return model;
	}

	private void deleteLocal(Project model) {
		new Delete().from(ProjectRevision.class).where("project_id = ?", model.getId()).execute();
		getHelperDemoProjects().deleteForProject(model);
		model.delete();
	}

	/**
	 * Removes the projects of signed-in users from the device; the guest's projects stay.
	 */
	public void clear() {
		for (Project model : new Select().from(Project.class).where("user_id != ?", UserManager.ANONYMOUS_USER_ID).<Project>execute()) {
			deleteLocal(model);
		}
	}

	/**
	 * The catalog's demo projects, as projects of the guest.
	 */
	public void createDemoProjects() {
		final HelperDemoProjects helperDemoProjects = getHelperDemoProjects();
		for (DemoProject demoProject : helperDemoProjects.get(true)) {
			final Project model = createProject(null, demoProject.getTitle(), demoProject.getData());
			store(null, model, true);
			helperDemoProjects.setForProject(model, demoProject);
		}
	}

	public Observable<Project> create(User user, Long folderId, boolean isBackground, String title, byte[] data) {
		return RxUtils.fromCallable(() -> store(user, createProject(folderId, title, data), isBackground));
	}

	/**
	 * An empty project with one floor and the default earth (as read projects have it), titled "New
	 * project".
	 */
	public Observable<Project> createNew(User user, Long folderId, boolean isBackground) {
		return RxUtils.fromCallable(() -> {
			final ItemProject item = new ItemProject(new JSONObject());
			item.setFloor(new ItemFloor(item.getNextFreeUid()), 0);
			item.setEarth(new ItemEarth(ItemEarth.DEFAULT_SIZE.x, ItemEarth.DEFAULT_SIZE.y));
			return store(user, createProject(folderId, application.get().getString(R.string.new_project), toData(item)), isBackground);
		});
	}

	/**
	 * Marks the project deleted, so the deletion is synchronized; one never uploaded is removed
	 * at once.
	 */
	public void delete(Project model) {
		if (model.uid == null) {
			deleteLocal(model);
			return;
		}
		model.deleted = true;
		model.setModifiedLocally(false);
		model.save();
		synchronizationManager.get().synchronize(model).subscribe(new RxSubscriberSafe<>());
	}

	/**
	 * A new project of the user with the data of the given one, titled as its copy.
	 */
	public Observable<Project> duplicate(User user, Context context, Project model) {
		return RxUtils.fromCallable(() -> {
			final Project copy = createProject(model.userId == UserManager.getUserId(user) ? model.folderId : 0L,
					context.getString(R.string.project_copy, model.title), model.data.clone());
			return store(user, copy, false);
		});
	}

	public Observable<Project> duplicate(User user, Context context, Long id) {
		return get(user, id).flatMap(model -> duplicate(user, context, model));
	}

	public Observable<Project> get(User user, Long id) {
		return RxUtils.fromCallable(() -> getInstant(user, id));
	}

	/**
	 * The project a link names (an editor, gallery or project link), as the server stores it; it
	 * is not saved on the device.
	 */
	public Observable<Project> get(String uri) {
		return new UriHandler(Uri.parse(uri)).getProjectHash(application.get(), galleryRecordManager.get())
				.observeOn(RxSchedulers.threadPool)
				.map(hash -> {
					if (hash == null) return null;
					try {
						final Response response = api.get().project(hash);
						if (response.hasError()) return null;
						final Project model = new Project();
						fromJSONObject(null, model, response.getData());
						return model;
					} catch (JSONException e) {
						throw new RuntimeException(e);
					}
				});
	}

	@Override
	public List<Project> getChanged(@NotNull User user) {
		return helper.findChanged(user);
	}

	/**
	 * The user's project with this id, null when it is deleted or of another user.
	 */
	public Project getInstant(User user, Long id) {
		return new Select().from(Project.class).where("user_id = ? AND id = ? AND deleted = 0", UserManager.getUserId(user), id).executeSingle();
	}

	public Project getInstantEvenIfDeletedOrOtherUser(Long id) {
		return new Select().from(Project.class).where("id = ?", id).executeSingle();
	}

	/**
	 * The newest server version kept by an unresolved conflict, or null.
	 */
	public ProjectRevision getLatestRevision(Project model) {
		return new Select().from(ProjectRevision.class)
				.where("project_id = ? AND source = ? AND resolved = 0", model.getId(), ProjectRevision.Source.Remote.id)
				.orderBy("date_created DESC, id DESC")
				.executeSingle();
	}

	public BitmapLoader.LoadInfo getProjectImageLocal(Context context, Project model, int size, BitmapTarget bitmapTarget) {
		final File file = getHelperDemoProjects().getDemoProjectImage(model);
		return file == null ? null : imageManager.getFromUri(Uri.fromFile(file).toString(), size, size, bitmapTarget, 0L);
	}

	/**
	 * The server's thumbnail; null for a project not uploaded yet.
	 */
	public BitmapLoader.LoadInfo getProjectImageRemote(Project model, int size, BitmapTarget bitmapTarget) {
		final String uri = model.getImageUri();
		return uri == null ? null : imageManager.load(0, uri, size, null, bitmapTarget, -3L, null);
	}

	public Observable<ItemProject> getProjectItem(Project model) {
		return RxUtils.fromCallable(() -> converterFromJson.get().convert(new JSONObject(new String(model.data, StandardCharsets.UTF_8))));
	}

	/**
	 * The address that opens the project in the editor.
	 */
	public String getProjectUri(Project model) {
		return ObreRa.URI + "/editor?key=" + model.uid;
	}

	/**
	 * Every project on the device, one "<id>.json" entry each, for a support request.
	 */
	public byte[] getProjectsAsZip() throws IOException {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (Project model : new Select().from(Project.class).<Project>execute()) {
				if (model.data == null) continue;
				zip.putNextEntry(new ZipEntry(model.getId() + ".json"));
				zip.write(model.data);
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	public boolean hasConflict(Project model) {
		model.hasConflict = getLatestRevision(model) != null;
		return model.hasConflict;
	}

	/**
	 * Hands the guest's projects to the user; with skipDemoProjects the demo projects stay with
	 * the guest.
	 */
	public void moveProjectsToUser(long userId, boolean skipDemoProjects) {
		for (Project model : new Select().from(Project.class).where("user_id = ? AND deleted = 0", UserManager.ANONYMOUS_USER_ID).<Project>execute()) {
			if (skipDemoProjects && new Select().from(ProjectToDemoProject.class).where("project_id = ?", model.getId()).executeSingle() != null) {
				continue;
			}
			model.userId = userId;
			model.setModifiedLocally(true);
			model.save();
		}
	}

	/**
	 * Keeps the chosen version: the local one is uploaded over the server's, the server's replaces
	 * the local one. Either way the conflict's revisions are resolved.
	 */
	public Observable<Void> resolveConflict(User user, ProjectRevision local, ProjectRevision remote, ConflictResolution resolution) {
		return RxUtils.fromCallableVoid(() -> {
			if (resolution == null) throw new IllegalArgumentException("No version chosen");
			final Project model = getInstant(user, local.projectId);
			if (resolution == ConflictResolution.Local) {
				model.data = local.data;
				model.setModifiedLocally(true);
			} else {
				model.data = remote.data;
				model.setDateUpdated(remote.dateCreated);
			}
			for (ProjectRevision revision : new Select().from(ProjectRevision.class).where("project_id = ? AND resolved = 0", model.getId()).<ProjectRevision>execute()) {
				revision.resolved = true;
				revision.save();
			}
			model.hasConflict = false;
			store(user, model, resolution != ConflictResolution.Local);
			return null;
		}).subscribeOn(RxSchedulers.threadPool).observeOn(RxSchedulers.mainThread);
	}

	/**
	 * Stores the changes of the project's title or folder.
	 */
	public Observable<Project> save(User user, Project model) {
		return RxUtils.fromCallable(() -> {
			model.setModifiedLocally(false);
			return store(user, model, false);
		}).subscribeOn(RxSchedulers.threadPool);
	}

	/**
	 * Writes the project's document to a ".p5d" file, the form HelperProjectImport opens; emits the
	 * file's path.
	 */
	public Observable<String> saveProjectToFile(Project model, ItemProject item) {
		return RxUtils.fromCallable(() -> helperExportToFile.get().save((model.title == null ? "project" : model.title) + ".p5d", toData(item)));
	}

	/**
	 * Stores the project's items as its new data. A background save is uploaded with the next
	 * synchronization.
	 */
	public Observable<Project> setProjectData(User user, Project model, ItemProject item, boolean isBackground) {
		return RxUtils.fromCallable(() -> {
			model.data = toData(item);
			model.setModifiedLocally(true);
			return store(user, model, isBackground);
		}).subscribeOn(RxSchedulers.threadPool);
	}

	public void setProjectThumbnail(String hash, String uri, User user) {
		final Project model = new Select().from(Project.class).where("user_id = ? AND uid = ?", UserManager.getUserId(user), hash).executeSingle();
		if (model != null) {
			model.uriThumbnail = uri;
			model.save();
		}
	}

	public void setProjectTitle(User user, Long id, String title) {
		final Project model = getInstant(user, id);
		if (model != null) {
			model.title = title;
			model.setModifiedLocally(false);
			store(user, model, false);
		}
	}

	// Synchronization //

	/**
	 * The server's form: uid ("hash") or tmpId, "title", "folder" (the folder's uid, left out for
	 * none) and "data" (the project document).
	 */
	@NotNull
	@Override
	public JSONObject toJSONObject(@NotNull User user, @NotNull Project model) throws JSONException {
		final JSONObject json = helper.toJSONObject(model);
		json.put("title", model.title);
		final Folder folder = model.folderId == 0 ? null : folderManager.get().getById(user, model.folderId);
		if (folder != null && folder.uid != null) json.put("folder", folder.uid);
		if (model.data != null) json.put("data", new JSONObject(new String(model.data, StandardCharsets.UTF_8)));
		return json;
	}

	@Override
	public void fromJSONObject(User user, @NotNull Project model, @NotNull JSONObject data) throws JSONException {
		helper.fromJSONObject(model, data);
		if (data.has("title")) model.title = data.getString("title");
		if (data.has("udate")) model.setDateUpdated(formatter.date(data.getString("udate")));
		if (data.has("data")) model.data = data.getJSONObject("data").toString().getBytes(StandardCharsets.UTF_8);
		final Folder folder = user == null || !data.has("folder") ? null : folderManager.get().getByUid(user, data.getString("folder"));
		model.folderId = folder == null ? 0 : folder.getId();
	}

	@Override
	public synchronized void synchronize(@NotNull User user, @NotNull JSONObject data) {
		helper.saveByUid(user, data, this);
	}

	/**
	 * Both sides changed the project: the local version stays, the server's is kept as a Remote
	 * revision for the conflict dialog.
	 */
	@Override
	public void synchronizeConflict(@NotNull Project model, @NotNull Project modelConflict) {
		final ProjectRevision revision = new ProjectRevision();
		revision.projectId = model.getId();
		revision.dateCreated = modelConflict.getDateUpdated() == null ? new Date() : modelConflict.getDateUpdated();
		revision.data = modelConflict.data;
		revision.source = ProjectRevision.Source.Remote.id;
		revision.save();
		model.hasConflict = true;
	}
}
