/*
 * Wraps a nullable SQLiteDatabase so that closing clears it and unregisters the handle from
 * BuiltInDataManager, and lends it to a handler once.
 */
package com.obrera.library.model.manager.builtin

import android.database.sqlite.SQLiteDatabase
import java.io.Closeable
import java.util.concurrent.atomic.AtomicReference

class ConnectionHandle(
        connection: SQLiteDatabase?,
        private val builtInDataManager: BuiltInDataManager
) : Closeable {
    private val connection = AtomicReference(connection)

    override fun close() {
        connection.set(null)
        builtInDataManager.remove(this)
    }

    fun get(): SQLiteDatabase? = connection.get()

    fun use(handler: (database: SQLiteDatabase) -> Unit) {
        try {
            // When the connection was already cleared, the handler is skipped, but finally still
            // closes the handle.
            handler.invoke(get() ?: return)
        } finally {
            close()
        }
    }
}
