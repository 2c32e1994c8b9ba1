/*
 * Builds display titles for items. getTitle maps an item's type to a localised label, or to "#"
 * plus the model id for ItemNs. getTitleWithIds adds the items' uids in small HTML text.
 */
package com.obrera.library.model.item

import android.content.Context
import com.obrera.library.R
import com.obrera.library.services.textspan.SpanUtils

object ItemUtilities {

    fun getTitle(context: Context?, item: Item?): String {

        // A missing context yields "?" before any type check, even for ItemNs.
        if (context == null)
            return "?"

        if (item is ItemNs) {
            return "#" + item.getModelId()
        }

        // ItemRoom and ItemRuler are only recognised when the item also matches ItemGround or
        // ItemWall respectively. A null item, or any unmatched type, gets the unknown label.
        val value = context.getString(when (item) {
            is ItemGround -> if (item is ItemRoom) R.string.room else R.string.path_or_lawn
            is ItemWall -> if (item is ItemRuler) R.string.ruler else R.string.wall
            is ItemPr -> R.string.box
            is ItemPoint -> R.string.point
            else -> R.string.unknown
        })

        return value ?: "?"
    }

    fun getTitleWithIds(context: Context, vararg items: Item): CharSequence? {

        if (items.isEmpty())
            return null

        // Only the first item supplies the title, and null uids are dropped. For example, uids
        // "a", null and "b" give "Wall <small>(a, b)</small>".
        return SpanUtils.fromHtml(
                String.format("%1\$s <small>(%2\$s)</small>",
                        getTitle(context, items[0]),
                        items
                                .mapNotNull { it.uid }
                                .joinToString(", ")
                )
        )
    }
}
