/*
 * Subscriber base that forwards every callback to an optional target; with no target, the
 * callbacks do nothing. Errors go through the overridable onErrorSafe, and anything it throws is
 * caught and saved as a log record instead of propagating.
 */
package com.obrera.library.services.rx

import com.obrera.library.application.Application
import com.obrera.library.model.LogRecord
import rx.Subscriber

open class RxSubscriberSafe<T>(private val target: Subscriber<in T>?=null) : Subscriber<T>() {
    override fun onCompleted() {
        target?.onCompleted()
    }

    override fun onNext(value: T) {
        target?.onNext(value)
    }

    final override fun onError(error: Throwable?) {
        try {
            onErrorSafe(error)

        } catch (e:Throwable) {
            Application.getComponent().logRecordManager.saveAndPost(LogRecord("rxsubscriber", "onError failed", e))
        }
    }

    @Throws(Throwable::class)
    open fun onErrorSafe(error: Throwable?) {
        target?.onError(error)
    }
}
