/*
 * Provides shared coroutine dispatchers backed by bounded thread pools, and a bridge that runs a
 * suspend block and emits its single result through an RxJava Observable.
 */
package com.obrera.library.services.utility

import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import rx.Observable

object CoroutineUtils {

    val dispatcherUI = Dispatchers.Main

    val dispatcherBackground = createDispatcher(poolSize = 1, maxPoolSize = 4)

    val dispatcherWorker = createDispatcher(poolSize = 8, maxPoolSize = 32)

    val dispatcherNetwork = createDispatcher(poolSize = 1, maxPoolSize = 2)

    val dispatcherManagedFileManager = createDispatcher(poolSize = 1, maxPoolSize = 1)

    private fun createDispatcher(poolSize: Int, maxPoolSize: Int, keepTimeSeconds: Long = 2) = ThreadPoolExecutor(
        poolSize, maxPoolSize,
        keepTimeSeconds,
        TimeUnit.SECONDS,
        LinkedBlockingDeque<Runnable>()
    ).also {
        // Core threads also expire after the idle keep time, so an idle pool can drop to zero
        // threads.
        it.allowCoreThreadTimeOut(true)
    }.asCoroutineDispatcher()

    fun <T> rxObservable(context: CoroutineContext, executor: suspend () -> T) = Observable.create<T> {
        // Each subscription launches its own coroutine, which emits one value and then completes.
        GlobalScope.launch(context) {
            try {
                it.onNext(executor())
                it.onCompleted()
            } catch (e: Throwable) {
                // Throwables that are not Exceptions are wrapped, so onError always receives an
                // Exception.
                it.onError(if(e is Exception) e else Exception(e))
            }
        }
    }
}
