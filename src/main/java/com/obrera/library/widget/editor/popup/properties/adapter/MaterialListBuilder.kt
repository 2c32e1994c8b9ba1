/*
 * Builds a flat list of material items through chained calls, each item pairing a source with an
 * optional title. build returns the same backing list, so later add calls still change it.
 */
package com.obrera.library.widget.editor.popup.properties.adapter

import java.util.ArrayList

class MaterialListBuilder<S> {

    private val list = ArrayList<MaterialListItem<S>>()

    fun add(sources: Array<S>): MaterialListBuilder<S> {
        sources.forEach { list += MaterialListItem<S>(it, null) }
        return this
    }

    fun add(
            title: String,
            sources: Array<S>
    ): MaterialListBuilder<S> {
        // Only the first source gets the title and the second gets an empty string. For example,
        // three sources get title, "", null.
        sources.forEachIndexed { index, it ->
            list += MaterialListItem<S>(it, when (index) {
                0 -> title
                1 -> ""
                else -> null
            })
        }
        // pad the list to an even number of items
        if (list.size % 2 == 1) {
            list += MaterialListItem<S>(null, if (sources.size == 1) "" else null)
        }
        return this
    }

    fun add(
            titles: Array<String>,
            sources: Array<S>
    ): MaterialListBuilder<S> {
        // Titles are read by source index, so titles must have at least as many entries as
        // sources.
        sources.forEachIndexed { index, it ->
            list += MaterialListItem(it, titles[index])
        }
        return this
    }

    fun add(source: S): MaterialListBuilder<S> {
        list += MaterialListItem<S>(source, null)
        return this
    }

    fun build() = list
}
