/*
 * Carries out editor commands on single items: add, clone, delete, flip, wall split, open or
 * close, and wall visibility. Most of them record a pair of history actions, where the first
 * applies the change and the second undoes it. Rulers are the exception: they live in
 * helper.rulers and are changed directly, with no history entry. duplicateProject runs
 * asynchronously and shows the preloader's long-action state while the copy is made. clone and
 * flip share the scratch layout held by this object.
 */
package com.obrera.library.widget.editor.helper

import android.app.Activity

import com.obrera.library.math.Vector2
import com.obrera.library.model.Project
import com.obrera.library.model.User
import com.obrera.library.model.item.Item
import com.obrera.library.model.item.ItemDoor
import com.obrera.library.model.item.ItemGround
import com.obrera.library.model.item.ItemLayout
import com.obrera.library.model.item.ItemNs
import com.obrera.library.model.item.ItemOpenClose
import com.obrera.library.model.item.ItemProject
import com.obrera.library.model.item.ItemRuler
import com.obrera.library.model.item.ItemWall
import com.obrera.library.model.item.ProviderUid
import com.obrera.library.model.item.builder.ItemCloner
import com.obrera.library.model.manager.MessageManager
import com.obrera.library.model.manager.ProjectManager
import com.obrera.library.model.manager.statistics.events.StatisticsEventEditor
import com.obrera.library.model.manager.statistics.events.StatisticsEventProjects
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder
import com.obrera.library.services.rx.RxSubscriberSafe
import com.obrera.library.widget.editor.editaction.AddAction
import com.obrera.library.widget.editor.editaction.ChangeWallsAction
import com.obrera.library.widget.editor.editaction.FlipAction
import com.obrera.library.widget.editor.editaction.OpenCloseAction
import com.obrera.library.widget.editor.editaction.RemoveAction
import com.obrera.library.widget.editor.editaction.WallVisibilityAction

object HelperEditorActions {
    /**
     * Scratch layout reused by clone and flip; values left by one call stay there until the next
     * call overwrites them.
     */
    private val layout = ItemLayout()

    fun addItem(helper: HelperEditor, itemProject: ItemProject?, item: Item?, source: StatisticsEventEditor.ItemAddSource): Boolean {
        val floor = itemProject?.activeFloor
        if (item == null || floor == null) {
            return false
        }

        // Rulers skip the history: they are stored in helper.rulers and selected at once, so
        // adding one is not undoable. Every other item gets an AddAction whose inverse is a
        // RemoveAction of the same uid.
        if (item is ItemRuler) {
            helper.rulers.add(item)
            helper.select(item)
            helper.repaint()
        } else {
            helper.addHistoryAction(AddAction(item, floor), RemoveAction(item.getUid()), true)
        }

        helper.helperStatistics.editorItemAdd(item, source)
        return true
    }

    /**
     * A copy takes new uids from the project, so it never repeats the uids of the original.
     */
    private fun cloneFilter(itemProject: ItemProject) = ProviderUid(itemProject)

    fun clone(helper: HelperEditor, itemProject: ItemProject?, item: Item?) {
        if (itemProject == null || item == null) {
            return
        }

        // A ruler is copied without a uid provider; every other item takes its new uids from the
        // project.
        val clone = ItemCloner.clone(item, null, if (item is ItemRuler) null else cloneFilter(itemProject))
        val cloneLayout = clone.getLayout(layout)
        // The copy is shifted by 12 on each axis from the position read from layout, so (100, 40)
        // becomes (112, 52).
        val offset = layout.getPosition(Vector2()).add(12f, 12f)
        clone.setLayout(cloneLayout.setPosition(offset))

        // The options menu is refreshed only when the add succeeded, which requires an active
        // floor.
        if (addItem(helper, itemProject, clone, StatisticsEventEditor.ItemAddSource.duplicate)) {
            helper.invalidateOptionsMenu()
        }
    }

    fun delete(helper: HelperEditor, itemProject: ItemProject?, item: Item?) {
        if (item == null) {
            return
        }

        // Rulers are removed directly and the selection is cleared unconditionally, with no
        // history entry.
        if (item is ItemRuler) {
            helper.rulers.remove(item)
            helper.select(null)
            helper.repaint()
            return
        }

        if (itemProject == null) {
            return
        }

        val floor = itemProject.getItemFloor(item)
        if (floor == null) {
            return
        }

        // The item's position on its floor is kept so that undo reinserts it at the same index.
        // Items not found on a floor are ignored.
        val index = floor.getItemPosition(item.getUid())
        if (index == null) {
            return
        }

        val itemIndex = index
        val editor = helper.editor
        // Clears the selection only when the removed item is the one currently selected.
        if (editor != null && editor.selectedItem == item) {
            helper.select(null)
        }

        helper.addHistoryAction(RemoveAction(item.getUid()), AddAction(item, floor, itemIndex), true)
        helper.invalidateOptionsMenu()
        helper.helperStatistics.editorItemRemove(item)
    }

