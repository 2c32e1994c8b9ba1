/*
 * Reports whether a view's current drawable state includes focused, pressed or activated; any one
 * of them returns true.
 */
package com.obrera.library.widget

import android.view.View

object ViewStateUtils {

    fun isStateActive(view: View): Boolean {
        val states = view.drawableState
        var stateFocused: Int? = null
        for (state in states) {
            if (state == android.R.attr.state_focused || state == android.R.attr.state_pressed || state == android.R.attr.state_activated) {
                stateFocused = state
                break
            }
        }
        return stateFocused != null || false
    }
}
