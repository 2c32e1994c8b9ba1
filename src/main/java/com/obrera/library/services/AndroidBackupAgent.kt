/*
 * Saves and restores the active remembered user through Android's key/value backup API as one
 * UTF-8 JSON entity under the key "data". Each backup compares the user's hash with the hash left
 * in the previous state file and sends the entity only when they differ. The managers come lazily
 * from the application component, so they are resolved on first use inside a callback rather than
 * at construction.
 */
package com.obrera.library.services

import android.app.backup.BackupAgent
import android.app.backup.BackupDataInput
import android.app.backup.BackupDataOutput
import android.os.ParcelFileDescriptor
import com.obrera.library.application.Application
import com.obrera.library.model.User
import com.obrera.library.model.UserRemembered
import com.obrera.library.model.manager.UserManager
import com.obrera.library.model.manager.user.UserRememberAdapterBackups
import java.io.FileInputStream
import java.io.FileOutputStream
import org.apache.commons.io.IOUtils
import org.json.JSONObject

class AndroidBackupAgent : BackupAgent() {
    companion object {
        const val HEADER = "data"
    }

    /**
     * The hash is read from the user at construction, so it describes exactly the JSON that data
     * serializes.
     */
    private class BackupData(val user: UserRemembered) {
        val hash: String = user.hash
        val data = JSONObject().apply {
            put("user", user.toJson())
        }.toString()

        /**
         * Without a "user" key this falls back to a remembered user built from a null User instead
         * of failing; a malformed user object still throws.
         */
        @Throws(Throwable::class)
        constructor(json: JSONObject) : this(if (json.has("user")) UserRemembered(json.getJSONObject("user")) else UserRemembered(null as User?))
    }

    private val userManager: UserManager by lazy { Application.getComponent().userManager }
    private val manager: UserRememberAdapterBackups by lazy { Application.getComponent().userRememberAdapterBackups }

    /**
     * Writes the hash as UTF-8 text, the same form onBackup reads back as oldHash; a null
     * descriptor means no state is kept.
     */
    private fun writeState(data: BackupData, state: ParcelFileDescriptor?) {
        state?.also { FileOutputStream(it.fileDescriptor).use { out -> IOUtils.write(data.hash, out, Charsets.UTF_8) } }
    }

    override fun onBackup(oldState: ParcelFileDescriptor?, output: BackupDataOutput?, newState: ParcelFileDescriptor?) {
        // No previous state, as on the first backup, gives null, which never equals the non-null
        // hash, so the entity is written.
        val oldHash = oldState?.let { FileInputStream(it.fileDescriptor).use { stream -> IOUtils.toString(stream, Charsets.UTF_8) } }
        val data = BackupData(userManager.rememberedUserActive)

        if (data.hash != oldHash)
            // A failed write skips writeState, leaving the state file without the new hash, and
            // the error is dropped.
            try {
                output?.apply {
                    val bytes = data.data.toByteArray(Charsets.UTF_8)
                    // The header size must match the bytes written, so it is taken from the UTF-8
                    // byte array rather than the string length.
                    writeEntityHeader(HEADER, bytes.size)
                    writeEntityData(bytes, bytes.size)
                }
                writeState(data, newState)
            } catch (e: Throwable) {
            }
        else
            writeState(data, newState)

        // Reached on every pass, whether the data changed, stayed the same or failed to write.
        manager.setBackupComplete()
    }

    override fun onRestore(input: BackupDataInput?, appVersionCode: Int, newState: ParcelFileDescriptor?) {
        input?.apply {
            while (readNextHeader()) {
                when (key) {
                    // Entities under other keys are skipped; a malformed entity is dropped and
                    // reading continues.
                    HEADER -> try {
                        val buffer = ByteArray(dataSize)
                        readEntityData(buffer, 0, dataSize)
                        val data = BackupData(JSONObject(String(buffer, Charsets.UTF_8)))
                        manager.set(data.user)
                        // Recording the restored hash lets the next backup skip sending identical
                        // data.
                        writeState(data, newState)
                    } catch (e: Throwable) {
                    }
                }
            }
        }
    }
}
