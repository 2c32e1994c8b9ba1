/*
 * Stores a Color as a Color-typed record whose id is its integer in decimal text, and reads back
 * only Color records.
 */
package com.obrera.library.model.editorcollection

import com.obrera.library.model.Color
import com.obrera.library.model.editorcollection.EditorCollection.Record
import com.obrera.library.model.editorcollection.EditorCollection.RecordType

object ConverterColor : Converter<Color> {

    override fun to(color: Color) = Record(RecordType.Color, color.color.toString())

    fun to(color: Int) = to(Color(color))

    /**
     * A non-numeric id makes toInt throw.
     */
    override fun from(value: Record) = if (value.type == RecordType.Color) Color(value.id.toInt()) else null
}
