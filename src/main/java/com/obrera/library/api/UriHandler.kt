/*
 * Sorts an incoming URI's path into a gallery page, an idea snapshot or a project link, and
 * resolves a project hash from it. Paths may begin with an optional segment of one to three
 * lowercase letters. The gallery patterns are static. The editor pattern depends on a string
 * resource, so it is compiled on first use and then reused.
 */
package com.obrera.library.api

import android.content.Context
import android.net.Uri
import com.obrera.library.R
import com.obrera.library.model.manager.GalleryRecordManager
import rx.Observable
import java.util.regex.Pattern

class UriHandler(private val uri: Uri) {

    private var patternEditor: Pattern? = null

    /**
     * With an empty b2b id resource, the editor path accepts the optional short prefix, so
     * /en/editor and /view/ both match. Otherwise the path must begin with /app/ followed by that
     * id.
     */
    private fun getPatternEditor(context: Context): Pattern {
        if (this.patternEditor == null) {
            val b2bId = context.getString(R.string.obrera_b2b_id)

            this.patternEditor = Pattern.compile(
                "^" + (
                    if (b2bId.isEmpty()) "(/[a-z]{1,3}|)"
                    else "/app/" + b2bId
                ) + "/(editor|view)/?$"
            )
        }
        return this.patternEditor!!
    }

    val isGalleryUri: Boolean by lazy {
        val path = uri.path
        path != null && PATTERN_GALLERY.matcher(path).find()
    }

    /**
     * Takes the first slash-separated segment after the ideas gallery prefix, so a path ending in
     * that prefix plus abc/def yields abc.
     */
    val snapshotUri: String? by lazy {
        val path = uri.path

        if (path != null) {
            val matcher = PATTERN_GALLERY_SNAPSHOTS.matcher(path)
            if (matcher.find()) {
                val segments = matcher.group(2)?.split("/")
                if (!segments.isNullOrEmpty()) {
                    segments[0]
                } else {
                    null
                }
            } else {
                null
            }
        } else {
            null
        }
    }

    /**
     * Tries three sources in order. First, a non-empty key query parameter on an editor or view
     * path. Second, the first segment after /gallery/floorplans/, looked up through the manager
     * and mapped to its hash. Third, everything after /api/project/. If none applies, it emits
     * null.
     */
    fun getProjectHash(context: Context, manager: GalleryRecordManager): Observable<String?> {
        val queryParameter = uri.getQueryParameter("key")
        val path = uri.path
        return if (queryParameter?.length ?: 0 > 0 && path != null && getPatternEditor(context).matcher(path).find()) {
            Observable.just(queryParameter)
        } else if (path != null) {
            val matcher = PATTERN_GALLERY_FLOOR_PLANS.matcher(path)
            if (matcher.find()) {
                val segments = matcher.group(2)?.split("/")
                if (!segments.isNullOrEmpty()) {
                    manager.get(GalleryRecordManager.GalleryRecordType.projects, segments[0]).map { it?.hash }
                } else {
                    Observable.just(null)
                }
            } else if (path.startsWith("/api/project/")) {
                Observable.just(path.substring("/api/project/".length))
            } else {
                Observable.just(null)
            }
        } else {
            Observable.just(null)
        }
    }

    fun isGalleryTypeUri(type: GalleryRecordManager.GalleryRecordType): Boolean {
        val path = uri.path
        // The projects type lives under the floorplans path segment; every other type uses its
        // enum name.
        val pathType = if (GalleryRecordManager.GalleryRecordType.projects == type) "floorplans" else type.name
        val pattern = Pattern.compile("^(/[a-z]{1,3}|)/gallery/" + pathType + "/?$")
        return path != null && pattern.matcher(path).find()
    }

    companion object {
        private val PATTERN_GALLERY = Pattern.compile("^(/[a-z]{1,3}|)/gallery/?$")
        private val PATTERN_GALLERY_SNAPSHOTS = Pattern.compile("^(/[a-z]{1,3}|)/gallery/" + GalleryRecordManager.GalleryRecordType.ideas + "/(.+)$")
        private val PATTERN_GALLERY_FLOOR_PLANS = Pattern.compile("^(/[a-z]{1,3}|)/gallery/floorplans/(.+)$")
    }
}
