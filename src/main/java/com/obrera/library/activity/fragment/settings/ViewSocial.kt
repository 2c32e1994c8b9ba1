/*
 * Shows the user's social account connections as a list covered by a preloader until data arrives.
 * The constructors only inflate the layout. setup connects everything to a lifecycle owner and a
 * UserSocialViewModel: it styles the preloader from the UiState colors, forwards external auth
 * events to the view model, and lets list taps link or unlink an account. The list and its
 * preloader follow the view model's list LiveData.
 */
package com.obrera.library.activity.fragment.settings

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.obrera.library.R
import com.obrera.library.activity.helper.ui.UiState
import com.obrera.library.services.Events
import com.obrera.library.widget.ItemDecorationSpacer
import com.obrera.library.widget.preloader.PreloaderContainer
import com.obrera.library.widget.preloader.PreloaderCoverView

class ViewSocial : ConstraintLayout {

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.view_settings_profile_social, this)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.view_settings_profile_social, this)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.view_settings_profile_social, this)
    }

    /**
     * Call this once per view: every call adds another spacer decoration and registers another
     * pair of observers.
     */
    fun setup(lifecycleOwner: LifecycleOwner, viewModel: UserSocialViewModel, uiState: UiState) {

        val preloader = PreloaderContainer()
        preloader
                .set(findViewById<PreloaderCoverView>(R.id.preloaderSocial))
                .setBackgroundColor(uiState.colorToolbarBackground)
                .setColor(uiState.colorToolbar)
                .setLogoVisible(false)

        // External authentication results go to the view model only while the lifecycle owner is
        // at least started.
        Events.authExternal.observe(lifecycleOwner, Observer { viewModel.onAuthExternal(it) })

        // A connection without an id is not linked yet, so a tap links it; one with an id is
        // unlinked.
        val adapter = ViewSocialAdapter { connection ->

            if(connection.id == null){
                viewModel.link(connection)
            }else{
                viewModel.unlink(connection)
            }
        }

        findViewById<RecyclerView>(R.id.list).addItemDecoration(ItemDecorationSpacer(R.dimen.listitem_social_spacer))
        findViewById<RecyclerView>(R.id.list).adapter = adapter

        viewModel.list.observe(lifecycleOwner, Observer { list ->

            if(list == null) {
                preloader.get().show(R.string.loading_social, true)
            }else{
                preloader.get().hide()
                adapter.list = list
            }
        })

    }
}
