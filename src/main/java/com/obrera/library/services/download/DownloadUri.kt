/*
 * Joins root and path, adding a slash only when root lacks one: "a" and "b" give "a/b".
 */
package com.obrera.library.services.download

class DownloadUri(val root: String, path: String) {
    val uri: String = root + (if (root.endsWith("/")) "" else "/") + path
}
