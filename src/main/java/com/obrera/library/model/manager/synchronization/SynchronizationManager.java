/*
 * Serializes synchronization requests so that at most one runs at a time on the thread pool. Each
 * request carries its subscriber, an optional model and the user logged in when it was queued.
 * queue starts a request at once when idle and stores it otherwise. finish completes it, also
 * completes queued requests of other users and, after a full pass, the other queued full passes,
 * then starts the next request, with single-model uploads first.
 */
package com.obrera.library.model.manager.synchronization;

import com.obrera.library.model.SynchronizedModel;
import com.obrera.library.model.User;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.services.Events;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.rx.RxUtils;

import dagger.Lazy;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.Subscriber;

@Singleton
public class SynchronizationManager {

	private static class Request {
		private final Subscriber<? super Void> subscriber;
		private final SynchronizedModel model;
		private final User user;

		private Request(Subscriber<? super Void> subscriber, SynchronizedModel model, User user) {
			this.subscriber = subscriber;
			this.model = model;
			this.user = user;
		}
	}

	/**
	 * Guarded by synchronizing on the list itself; every read and change of it happens inside such
	 * a block.
	 */
	private final List<Request> queue = new LinkedList<>();
	private final AtomicBoolean inProgress = new AtomicBoolean(false);

	private final SynchronizationExecutor executor;
	private final Lazy<UserManager> userManager;

	@Inject
	public SynchronizationManager(Lazy<UserManager> userManager, SynchronizationExecutor executor) {
		this.userManager = userManager;
		this.executor = executor;
	}

	private void consumeAllForDifferentUser(List<Request> destination, User user) {
		synchronized (queue) {
			Iterator<Request> iterator = queue.iterator();

			while (iterator.hasNext()) {
				Request request = iterator.next();
				// Identity comparison: only requests queued for the same logged-in user object
				// stay, and requests with a null user are completed without running.
				if (request.user != null && request.user == user) continue;

				iterator.remove();
				destination.add(request);
			}
		}
	}

	private void consumeAllQueuedWithoutModel(List<Request> destination) {
		synchronized (queue) {
			Iterator<Request> iterator = queue.iterator();

			while (iterator.hasNext()) {
				Request request = iterator.next();
				if (request.model != null) continue;

				iterator.remove();
				destination.add(request);
			}
		}
	}

	private void finish(Request request) {
		List<Request> completed = new LinkedList<>();
		completed.add(request);

		synchronized (queue) {
			consumeAllForDifferentUser(completed, userManager.get().getLoggedIn());

			if (request.model == null) {
				// A full pass just ran, so the other queued full passes are completed with it
				// instead of running again.
				consumeAllQueuedWithoutModel(completed);
			}

			inProgress.set(false);

			Events.synchronization.postValue(false);

			startNext();
		}

		// Subscribers are notified outside the lock, after the next request has already been
		// started.
		for (Request completedRequest : completed) {
			completedRequest.subscriber.onNext(null);
			completedRequest.subscriber.onCompleted();
		}

		Events.listFolderChanged.post();
		Events.projectsChanged.post();
	}

	private void queue(Request request) {
		synchronized (queue) {
			if (inProgress.get()) {
				queue.add(request);
			} else {
				start(request);
			}
		}
	}

	private void start(Request request) {
		inProgress.set(true);

		Events.synchronization.postValue(true);

		RxUtils.fromRunnableVoid(() -> {
			User currentUser = userManager.get().getLoggedIn();

			//only actually execute sync if requesting user is still logged in
			if (currentUser != null && currentUser == request.user) {
				executor.execute(request.model, currentUser);
			}

			// finish runs even when the user changed, so the subscriber still completes and the
			// queue moves on.
			finish(request);
		}).subscribeOn(RxSchedulers.threadPool).subscribe(new RxSubscriberSafe<>());
	}

	private void startNext() {
		synchronized (queue) {
			if (queue.isEmpty()) return;

			// Single-model uploads go ahead of queued full passes; the return right after the
			// removal stops iteration over the changed list.
			for (Request request : queue) {
				if (request.model != null) {
					queue.remove(request);
					start(request);
					return;
				}
			}

			start(queue.remove(0));
		}
	}

	public boolean isInProgress() {
		return inProgress.get();
	}

	public void synchronize() {
		synchronize(null).subscribe(new RxSubscriberSafe<>());
	}

	public Observable<Void> synchronize(final SynchronizedModel model) {

		// The request records whoever is logged in at this moment; if someone else is logged in
		// when it starts, it completes without work.
		return RxUtils.background(subscriber -> queue(new Request(subscriber, model, userManager.get().getLoggedIn())));
	}
}
