/*
 * Describes a dialog-style message whose Type picks an icon and color resource, with TextValue
 * text and buttons that each pair a title with a click listener.
 */
package com.obrera.library.model

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.obrera.library.R
import com.obrera.library.services.utility.TextValue

class Message(
    val type: Type,
    val message: TextValue,
    vararg buttons: Button
) {
    val buttons: Array<Button>

    init {
        // With no buttons passed, the message gets the shared OK button, so the array is never
        // empty; otherwise the varargs are spread into a new array.
        this.buttons = if (buttons.isEmpty()) arrayOf(ButtonOk) else arrayOf(*buttons)
    }

    class Button(val title: TextValue, val listener: () -> Unit = {}) {

        // Same title as the given button, with another listener
        constructor(button: Button, listener: () -> Unit) : this(button.title, listener)
    }

    enum class Type private constructor(@field:DrawableRes @param:DrawableRes val icon: Int, @field:ColorRes @param:ColorRes val color: Int) {
        Error(R.drawable.icon_error, R.color.error),
        Info(R.drawable.icon_info, R.color.form_text_color),
        Rate(R.drawable.icon_rate, R.color.main_theme_color)
    }

    companion object {

        /**
         * Shared buttons with empty listeners; use the copy constructor to attach an action while
         * keeping the title.
         */
        @JvmField
        val ButtonOk = Button(TextValue(android.R.string.ok))
        @JvmField
        val ButtonClose = Button(TextValue(R.string.close))
        @JvmField
        val ButtonDontAsk = Button(TextValue(R.string.messages_button_dont_ask))
        @JvmField
        val ButtonRemindLater = Button(TextValue(R.string.messages_button_remind_later))
    }
}
