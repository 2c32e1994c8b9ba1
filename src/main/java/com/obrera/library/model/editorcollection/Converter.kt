/*
 * Maps values to collection records and back; from may return null.
 */
package com.obrera.library.model.editorcollection

import com.obrera.library.model.editorcollection.EditorCollection.Record

interface Converter<T> {

    fun to(value: T): Record

    fun from(value: Record): T?
}
