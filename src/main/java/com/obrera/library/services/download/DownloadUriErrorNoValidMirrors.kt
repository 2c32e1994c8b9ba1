package com.obrera.library.services.download

/**
 * Every mirror is disabled for now after failing behind the great wall.
 */
class DownloadUriErrorNoValidMirrors : Exception("No valid download mirrors")
