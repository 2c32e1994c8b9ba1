/*
 * Builds SwitchCompat widgets whose thumb and track are tinted either for a toolbar or with the
 * editor palette, and assigns spanned text to a TextView. Tinting goes through one helper that
 * turns three colors into a ColorStateList for disabled, checked and all other states.
 */
package com.obrera.library.services

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Spanned
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import com.obrera.library.R

object Compatibility {
	private fun setDrawableColorStateList(drawable: Drawable, colorDefault: Int, colorActive: Int, colorDisabled: Int){
		// A ColorStateList uses the first matching spec, so disabled comes first and wins even
		// when checked, and the empty spec, which matches any state, must stay last as the
		// default.
		DrawableCompat.setTintList(drawable, ColorStateList(
			arrayOf(
				intArrayOf(-android.R.attr.state_enabled),
				intArrayOf(android.R.attr.state_checked),
				intArrayOf()
			),
			intArrayOf(
				colorDisabled,
				colorActive,
				colorDefault
			)
		))
	}

	fun createSwitchCompat(context: Context, forToolbar: Boolean) = SwitchCompat(context).apply {
		setDrawableColorStateList(
			thumbDrawable,
			ContextCompat.getColor(context, if(forToolbar) R.color.editor_switch_white else R.color.editor_switch),
			ContextCompat.getColor(context, if(forToolbar) R.color.editor_switch_white else R.color.editor_switch_active),
			ContextCompat.getColor(context, R.color.editor_switch_disabled)
		)

		val trackColor = ContextCompat.getColor(context, if (forToolbar) R.color.editor_switch_white_track else R.color.editor_switch_track)

		// The checked track gets a fixed alpha of 125 out of 255; the disabled track halves the
		// track color's own alpha, so a fully opaque track at 255 becomes 127.
		setDrawableColorStateList(
			trackDrawable,
			trackColor,
			ColorUtils.setAlphaComponent(if(forToolbar) trackColor else ContextCompat.getColor(context, R.color.editor_switch_active), 125),
			ColorUtils.setAlphaComponent(trackColor, Color.alpha(trackColor) / 2)
		)
	}

	fun setTextSpanned(textView: TextView, spanned: Spanned) {
		textView.text = spanned
	}
}
