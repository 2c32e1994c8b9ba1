/*
 * A fun interface, so any lambda returning Boolean can implement onBackPressed.
 */
package com.obrera.library.widget

fun interface HasOnBackPressed {
    fun onBackPressed(): Boolean
}
