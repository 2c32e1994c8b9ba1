/*
 * Holds a collection's current list as LiveData and reloads it at construction and after every add
 * or remove.
 */
package com.obrera.library.model.editorcollection

import androidx.lifecycle.MutableLiveData

class EditorCollectionLive<T>(private val collection: EditorCollection<T>) : MutableLiveData<List<T>>() {

    init {
        reset()
    }

    private fun reset() { value = collection.get() }

    fun add(value: T) {
        collection.add(value)
        reset()
    }

    fun remove(value: T) {
        collection.remove(value)
        reset()
    }

    /**
     * Membership is judged by contains on the cached list, so it depends on T's equals.
     */
    fun toggle(value: T) = if ((this.value)?.contains(value) == true) { remove(value) } else { add(value) }
}
