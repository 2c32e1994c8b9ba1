/*
 * Runs a paged tutorial: load checks completion on a worker dispatcher, then either finishes or
 * publishes the pages at slide 0. next and slideChanged replace State with a new slide index, and
 * finish records completion in the manager before setting finished.
 */
package com.obrera.library.activity.tutorial

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obrera.library.model.TutorialPage
import com.obrera.library.model.manager.TutorialManager
import com.obrera.library.services.utility.CoroutineUtils
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TutorialViewModel @Inject constructor(
    private val manager: TutorialManager
) : ViewModel() {

    private var tutorial: String? = null
    val finished = MutableLiveData(false)
    val state = MutableLiveData<State?>(null)

    fun load(tutorial: String) {
        this.tutorial = tutorial
        viewModelScope.launch {
            withContext(CoroutineUtils.dispatcherWorker) {
                if (manager.isFinished(tutorial)) {
                    finish()
                } else {
                    // postValue is used because this runs off the main thread.
                    state.postValue(State(manager.load(tutorial), 0))
                }
            }
        }
    }

    fun finish() {
        viewModelScope.launch {
            withContext(CoroutineUtils.dispatcherWorker) {
                // Uses the name stored by load, which is null until load runs.
                manager.setFinished(tutorial)
            }
            finished.value = true
        }
    }

    fun next() {
        state.value?.apply {
            // On the last page next finishes instead of advancing.
            if (hasNext) {
                state.value = State(pages, slide + 1)
            } else {
                finish()
            }
        }
    }

    fun slideChanged(slide: Int) {
        state.value?.apply {
            state.value = State(pages, slide)
        }
    }

    class State(val pages: Array<TutorialPage>, val slide: Int) {
        /**
         * With 3 pages, slide 1 gives 2 < 3, true; slide 2 gives false.
         */
        val hasNext = slide + 1 < pages.size
    }
}
