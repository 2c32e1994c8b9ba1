/*
 * Carries a failed Response through Retrofit's conversion path, and recovers it later from an
 * error whose direct cause is this exception.
 */
package com.obrera.library.api

import retrofit.converter.ConversionException

class ResponseException(val response: Response) : ConversionException(response.errorMessage) {

    companion object {
        fun extractResponse(error: Throwable?): Response? {
            return if (error != null && error.cause is ResponseException) {
                (error.cause as ResponseException).response
            }
            else null
        }
    }
}
