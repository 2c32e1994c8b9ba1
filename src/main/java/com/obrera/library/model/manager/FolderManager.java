package com.obrera.library.model.manager;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.obrera.library.application.Application;
import com.obrera.library.model.Folder;
import com.obrera.library.model.User;
import com.obrera.library.model.manager.synchronization.ManagerHelper;
import com.obrera.library.model.manager.synchronization.SynchronizationManager;
import com.obrera.library.model.manager.synchronization.SynchronizationModelManager;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.utility.Formatter;

import dagger.Lazy;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's folders of projects and snapshots in the local database, synchronized with the
 * server like projects. A folder's JSON: "id" (uid) or tmpId, "title", "type" and "parent" (the
 * parent folder's uid, left out for none).
 */
@Singleton
public class FolderManager implements SynchronizationModelManager<Folder> {
	private final Lazy<Application> application;
	private final Formatter formatter;
	private final Lazy<SynchronizationManager> synchronization;
	private final ManagerHelper<Folder> helper;

	@Inject
	public FolderManager(Lazy<Application> application, Formatter formatter, Lazy<SynchronizationManager> synchronization) {
		this.application = application;
		this.formatter = formatter;
		this.synchronization = synchronization;
		this.helper = new ManagerHelper<>(formatter, Folder.class);
	}

	/**
	 * Removes the folders of signed-in users from the device; the guest's folders stay.
	 */
	public void clear() {
		new Delete().from(Folder.class).where("user_id != ?", UserManager.ANONYMOUS_USER_ID).execute();
	}

	/**
	 * Marks the folder deleted, so the deletion is synchronized; one never uploaded is removed at
	 * once. Its projects and snapshots stay, outside any folder.
	 */
	public void delete(User user, Folder model) {
		if (model.uid == null) {
			model.delete();
		} else {
			model.deleted = true;
			model.save();
			synchronization.get().synchronize(model).subscribe(new RxSubscriberSafe<>());
		}
	}

	public Folder getById(User user, long id) {
		return new Select().from(Folder.class).where("user_id = ? AND id = ? AND deleted = 0", UserManager.getUserId(user), id).executeSingle();
	}

	public Folder getByUid(User user, String uid) {
		return new Select().from(Folder.class).where("user_id = ? AND uid = ? AND deleted = 0", UserManager.getUserId(user), uid).executeSingle();
	}

	/**
	 * The user's folders of the type (Folder.TYPE_PROJECTS or TYPE_SNAPSHOTS), by title.
	 */
	public List<Folder> getList(User user, int type) {
		return new Select().from(Folder.class).where("user_id = ? AND type = ? AND deleted = 0", UserManager.getUserId(user), Folder.getBaseType(type)).orderBy("title").execute();
	}

	/**
	 * Creates or renames the folder, stamped with the local edit time, and uploads it for a
	 * signed-in user.
	 */
	public Folder save(User user, Folder model) {
		model.userId = UserManager.getUserId(user);
		model.modifiedLocally = true;
		model.dateUpdatedLocally = new Date();
		model.save();
		if (user != null) synchronization.get().synchronize(model).subscribe(new RxSubscriberSafe<>());
		return model;
	}

	// Synchronization //

	@NotNull
	@Override
	public JSONObject toJSONObject(@NotNull User user, @NotNull Folder model) throws JSONException {
		final JSONObject json = helper.toJSONObject(model);
		json.put("title", model.title);
		json.put("type", model.type);
		final Folder parent = model.parentId == 0 ? null : getById(user, model.parentId);
		if (parent != null && parent.uid != null) json.put("parent", parent.uid);
		return json;
	}

	@Override
	public void fromJSONObject(@NotNull User user, @NotNull Folder model, @NotNull JSONObject data) throws JSONException {
		helper.fromJSONObject(model, data);
		if (data.has("title")) model.title = data.getString("title");
		if (data.has("type")) model.type = data.getInt("type");
		if (data.has("udate")) model.setDateUpdated(formatter.date(data.getString("udate")));
		final Folder parent = data.has("parent") ? getByUid(user, data.getString("parent")) : null;
		model.parentId = parent == null ? 0 : parent.getId();
	}

	@Override
	public List<Folder> getChanged(@NotNull User user) {
		return helper.findChanged(user);
	}

	@Override
	public void synchronize(@NotNull User user, @NotNull JSONObject data) {
		helper.saveByUid(user, data, this);
	}

	/**
	 * Only the title and type of a folder change, so the local version is kept.
	 */
	@Override
	public void synchronizeConflict(@NotNull Folder model, @NotNull Folder modelConflict) {
	}
}
