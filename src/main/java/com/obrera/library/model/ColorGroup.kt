/*
 * Holds a string resource id and resolves it to text through a given Context.
 */
package com.obrera.library.model

import android.content.Context
import androidx.annotation.StringRes

class ColorGroup(@field:StringRes @param:StringRes private val title: Int) {
    fun getTitle(context: Context): String {
        return context.getString(this.title)
    }
}
