/*
 * Runs one synchronization pass for a user against the remote API, either uploading a single model
 * or doing a full pass. A full pass downloads changed folders and projects page by page from a
 * date kept in SharedPreferences, then saves the new server date. It then uploads local changes,
 * sending new folders in a request of their own first. Last it downloads project thumbnails under
 * a separate saved date. Server replies go back through the managers' synchronize, and failures
 * other than network errors are logged.
 */
package com.obrera.library.model.manager.synchronization;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrera.library.api.ObreRa;
import com.obrera.library.api.Response;
import com.obrera.library.model.Folder;
import com.obrera.library.model.LogRecord;
import com.obrera.library.model.Project;
import com.obrera.library.model.SynchronizedModel;
import com.obrera.library.model.User;
import com.obrera.library.model.manager.FolderManager;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.services.utility.SystemUtils;

import dagger.Lazy;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;

public class SynchronizationExecutor {
	/**
	 * Start time in ms of the previous execute, read and set only by limitRate; null until the
	 * first call.
	 */
	private Long last = null;

	@Inject
	protected FolderManager folderManager;
	@Inject
	protected ProjectManager projectManager;
	@Inject
	protected SharedPreferences preferences;
	@Inject
	protected ObreRa api;
	@Inject
	protected Lazy<UserManager> userManager;
	@Inject
	protected Lazy<LogRecordManager> logManager;

	@Inject
	public SynchronizationExecutor() {
	}

	/**
	 * array holds projects at index 0 and folders at index 1; empty lists and empty groups are
	 * left out, so root can stay empty.
	 */
	private void addToParentGroup(String name, JSONArray[] array, JSONObject data) {
		try {
			JSONObject groupData = new JSONObject();
			if (array[0].length() > 0) groupData.put("projects", array[0]);
			if (array[1].length() > 0) groupData.put("folders", array[1]);
			if (groupData.length() > 0) data.put(name, groupData);
		} catch (JSONException e) {
			/** ¯\_(ツ)_/¯ shouldn't happen */
		}
	}

	private JSONObject createUploadData(List<SynchronizedModel> changedModels, User user) {
		JSONArray[] jsonDelete = new JSONArray[]{new JSONArray(), new JSONArray()};
		JSONArray[] jsonPost = new JSONArray[]{new JSONArray(), new JSONArray()};
		JSONArray[] jsonPut = new JSONArray[]{new JSONArray(), new JSONArray()};

		for (SynchronizedModel model : changedModels) {
			JSONArray[] array = null;
			if (model.deleted) {
				// A deleted row without uid has nothing to delete on the server, so it is left out
				// of the request.
				if (model.uid == null) continue;
				array = jsonDelete;
			} else if (model.uid == null) {
				SynchronizedModel modelWithUid = null;

				if (model instanceof Project) {
					// A fresh copy is read by local id because an earlier reply, such as the
					// new-folder upload, may have stored a uid since the list was read; with a uid
					// the model goes out as a put instead of a post.
					modelWithUid = projectManager.getInstant(user, model.getId());
				} else if (model instanceof Folder) {
					modelWithUid = folderManager.getById(user, model.getId());
				}

				if (modelWithUid != null) model.uid = modelWithUid.uid;

				array = model.uid == null ? jsonPost : jsonPut;
			} else if (model.modifiedLocally) {
				array = jsonPut;
			}

			if (array == null) continue;

			try {
				if (model instanceof Project) {
					array[0].put(projectManager.toJSONObject(user, (Project) model));
				} else if (model instanceof Folder) {
					array[1].put(folderManager.toJSONObject(user, (Folder) model));
				}
			} catch (JSONException ignore) {
			}
		}

		JSONObject root = new JSONObject();

		// Example: one new folder and one edited project give
		// {"post":{"folders":[…]},"put":{"projects":[…]}}.
		addToParentGroup("delete", jsonDelete, root);
		addToParentGroup("post", jsonPost, root);
		addToParentGroup("put", jsonPut, root);

		return root;
	}

	private void downloadChanges(JSONArray jsonArray, SynchronizationModelManager manager, User user) throws JSONException {
		int total = jsonArray.length();

		for (int i = 0; i < total; i++) {
			manager.synchronize(user, jsonArray.getJSONObject(i));
		}
	}

	private void downloadThumbnails(User user, String name) throws Exception {
		String key = name + "_thumbnails_projects";
		String prevDate = preferences.getString(key, null);
		Long last = null;
		Response response;

		do {
			// prevDate stays fixed across pages; last is the cursor from the previous page and is
			// absent on the first request.
			response = api.remoteToLocalThumbnails(prevDate, last == null ? null : String.valueOf(last));

			// A null response ends without saving a date, so the next pass asks again from the old
			// date.
			if (response == null) return;

			processThumbnailsResponse(response.getData().getJSONArray("projects"), user);

			if (response.getData().has("last")) {
				last = response.getData().getLong("last");
			} else {
				last = null;
			}
		} while (last != null);

		preferences.edit().putString(key, response.getData().getString("date")).apply();
	}

