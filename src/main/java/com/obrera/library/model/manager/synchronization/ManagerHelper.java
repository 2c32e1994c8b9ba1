/*
 * Stores server data for one synchronized model class in the local database, scoped to a user.
 * Lookups find rows by local id, server uid or pending state. saveByUid merges one server JSON
 * record into those rows, treating it as an upload reply, an echo of an accepted upload, or a
 * downloaded record. toJSONObject builds the identifying part of an upload.
 */
package com.obrera.library.model.manager.synchronization;

import com.activeandroid.query.Select;
import com.obrera.library.model.Project;
import com.obrera.library.model.SynchronizedModel;
import com.obrera.library.model.SynchronizedModelWithUpdateDate;
import com.obrera.library.model.User;
import com.obrera.library.services.utility.Formatter;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ManagerHelper<T extends SynchronizedModel> {

	private final Formatter formatter;
	private Class<T> modelClass;

	public ManagerHelper(Formatter formatter, Class<T> modelClass) {
		this.formatter = formatter;
		this.modelClass = modelClass;
	}

	private void parseDateUpdated(SynchronizedModel model, JSONObject jsonModel) throws JSONException {
		// The date is left as it is when the model has no update date or the JSON has no udate
		// key; a null model fails the instanceof test.
		if (model instanceof SynchronizedModelWithUpdateDate && jsonModel.has("udate")) {
			((SynchronizedModelWithUpdateDate) model).setDateUpdated(formatter.date(jsonModel.getString("udate")));
		}
	}

	private void store(User user, T model) {
		model.userId = user.id;
		// Clearing the flag before save keeps the row out of findChanged, so stored server data is
		// not uploaded back.
		model.clearModified();
		model.save();
	}

	protected T findById(User user, long id) {
		return new Select().from(modelClass).where("user_id = ? AND id = ?", user.id, id).executeSingle();
	}

	protected T findByUid(User user, String uid) {
		if (uid == null) return null;
		return new Select().from(modelClass).where("user_id = ? AND uid = ?", user.id, uid).executeSingle();
	}

	public List<T> findChanged(User user) {
		// A row is pending when it was never uploaded (no uid), was edited locally, or is marked
		// deleted.
		return new Select().from(modelClass).
				where("user_id = ? AND (uid IS NULL OR modified_locally = 1 OR deleted = 1)", user.id).
				execute();
	}

	public void fromJSONObject(T model, JSONObject json) throws JSONException {
		model.setUidFromJSONObject(json);
		model.deleted = json.has("deleted") && json.getInt("deleted") == 1;
	}

	public void saveByUid(User user, JSONObject jsonModel, SynchronizationModelManager<T> manager) {
		try {
			SynchronizedModel storedModel;
			SynchronizedModel updateModel = null;

			// Upload reply for a row created locally: the row is found by its local id and takes
			// its server uid.
			if (jsonModel.has("tmpId")) {
				storedModel = findById(user, jsonModel.getLong("tmpId"));
				storedModel.setUidFromJSONObject(jsonModel);
				parseDateUpdated(storedModel, jsonModel);
			} else {
				storedModel = modelClass.newInstance();

				// Echo of an accepted upload, matched by uid; with no local match storedModel
				// becomes null and nothing is stored.
				if (jsonModel.has("synchronized")) {
					storedModel.setUidFromJSONObject(jsonModel);
					storedModel = findByUid(user, storedModel.uid);
					parseDateUpdated(storedModel, jsonModel);
				} else {
					((SynchronizationModelManager) manager).fromJSONObject(user, storedModel, jsonModel);

					T localModel = findByUid(user, storedModel.uid);

					if (localModel != null) {
						if (storedModel.deleted) {
							localModel.delete();
						} else {
							if (storedModel instanceof SynchronizedModelWithUpdateDate && localModel instanceof SynchronizedModelWithUpdateDate) {
								// Equal times in milliseconds mean this version is already stored;
								// if either date is null the record is processed normally.
								Date remoteDate = ((SynchronizedModelWithUpdateDate) storedModel).getDateUpdated();
								Date localDate = ((SynchronizedModelWithUpdateDate) localModel).getDateUpdated();

								if (remoteDate != null && localDate != null && remoteDate.getTime() == localDate.getTime()) {
									//no changes
									return;
								}
							}

							//local model changed
							if (localModel.modifiedLocally) {
								// Conflict: the local row stays the one stored, and the remote
								// copy goes to synchronizeConflict carrying the local deletion
								// state.
								updateModel = storedModel;
								storedModel = localModel;
								updateModel.deleted = storedModel.deleted;
							} else {
								storedModel = localModel;
								manager.fromJSONObject(user, localModel, jsonModel);
							}
						}
					}
				}
			}

			// Deleted records and unmatched echoes stop here; a download with no local match is
			// inserted as a new row.
			if (storedModel != null && !storedModel.deleted) {
				if (updateModel != null) {
					((SynchronizationModelManager) manager).synchronizeConflict(storedModel, updateModel);
				}

				store(user, (T) storedModel);

				// The local edit in a conflict still has to be uploaded. A project's conflict waits
				// for the user's choice in the conflict dialog instead.
				if (updateModel != null && !(storedModel instanceof Project)) {
					// store cleared the flag, so it is set and saved again for the next
					// findChanged to pick up.
					storedModel.modifiedLocally = true;
					storedModel.save();
				}
			}
		} catch (InstantiationException | IllegalAccessException | JSONException e) {
		}
	}

	public JSONObject toJSONObject(T model) throws JSONException {
		JSONObject jsonModel = new JSONObject();
		jsonModel.put(model.getJSONUidField(), model.uid);

		if (model.uid == null) {
			// Without a uid the row is named by its local id, which saveByUid resolves with
			// findById when a reply carries tmpId.
			jsonModel.put(model.getJSONTmpIdField(), model.getId());
		}

		return jsonModel;
	}
}
