/*
 * Supplies colour groups and records colours as used. Each ColorGroup constant is resolved by
 * getEditorCollection to its EditorCollection: last-used colours keyed by the logged-in user id,
 * or colours used in a given project. getGroupsWithColors reads every group in the order of
 * groups, wrapped by RxUtils.background. addUsed writes only to the last-used collection.
 */
package com.obrera.library.model.manager

import android.util.Pair
import com.obrera.library.R
import com.obrera.library.model.Color
import com.obrera.library.model.ColorGroup
import com.obrera.library.model.editorcollection.EditorCollection
import com.obrera.library.model.item.ItemProject
import com.obrera.library.services.rx.RxUtils
import javax.inject.Inject
import javax.inject.Singleton
import rx.Observable

@Singleton
class ColorManager @Inject
constructor(
        private val userManager: UserManager
) : Manager {

    companion object {
        val GROUP_USED_LAST = ColorGroup(R.string.used_last)
        val GROUP_USED_IN_PROJECT = ColorGroup(R.string.used_in_project)

        /**
         * The order of this array sets the order of the pairs emitted by getGroupsWithColors, so
         * last-used comes before used-in-project.
         */
        val groups: Array<ColorGroup>

        init {
            groups = arrayOf(
                    GROUP_USED_LAST,
                    GROUP_USED_IN_PROJECT
            )
        }
    }

    fun addUsed(color: Color) {
        // The null project is passed because the last-used branch of getEditorCollection never
        // reads it.
        getEditorCollection(GROUP_USED_LAST, null).add(color)
    }

    // Emits a single list with one pair per group, each holding the group and that collection's
    // current colours, then completes. Nothing is emitted per colour.
    fun getGroupsWithColors(itemProject: ItemProject): Observable<List<Pair<ColorGroup, List<Color>>>> =
            RxUtils.background(Observable.OnSubscribe<List<Pair<ColorGroup, List<Color>>>> { subscriber ->
                subscriber.onNext(groups
                        .map { Pair(it, getEditorCollection(it, itemProject).get()) }
                )
                subscriber.onCompleted()
            })

    private fun getEditorCollection(model: ColorGroup, data: ItemProject?): EditorCollection<Color> {
        // Groups are matched by equality against the two companion constants. Any other ColorGroup
        // makes this throw a RuntimeException.
        return when (model) {
            GROUP_USED_IN_PROJECT -> EditorCollection.usedInProjectColors(data)
            GROUP_USED_LAST -> EditorCollection.usedLastColors(userManager.loggedInId)
            else -> throw RuntimeException("Unknown color group")
        }
    }
}
