/*
 * A fun interface, so a no-argument lambda can implement onDestroy.
 */
package com.obrera.library.widget

fun interface HasOnDestroy {
    fun onDestroy()
}
