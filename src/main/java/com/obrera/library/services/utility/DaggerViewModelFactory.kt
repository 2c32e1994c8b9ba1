/*
 * Creates view models from an injected map of class-to-provider bindings.
 */
package com.obrera.library.services.utility

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

@Singleton
class DaggerViewModelFactory @Inject constructor(
        private val providers: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // An unbound class fails here rather than returning null.
        val provider = providers[modelClass] ?: throw RuntimeException("Could not find view model: ${modelClass.name}")
        return provider.get() as T
    }
}