	private void executeAll(User user, String name) throws Throwable {
		// name is the per-user key, for example synchronization_user_7 for user id 7; the
		// thumbnail date lives under that key plus _thumbnails_projects.
		String prevDate = preferences.getString(name, null);
		// This local last is the paging cursor and shadows the rate-limit field of the same name.
		Long last = null;
		Response response;

		do {
			// Copied because the lambda can capture only an effectively final variable; the first
			// page uses the call without a cursor.
			String finalLast = last == null ? null : String.valueOf(last);

			response = userManager.get().executeApiWithUser(user, () -> finalLast == null ? api.remoteToLocal(prevDate) : api.remoteToLocal(prevDate, finalLast));

			if (response == null) return;

			last = processDownloadResponse(response, user);
		} while (last != null);

		// The date is saved only after every page has been applied; if a page throws, the next
		// pass starts again from the old date.
		preferences.edit().putString(name, response.getData().getString("date")).apply();

		uploadLocal(user);

		downloadThumbnails(user, name);
	}

	/**
	 * Sleeps so consecutive calls start at least ms apart. Example: with ms 1500 and the previous
	 * start 400 ms ago, it sleeps 1100 ms. last records the time after the sleep.
	 */
	private void limitRate(long ms) {
		long now = System.currentTimeMillis();

		if (last != null && now - last < ms) {
			SystemUtils.sleepQuiet(Math.max(1, ms - (now - last)));
		}

		last = System.currentTimeMillis();
	}

	private void log(Throwable t) {
		if (logManager == null) throw new RuntimeException(t);
		logManager.get().saveAndPost(new LogRecord("synchronization", null, t));
	}

	private Long processDownloadResponse(Response response, User user) throws JSONException {
		// Folders of a page are applied before its projects; the cursor is null when the page has
		// no last, which ends the loop.
		downloadChanges(response.getData().getJSONArray("folders"), folderManager, user);
		downloadChanges(response.getData().getJSONArray("projects"), projectManager, user);

		return response.getData().has("last") ? response.getData().getLong("last") : null;
	}

	private void processThumbnailsResponse(JSONArray jsonArray, User user) throws Exception {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonProject = jsonArray.getJSONObject(i);
			projectManager.setProjectThumbnail(jsonProject.getString("hash"), jsonProject.getString("uri"), user);
		}
	}

	private void processUploadDataResponse(Response response, List<SynchronizedModel> changed, User user) {
		try {
			HashMap<String, SynchronizationModelManager> hashMap = new HashMap<>();
			hashMap.put("folders", folderManager);
			hashMap.put("projects", projectManager);

			// Put replies are applied before post replies, then every deleted model in changed is
			// removed locally; a JSONException skips all later steps.
			processUploadDataResponseModify(false, response.getData(), hashMap, user);
			processUploadDataResponseModify(true, response.getData(), hashMap, user);
			processUploadDataResponseDelete(changed);
		} catch (JSONException ignore) {
		}
	}

	private void processUploadDataResponseDelete(List<SynchronizedModel> changed) {
		for (SynchronizedModel model : changed) {
			if (model.deleted) model.delete();
		}
	}

	private void processUploadDataResponseModify(boolean post, JSONObject root, HashMap<String, SynchronizationModelManager> hashMap, User user) throws JSONException {
		String key = post ? "post" : "put";

		if (!root.has(key)) return;

		JSONObject json = root.getJSONObject(key);

		// HashMap key order is unspecified, so folders are not guaranteed to be applied before
		// projects here.
		for (String name : hashMap.keySet()) {
			if (!json.has(name)) continue;

			JSONArray jsonArray = json.getJSONArray(name);
			int total = jsonArray.length();

			for (int i = 0; i < total; i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				// Marks the item as an echo of an accepted upload, which sends saveByUid down its
				// uid lookup branch unless the item carries tmpId.
				item.put("synchronized", true);

				SynchronizationModelManager manager = hashMap.get(name);

				if (manager != null) {
					manager.synchronize(user, item);
				}
			}
		}
	}

	private void upload(List<SynchronizedModel> changed, User user) throws Throwable {
		JSONObject jsonObject = createUploadData(changed, user);
		// An empty root means nothing to send, and no request is made.
		if (jsonObject.length() > 0) {
			Response response = userManager.get().executeApiWithUser(user, () -> api.localToRemote(jsonObject));

			if (response != null) {
				processUploadDataResponse(response, changed, user);
			}
		}
	}

	private void uploadLocal(User user) throws Throwable {
		List<SynchronizedModel> changed = new LinkedList<>();
		changed.addAll(folderManager.getChanged(user));
		changed.addAll(projectManager.getChanged(user));

		// New folders are taken out of changed and uploaded first, so the remaining upload is
		// built after their replies are stored.
		uploadNewFolders(changed, user);

		upload(changed, user);
	}

	private void uploadNewFolders(List<SynchronizedModel> changed, User user) throws Throwable {
		List<SynchronizedModel> newFolders = new LinkedList<>();

		for (SynchronizedModel model : changed) {
			if (model instanceof Folder && model.uid == null) {
				newFolders.add(model);
			}
		}

		for (SynchronizedModel folder : newFolders) {
			changed.remove(folder);
		}

		upload(newFolders, user);
	}

	public void execute(@Nullable SynchronizedModel model, @NonNull User user) {
		limitRate(1500);

		try {
			if (model != null) {
				// A single model is only uploaded; no download or thumbnail step runs.
				upload(Collections.singletonList(model), user);
			} else {
				try {
					executeAll(user, "synchronization_user_" + user.id);
				} catch (JSONException e) {
					log(e);
				}
			}
		} catch (Throwable t) {
			if (t instanceof RetrofitError && ((RetrofitError) t).getKind() == RetrofitError.Kind.NETWORK) {
				// network errors are not logged
			} else {
				log(t);
			}
		}
	}
}
