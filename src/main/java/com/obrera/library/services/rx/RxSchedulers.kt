/*
 * Supplies three shared RxJava schedulers: a dedicated handler thread with one looper, so its
 * actions run one at a time in post order; a thread pool; and the Android main looper. The two
 * handler-based schedulers use a worker that posts each action to its Handler and tracks it, so
 * cancelling removes the pending callback.
 */
package com.obrera.library.services.rx

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import rx.Scheduler
import rx.Subscription
import rx.functions.Action0
import rx.internal.schedulers.ScheduledAction
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import rx.subscriptions.Subscriptions

object RxSchedulers {

    private class HandlerThreadWorker(val handler: Handler) : Scheduler.Worker() {
        private val compositeSubscription = CompositeSubscription()

        override fun isUnsubscribed() = compositeSubscription.isUnsubscribed
        override fun schedule(action: Action0, delayTime: Long, unit: TimeUnit): Subscription {
            val scheduledAction = ScheduledAction(action)
            // removes the pending callback from the handler when the action is unsubscribed
            scheduledAction.add(Subscriptions.create { handler.removeCallbacks(scheduledAction) })
            // addParent lets a finished or cancelled action drop itself from the composite. Adding
            // it to the composite lets the worker's unsubscribe cancel everything still pending.
            scheduledAction.addParent(compositeSubscription)
            compositeSubscription.add(scheduledAction)
            // toMillis truncates, so a 500-microsecond delay posts with zero delay.
            handler.postDelayed(scheduledAction, unit.toMillis(delayTime))
            return scheduledAction
        }

        override fun schedule(action: Action0) = schedule(action, 0, TimeUnit.MILLISECONDS)

        override fun unsubscribe() = compositeSubscription.unsubscribe()
    }
    private class HandlerThreadScheduler(val handler: Handler) : Scheduler() {
        override fun createWorker() = HandlerThreadWorker(handler) as Scheduler.Worker
    }
    @JvmField
    val sequential = (HandlerThread("RxSchedulerSequential").apply { start() }).let{
        HandlerThreadScheduler(Handler(it.looper)) as Scheduler
    }
    @JvmField
    val threadPool = (ThreadPoolExecutor(8, 32, 2, TimeUnit.SECONDS, LinkedBlockingDeque()).apply {
        allowCoreThreadTimeOut(true)
    }).let{
        Schedulers.from(it)!!
    }
    @JvmField
    val mainThread = HandlerThreadScheduler(Handler(Looper.getMainLooper())) as Scheduler
}
