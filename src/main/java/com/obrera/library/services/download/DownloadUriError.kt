/*
 * Exception that carries another throwable as its cause.
 */
package com.obrera.library.services.download

class DownloadUriError(error: Throwable) : Exception(error)
