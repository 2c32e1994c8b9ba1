package com.obrera.library.services

import android.content.Context
import android.graphics.Typeface

/**
 * Typefaces of the app: the default ones for views and drawings, and the Roboto files in
 * assets/fonts for documents.
 */
object Fonts {
    enum class Font(val file: String) {
        RobotoLight("Roboto-Light.ttf"),
        RobotoRegular("Roboto-Regular.ttf"),
        RobotoMedium("Roboto-Medium.ttf")
    }

    private val fonts = HashMap<Font, Typeface>()

    var default: Typeface = Typeface.DEFAULT
        private set
    var defaultBold: Typeface = Typeface.DEFAULT_BOLD
        private set

    /**
     * Called once at start in the main process.
     */
    fun initialize() {
        default = Typeface.create("sans-serif", Typeface.NORMAL)
        defaultBold = Typeface.create("sans-serif", Typeface.BOLD)
    }

    /**
     * Loaded from the assets on first use, then kept.
     */
    fun get(context: Context, font: Font): Typeface = synchronized(fonts) {
        fonts.getOrPut(font) { Typeface.createFromAsset(context.assets, "fonts/" + font.file) }
    }
}
