/*
 * Drives the texture preview inside the properties popup from the view model's texture-add state.
 * A state that is not finished hides the main content and shows the preview bitmap; confirming the
 * preview uploads it. It also retitles the popup with a back action. A finished state, or that
 * back action, restores the main content and the texture group that was open before. Lifecycle
 * resume and pause of the popup are mirrored onto the preview view.
 */
package com.obrera.library.widget.editor.popup.properties

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import com.activeandroid.Cache
import com.obrera.library.R
import com.obrera.library.model.TextureGroup
import com.obrera.library.widget.editor.popup.properties.view.TexturePreviewView

class TexturePropertiesPopupPage(
        private val popup: PropertiesPopupView<*>,
        private val viewModel: PropertiesPopupViewModel
) {
    private val view = popup.findViewById<TexturePreviewView>(R.id.editor_popup_texture_preview)
    private var previousGroup: TextureGroup? = null

    init {
        // The popup is the lifecycle owner, so states are delivered only while the popup is
        // active.
        viewModel.textureAddState.observe(popup, Observer { state ->
            onStateChanged(state)
        })

        this.popup.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun onResume() {
                view.resumed = true
            }
            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            fun onPause() {
                view.resumed = false
            }
        })
    }

    private fun hide() {
        popup.setMainContentVisible(true)
        view.setBitmap(null, null)
        view.active = false
        view.visibility = View.GONE
        // restore the group that was open before the preview was shown
        if (previousGroup != null) {
            viewModel.insideTextureGroup.value = previousGroup
            // Clearing it lets the next preview capture whatever group is open at that time.
            previousGroup = null
        }
    }

    private fun onStateChanged(state: PropertiesPopupViewModel.TextureAddState?) {

        if (state == null) return

        // The preloader follows the uploading flag before the finished check, so a finished state
        // updates it too.
        popup.changePreloaderVisibility(state.uploading)

        if (state.finished) {
            hide()
            return
        }

        popup.setMainContentVisible(false)

        view.visibility = View.VISIBLE
        view.active = true
        view.setBitmap(state.preview) {
            viewModel.uploadTexture(state.preview)
        }

        // Only the first state of a preview records the group, so later states don't overwrite it.
        if (previousGroup == null) {
            previousGroup = viewModel.insideTextureGroup.value
        }
        popup.setTitle(Cache.getContext().getString(R.string.preview)) {
            hide()
        }
    }
}
