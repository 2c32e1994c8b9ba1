package com.obrera.library.model.editorcollection

abstract class StorageHolder<S : Storage, Key> {

    private val lock = Any()

    private var active: S? = null

    abstract fun isSame(storage: S, data: Key): Boolean

    abstract fun create(data: Key): S

    // reuses the last storage while it matches the requested key
    internal fun get(data: Key): S = synchronized(lock) {
        (active?.takeIf { isSame(it, data) } ?: create(data)).also { active = it }
    }
}
