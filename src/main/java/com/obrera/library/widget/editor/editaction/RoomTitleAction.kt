/*
 * Sets the title on the item with this uid when the provider returns an ItemRoom. Any other item
 * type is left unchanged.
 */
package com.obrera.library.widget.editor.editaction

import com.obrera.library.model.item.Item
import com.obrera.library.model.item.ItemRoom

class RoomTitleAction(uid: String?, private val title: String?) : EditAction(uid) {

    override fun execute(provider: EditActionProvider) {
        provider.getItem<Item>(uid).run {
            if (this is ItemRoom) {
                setTitle(this@RoomTitleAction.title)
            }
        }
    }
}
