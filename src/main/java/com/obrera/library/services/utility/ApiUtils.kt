/*
 * Runs an ObreRa request on the network dispatcher; callQuiet returns null instead of letting any
 * thrown error reach the caller.
 */
package com.obrera.library.services.utility

import com.obrera.library.api.ObreRa
import com.obrera.library.api.Response
import kotlinx.coroutines.withContext

object ApiUtils {

    suspend fun call(api: ObreRa, execute: ObreRa.() -> Response) = withContext(CoroutineUtils.dispatcherNetwork) {
        execute(api)
    }

    suspend fun callQuiet(api: ObreRa, execute: ObreRa.() -> Response) = try {
        call(api, execute)
    } catch (e: Throwable) {
        null
    }

}
