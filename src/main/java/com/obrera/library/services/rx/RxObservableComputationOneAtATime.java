/*
 * Allows at most one run of a computation per key at a time; subscribers that arrive during a run
 * share the next run. create finds or registers an InternalObservable for the key in a global map
 * and replaces its stored computation. Subscribing queues the subscriber and, if nothing is
 * running, moves the queue into the active list and starts the computation. When a run ends,
 * executeNext starts another run for anyone queued meanwhile, or drops the key from the map once
 * none are waiting.
 */
package com.obrera.library.services.rx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class RxObservableComputationOneAtATime {
    private static final Map<Object, InternalObservable> map = new HashMap<>();
    private static final Object lockGlobal = new Object();

    public static <T> Observable<T> create(Object key, Observable<T> computation) {
        InternalObservable internal;
        // The global lock ensures concurrent create calls for one key share a single entry. It
        // also keeps this insertion from interleaving with executeNext's removal.
        synchronized (lockGlobal) {
            if(!map.containsKey(key))
                map.put(key, new InternalObservable<T>(key));

            internal = map.get(key);
        }

        // The newest computation replaces the stored one, so the next run uses whichever was set
        // last.
        return internal
                .setComputation(computation)
                .observable;
    }

    // Subscribers arriving while a computation runs are queued and served by the next run
    private static class InternalObservable<T> implements Observable.OnSubscribe<T> {
        private final Object key;
        private final Object lock = new Object();

        /**
         * subscribersTemp holds the receivers of the current run, and while it is non-empty a run
         * is considered in progress. subscribers holds those waiting for the next run.
         */
        private final List<Subscriber<? super T>> subscribersTemp = new ArrayList<>();
        private final List<Subscriber<? super T>> subscribers = new ArrayList<>();
        private final Observable<T> observable;

        private Observable<T> computation = null;

        public InternalObservable(Object key) {
            this.key = key;

            observable = Observable.create(this).subscribeOn(RxSchedulers.threadPool);
        }

        private void execute(Observable<T> computation) {
            computation.subscribe(new RxSubscriberSafe<T>() {
                @Override
                public void onCompleted() {
                    for(Subscriber<? super T> subscriber : subscribersTemp)
                        subscriber.onCompleted();

                    executeNext();
                }

                @Override
                public void onErrorSafe(Throwable e) {
                    for(Subscriber<? super T> subscriber : subscribersTemp)
                        subscriber.onError(e);

                    executeNext();
                }

                @Override
                public void onNext(T result) {
                    for(Subscriber<? super T> subscriber : subscribersTemp)
                        subscriber.onNext(result);
                }
            });
        }

        private void executeNext() {
            Observable<T> next;
            // Locks are taken global first, then per-instance. create holds only the global lock
            // and setComputation only the instance lock, so this is the only nesting.
            synchronized (RxObservableComputationOneAtATime.lockGlobal) {
                synchronized (lock) {
                    if (subscribers.isEmpty()) {
                        subscribersTemp.clear();
                        // The key is removed only if it still maps to this instance, so a newer
                        // entry for the same key is left alone.
                        if (map.get(key) == this)
                            map.remove(key);
                        return;
                    }

                    next = setupForExecution();
                }
            }
            // The next run starts after both locks are released, so they are not held while the
            // computation runs and emits.
            execute(next);
        }

        private InternalObservable<T> setComputation(Observable<T> computation) {
            synchronized (lock) {
                // Every run subscribes on a fresh thread.
                this.computation = computation.subscribeOn(Schedulers.newThread());
                return this;
            }
        }

        /**
         * Callers hold lock. The waiting subscribers become the active run's receivers, and the
         * queue is emptied for the next run.
         */
        private Observable<T> setupForExecution(){
            subscribersTemp.clear();
            subscribersTemp.addAll(subscribers);
            subscribers.clear();
            return computation;
        }

        @Override
        public void call(Subscriber<? super T> subscriber) {
            Observable<T> next;
            synchronized (lock) {
                subscribers.add(subscriber);

                // A run is already active, so this subscriber waits in the queue for executeNext
                // to start the next run.
                if(!subscribersTemp.isEmpty())
                    return;

                next = setupForExecution();
            }
            execute(next);
        }
    }
}
