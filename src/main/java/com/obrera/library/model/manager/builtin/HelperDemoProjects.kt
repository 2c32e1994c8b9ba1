/*
 * Links user projects to built-in demo projects and serves demo titles, gzipped data and preview
 * images. Demo rows are read from the built-in database, filtered by the configured catalog, with
 * the title taken from a column chosen by the language manager. Links live in ProjectToDemoProject
 * records. Image lookups prefer an older per-project file; otherwise they unpack the demo's
 * gzipped image blob into a "demo_<id>" file. A per-instance cache of project id to linked demo is
 * cleared whenever a link is set or deleted.
 */
package com.obrera.library.model.manager.builtin

import android.app.Application
import androidx.annotation.WorkerThread
import com.activeandroid.query.Select
import com.obrera.library.application.ApplicationConfiguration
import com.obrera.library.model.DemoProject
import com.obrera.library.model.Project
import com.obrera.library.model.ProjectToDemoProject
import com.obrera.library.model.manager.LanguageManager
import com.obrera.library.services.Migration
import org.apache.commons.io.FileUtils
import org.apache.commons.io.IOUtils
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.util.zip.GZIPInputStream
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class HelperDemoProjects @Inject constructor(
    private val application: Application,
    private val configuration: ApplicationConfiguration,
    private val builtInDataManager: BuiltInDataManager,
    private val languageManager: LanguageManager
) {

    /**
     * Stores null results too, so containsKey separates "no linked demo" from "not looked up yet".
     */
    private val cache = mutableMapOf<Long, DemoProject?>()

    private fun createDemoProjectImage(file: File?, model: DemoProject) {
        // An existing file is deleted first; if that deletion fails, the image is not rewritten.
        if (file == null || (file.isFile && !file.delete())) {
            return
        }

        builtInDataManager.connection.use { db ->
            db.query("demo_projects", null, "id = ?", arrayOf(model.id.toString()), null, null, null, null).use { cursor ->
                if (!cursor.moveToNext()) {
                    // This leaves only the cursor block, so a missing row writes no file.
                    return@use
                }

                // A failed decompression removes the partial file, so the caller's isFile check
                // yields null.
                try {
                    ByteArrayInputStream(cursor.getBlob(cursor.getColumnIndex("image"))).use { stream ->
                        FileUtils.copyToFile(GZIPInputStream(stream), file)
                    }
                } catch (e: IOException) {
                    // a broken image is skipped
                    FileUtils.deleteQuietly(file)
                }
            }
        }
    }

    /**
     * Null when no external location is given or the directory cannot be created; this is
     * re-evaluated on every access.
     */
    private val demoProjectImageDirectory get() = Migration.externalFile(application, "images_demo_projects").let { if (it == null || !it.isDirectory && !it.mkdirs()) null else it }

    private fun getDemoProjectImageOld(model: Project?) = demoProjectImageDirectory?.let {
        if (model == null)
            null
        else
            File(it, model.id.toString()).let {
                if (it.isFile)
                    it
                else
                    null
            }
    }

    /**
     * For a project with no link, the first call queries and caches null, and later calls return
     * null without querying.
     */
    private fun getForProject(model: Project) = if (cache.containsKey(model.id)) cache[model.id] else
        getForProjectInternal(model).also {
            cache[model.id] = it
        }

    /**
     * Uses a single link row and fetches that demo by id without its data blob.
     */
    private fun getForProjectInternal(model: Project) = Select().from(ProjectToDemoProject::class.java)
        .where("project_id = ?", model.id)
        .executeSingle<ProjectToDemoProject>()
        ?.let { getList(it.demoProjectId, false).firstOrNull() }

    fun deleteForProject(model: Project) {
        // Any failure while deleting is swallowed, and the cache entry is still dropped
        // afterwards.
        try {
            Select().from(ProjectToDemoProject::class.java)
                .where("project_id = ?", model.id)
                .executeSingle<ProjectToDemoProject?>()
                ?.delete()
        } catch (e: Throwable) {
        }
        cache.remove(model.id)
    }

    fun deleteOldDemoProjectImage(model: Project?) = FileUtils.deleteQuietly(getDemoProjectImageOld(model))

    fun get(data: Boolean): Array<DemoProject> = getList(null, data)

    @WorkerThread
    fun getDemoProjectImage(model: Project?): File? {
        if (model == null) {
            return null
        }
        val imageOld = getDemoProjectImageOld(model)
        // The older per-project image wins when it exists; the demo image is only a fallback.
        return if (imageOld == null || !imageOld.isFile)
            getDemoProjectImage(getForProject(model))
        else
            imageOld
    }

    fun getList(data: Boolean): Array<DemoProject> = getList(null, data)

    fun setForProject(model: Project, modelDemo: DemoProject) {
        // Saves a new link row, then drops the cache entry so the next lookup queries again.
        val projectToDemoProject = ProjectToDemoProject()

        projectToDemoProject.demoProjectId = modelDemo.id
        projectToDemoProject.projectId = model.id
        projectToDemoProject.save()
        cache.remove(model.id)
    }

    private fun getList(id: Long?, data: Boolean): Array<DemoProject> {
        val listDemos = mutableListOf<DemoProject>()

        builtInDataManager.connection.use { db ->
            val columns = mutableListOf<String>()
            val args = mutableListOf<String>()
            // The catalog placeholder is added first so that the args order matches the
            // placeholders in the joined clause.
            val join = mutableListOf("catalog_id = ?").apply { args.add(configuration.catalogId.toString()) }

            columns.add("id")
            // The order id, title, data matters because the cursor reads by index 0, 1 and 2.
            columns.add(languageManager.getColumnName("title", application))

            if (data) columns.add("data")
            // For example, id 5 gives "catalog_id = ? AND id = ?" with args [catalogId, "5"].
            if (id != null) { join.add("id = ?"); args.add(id.toString()) }

            db.query("demo_projects", columns.toTypedArray(), join.joinToString(" AND "), args.toTypedArray(), null, null, null, null).use { cursor ->
                while (cursor.moveToNext()) {
                    // Nothing is decompressed when data is false.
                    try {
                        listDemos.add(DemoProject(
                            cursor.getLong(0),
                            cursor.getString(1),
                            if (!data) null else
                                IOUtils.toByteArray(GZIPInputStream(ByteArrayInputStream(cursor.getBlob(2))))
                        ))
                    } catch (e: IOException) {
                        // rows with unreadable data are skipped
                    }
                }
            }
        }
        return listDemos.toTypedArray()
    }

    @WorkerThread
    private fun getDemoProjectImage(model: DemoProject?): File? = demoProjectImageDirectory?.let {
        if (model == null)
            return null

        // The "demo_" prefix keeps these files apart from the older images, which are named by
        // project id alone.
        File(it, "demo_" + model.id).let { file ->
            if (!file.isFile)
                // The blob is unpacked only on first request, and later calls reuse the file.
                createDemoProjectImage(file, model)

            if (file.isFile)
                file
            else
                null
        }
    }
}
