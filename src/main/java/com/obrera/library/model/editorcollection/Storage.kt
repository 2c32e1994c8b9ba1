/*
 * Source of records; storages that also implement Modifiable accept adds and removes.
 */
package com.obrera.library.model.editorcollection

import com.obrera.library.model.editorcollection.EditorCollection.Record

interface Storage {

    interface Modifiable : Storage {
        fun add(value: Record)

        fun remove(value: Record)
    }

    fun load(): List<Record>
}
