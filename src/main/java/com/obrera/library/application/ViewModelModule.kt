/*
 * Binds ViewModelProvider.Factory to DaggerViewModelFactory and adds MessagesViewModel,
 * TutorialViewModel and UserSocialViewModel to a map keyed by their class through ViewModelKey.
 */
package com.obrera.library.application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.obrera.library.activity.fragment.messages.MessagesViewModel
import com.obrera.library.activity.fragment.settings.UserSocialViewModel
import com.obrera.library.activity.tutorial.TutorialViewModel
import com.obrera.library.services.utility.DaggerViewModelFactory

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

import javax.inject.Singleton

@Module
interface ViewModelModule {

    @Singleton
    @Binds
    fun bindFactory(factory: DaggerViewModelFactory): ViewModelProvider.Factory

    @Binds
    @IntoMap
    @ViewModelKey(MessagesViewModel::class)
    fun bindMessages(viewModel: MessagesViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(TutorialViewModel::class)
    fun bindTutorial(viewModel: TutorialViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(UserSocialViewModel::class)
    fun bindUserSocial(viewModel: UserSocialViewModel): ViewModel
}
