/*
 * Wraps callables, runnables and OnSubscribe functions into RxJava 1 observables. Some variants
 * move the work onto a background scheduler and deliver results on the main thread.
 * toResultOrThrow blocks until an observable finishes and returns its value or throws its error.
 */
package com.obrera.library.services.rx;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.schedulers.Schedulers;

public class RxUtils {

    public static <T> Observable<T> background(Observable.OnSubscribe<T> call) {
        return Observable.create(call)
                .subscribeOn(RxSchedulers.threadPool)
                .observeOn(RxSchedulers.mainThread);
    }

    public static <T> Observable<T> backgroundNewThread(Observable.OnSubscribe<T> call) {
        return Observable.create(call)
                .subscribeOn(Schedulers.newThread())
                .observeOn(RxSchedulers.mainThread);
    }

    public static <T> Observable<T> fromCallable(Callable<T> callable) {
        // Emits the callable's single value and then completes. Any throwable, including one
        // raised by a downstream onNext, is sent to onError.
        return Observable.create(subscriber -> {
            try {
                subscriber.onNext(callable.call());
                subscriber.onCompleted();
            } catch (Throwable e) {
                subscriber.onError(e);
            }
        });
    }

    public static <T> Observable<T> fromCallableBackground(Callable<T> callable) {
        return fromCallable(callable)
                .subscribeOn(RxSchedulers.threadPool)
                .observeOn(RxSchedulers.mainThread);
    }

    public static Observable<Void> fromCallableVoid(Callable<Void> callable) {
        return fromCallable(callable);
    }

    public static <T> Observable<T> fromRunnable(Runnable runnable) {
        // Completes without emitting anything, so T only serves the caller's type inference.
        return Observable.create(subscriber -> {
            try {
                runnable.run();
                subscriber.onCompleted();
            } catch (Throwable e) {
                subscriber.onError(e);
            }
        });
    }

    public static Observable<Void> fromRunnableVoid(Runnable runnable) {
        return fromRunnable(runnable);
    }

    /**
     * Blocks the caller by spinning with Thread.yield until completion or error. It then rethrows
     * the error or returns the last emitted value, which is null if nothing was emitted.
     */
    public static <T> T toResultOrThrow(Observable<T> task) throws Throwable {
        final AtomicBoolean complete = new AtomicBoolean(false);
        final AtomicReference<T> result = new AtomicReference<>(null);
        final AtomicReference<Throwable> throwable = new AtomicReference<>(null);

        task.subscribe(new RxSubscriberSafe<T> () {
            @Override
            public void onCompleted() {
                complete.set(true);
            }

            @Override
            public void onErrorSafe(Throwable e) {
                // A null error is replaced so that the later throw always has a throwable.
                throwable.set(e == null ? new Exception("ToResult error") : e);
                // Marking completion here lets the wait loop exit on error as well.
                onCompleted();
            }

            @Override
            public void onNext(T t) {
                result.set(t);
            }
        });

        // complete may be set from another thread, and AtomicBoolean makes that write visible to
        // this loop.
        while (!complete.get())
            Thread.yield();

        Throwable e = throwable.get();

        if(e != null)
            throw e;

        return result.get();
    }
}
