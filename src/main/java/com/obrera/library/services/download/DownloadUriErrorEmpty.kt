package com.obrera.library.services.download

/**
 * There is no mirror to download from.
 */
class DownloadUriErrorEmpty : Exception("No download mirrors")