    /**
     * Turns on the preloader's long-action state before the copy starts. On success, the new
     * project is opened as if from the gallery.
     */
    fun duplicateProject(activity: Activity, projectManager: ProjectManager, messageManager: MessageManager, helperPreloader: HelperEditorPreloader, user: User?, model: Project?) {
        helperPreloader.setExecutingLongAction(true)
        projectManager.duplicate(user, activity, model).subscribe(object : RxSubscriberSafe<Project?>() {
            override fun onNext(newProject: Project?) {
                // A null result is treated as a failure and passed to onError instead of being
                // opened.
                if (newProject == null) {
                    onError(Exception("Could not create duplicate project"))
                } else {
                    StatisticsEventProjects.projectCreated(StatisticsEventProjects.ProjectCreatedMethod.duplicate_unowned)
                    ContentRequestBuilder(newProject, false, null, true).setProjectOpenData(StatisticsEventProjects.ProjectOpenedSource.gallery, true).request()
                }
            }

            // The error is queued for display only when it is non-null, and the long-action state
            // is always turned off here.
            override fun onErrorSafe(error: Throwable?) {
                if (error != null) {
                    messageManager.queue(error)
                }

                helperPreloader.setExecutingLongAction(false)
            }
        })
    }

    /**
     * Only ItemNs items can be flipped; anything else is ignored.
     */
    fun flip(helper: HelperEditor, item: Item?, vertical: Boolean) {
        if (item is ItemNs) {
            // The current flip is captured before one axis of the scratch layout is toggled. For
            // example, with horizontal on and vertical off, a vertical flip gives both on, and
            // undo restores the captured value.
            val prev = item.getLayout(layout).getFlip()
            if (vertical) {
                layout.setFlip(layout.isFlippedHorizontally(), !layout.isFlippedVertically())
            } else {
                layout.setFlip(!layout.isFlippedHorizontally(), layout.isFlippedVertically())
            }

            helper.addHistoryAction(FlipAction(item.getUid(), layout.getFlip()), FlipAction(item.getUid(), prev), true)
        }
    }

    /**
     * Only walls whose parent is an ItemGround are split.
     */
    fun splitWall(helper: HelperEditor, item: Item?) {
        if (item is ItemWall) {
            var select: Item = item
            if (item.getParentItem() is ItemGround) {
                val parent = item.getParentItem() as ItemGround
                // The parent's children are captured before splitting so that undo can restore the
                // previous set of walls.
                val data = parent.children
                val split = parent.splitWall(item, helper.providerUid)
                // When the second part of the split result holds exactly two walls, the first
                // point of the second wall becomes the selection. Otherwise the original wall
                // stays selected.
                if (split.second != null && (split.second as Array<Any>).size == 2) {
                    select = (split.second as Array<ItemWall>)[1].getPoints()[0]
                }

                // Redo installs the split walls and selects the chosen item; undo puts back the
                // old children and reselects the original wall.
                helper.addHistoryAction(ChangeWallsAction(parent.getUid(), split.first as Array<ItemWall>, select.getUid()), ChangeWallsAction(parent.getUid(), data, item.getUid()), true)
            }
        }
    }

    /**
     * Acts only on ItemNs items that are also ItemOpenClose or ItemDoor. Redo inverts closed, and
     * undo sets the current value back.
     */
    fun toggleClosed(helper: HelperEditor, item: Item?) {
        if (item is ItemNs && (item is ItemOpenClose || item is ItemDoor)) {
            helper.addHistoryAction(OpenCloseAction(item.getUid(), !item.closed), OpenCloseAction(item.getUid(), item.closed), true)
        }
    }

    /**
     * Records a history pair that changes the wall's hidden flag, then refreshes the options menu;
     * non-wall items are ignored.
     */
    fun toggleVisible(helper: HelperEditor, item: Item?) {
        if (item is ItemWall) {
            helper.addHistoryAction(WallVisibilityAction(item.getUid(), item.hidden), WallVisibilityAction(item.getUid(), !item.hidden), true)
            helper.invalidateOptionsMenu()
        }
    }
}
