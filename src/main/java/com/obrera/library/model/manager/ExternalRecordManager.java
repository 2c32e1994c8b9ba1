/*
 * Base for managers that store ActiveAndroid records locally and later send them out, deleting
 * each record once the subclass's post reports success. post runs the upload loop on the
 * RxSchedulers thread pool. A lock-guarded flag makes a second concurrent call finish without work
 * while a run is active. saveAndPostObserve saves a record first and then starts an upload run.
 */
package com.obrera.library.model.manager;

import com.activeandroid.Model;
import com.activeandroid.query.Select;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.services.utility.SystemUtils;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public abstract class ExternalRecordManager<T extends Model> implements Manager {
	private final Object lock = new Object();
	private boolean inProgress = false;

	protected abstract boolean post(T model, JSONObject parameters) throws JSONException;

	protected abstract Class<T> getModelClass();

	/**
	 * Reads at most five batches of five records, so a run makes up to 25 attempts, with a
	 * 10-second pause between posts in a batch. Failed records stay in the table and may be read
	 * again. The run stops early when the query throws or returns nothing.
	 */
	private void postInternal() {
		for (int request = 0; request < 5; request++) {
			final List<T> list;
			try {
				list = new Select().from(getModelClass()).limit(5).execute();
			} catch (Throwable ex) {
				return;
			}
			if (list == null || list.isEmpty()) {
				break;
			}
			for (Iterator<T> iterator = list.iterator(); iterator.hasNext(); ){
				T model = iterator.next();
				if (post(model)) {
					model.delete();
				}
				if (iterator.hasNext()) {
					SystemUtils.sleepQuiet(10000L);
				}
			}
		}
	}

	/**
	 * Any exception from the subclass, including JSONException, counts as failure, so the record
	 * is kept.
	 */
	private boolean post(T model) {
		try {
			return post(model, new JSONObject());
		} catch (Throwable ex) {
			return false;
		}
	}

	protected void save(T model) {
		model.save();
	}

	public Observable<Void> post() {
		return RxUtils.fromRunnableVoid(() -> {
			boolean run = false;
			// Only the caller that sets inProgress runs the loop, and only that caller clears the
			// flag afterward.
			synchronized (lock) {
				if (!inProgress) {
					run = true;
					inProgress = true;
				}
			}
			if (run) {
				postInternal();
			}
			synchronized (lock) {
				if (run) {
					inProgress = false;
				}
			}
		}).subscribeOn(RxSchedulers.threadPool);
	}

	public void saveAndPost(T model) {
		saveAndPostObserve(model).subscribe(new RxSubscriberSafe());
	}

	public Observable<Void> saveAndPostObserve(T model) {
		return RxUtils.fromRunnableVoid(() -> save(model)).subscribeOn(RxSchedulers.threadPool).concatWith(post());
	}
}
