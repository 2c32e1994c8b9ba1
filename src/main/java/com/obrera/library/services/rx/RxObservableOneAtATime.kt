/*
 * Serialises subscriptions so only one wrapped observable runs at a time. Each subscription to a
 * submitted observable is queued as an Execution. execute batches the whole queue into one
 * InternalSubscriber, which fans events out to every batched subscriber. On completion or error,
 * executeFinished clears the active marker and calls execute again to drain whatever queued
 * meanwhile. The queue list is also the lock that guards the active subscriber.
 */
package com.obrera.library.services.rx

import rx.Observable
import rx.Subscriber

// Runs one submitted observable at a time; everything queued while a run is active
// is served by a single subscription to the latest queued observable.
class RxObservableOneAtATime<R> {
    class Execution<R>(val subscriber: Subscriber<in R>, val observable: Observable<R>)

    /**
     * Example: A is running while B and C subscribe. After A ends, one instance holding [B, C]
     * subscribes to C's observable, and both B and C receive C's values.
     */
    class InternalSubscriber<R>(private val executor: RxObservableOneAtATime<R>, private val executions: List<Execution<R>>) : RxSubscriberSafe<R>() {
        internal val running: Boolean get() = executions.isNotEmpty()
        override fun onCompleted() {
            executions.forEach { it.subscriber.onCompleted() }
            executor.executeFinished()
        }

        override fun onNext(value: R) {
            executions.forEach { it.subscriber.onNext(value) }
        }

        override fun onErrorSafe(error: Throwable?) {
            executions.forEach { it.subscriber.onError(error) }
            executor.executeFinished()
        }
    }

    private var internalSubscriber:InternalSubscriber<R>? = null

    private val queue = mutableListOf<Execution<R>>()

    private fun execute() {
        val subscriber: InternalSubscriber<R>
        val execution: Execution<R>
        synchronized(queue) {
            if (internalSubscriber != null || queue.isEmpty()) return

            subscriber = InternalSubscriber(this, queue.toList())

            internalSubscriber = subscriber

            execution = queue.last()

            queue.clear()
        }
        // Subscribing happens outside the lock, so the observable's emissions and any synchronous
        // completion do not run while the queue is held.
        execution.observable.subscribe(subscriber)
    }

    private fun executeFinished() {
        synchronized(queue) {
            internalSubscriber = null
        }
        execute()
    }

    private fun queue(execution: Execution<R>) {
        synchronized(queue) {
            queue.add(execution)
        }
        execute()
    }

    class ObservableProxy<R>(private val executor: RxObservableOneAtATime<R>, private val observable: Observable<R>) : Observable.OnSubscribe<R> {
        override fun call(subscriber: Subscriber<in R>) = executor.queue(Execution(subscriber, observable))
    }

    fun submit(observable: Observable<R>) = Observable.create(ObservableProxy(this, observable))!!
}
