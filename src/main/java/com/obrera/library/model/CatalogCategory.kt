/*
 * Holds a category's title, icon, own and parent ids, and a path where null becomes empty.
 */
package com.obrera.library.model

class CatalogCategory(
    val title: String,
    path: String?,
    val icon: Int,
    val id: Long,
    val parentId: Long
) {
    val path: String

    init {
        this.path = path ?: ""
    }
}
