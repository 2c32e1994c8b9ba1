/*
 * Builds the editor action bar each time setup is called: it inflates actionbar_editor through a
 * MenuBuilder and attaches a listener to each item. setup runs a fixed order of steps: general
 * items, selected-item actions, screen-size trimming, icon tinting, separators, the 2D/3D control
 * and read-only pruning. It then adds the project-level listeners and returns the builder. Later
 * steps read or override the visibility and enabled state set by earlier ones, so reordering them
 * changes the result. Icon drawables go through a per-instance cache that dispose clears, and
 * setup returns null once disposed.
 */
package com.obrera.library.widget.editor.menu

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.SparseArray
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.ImageView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import com.obrera.library.R
import com.obrera.library.activity.fragment.dialog.DialogLauncher
import com.obrera.library.application.ApplicationConfiguration
import com.obrera.library.model.Project
import com.obrera.library.model.item.Item
import com.obrera.library.model.item.ItemDoor
import com.obrera.library.model.item.ItemGround
import com.obrera.library.model.item.ItemNs
import com.obrera.library.model.item.ItemOpenClose
import com.obrera.library.model.item.ItemPoint
import com.obrera.library.model.item.ItemProject
import com.obrera.library.model.item.ItemRoom
import com.obrera.library.model.item.ItemRuler
import com.obrera.library.model.item.ItemUnknown
import com.obrera.library.model.item.ItemWall
import com.obrera.library.model.item.ItemWindow
import com.obrera.library.model.manager.MessageManager
import com.obrera.library.model.manager.ProjectManager
import com.obrera.library.model.manager.UserManager
import com.obrera.library.model.manager.builtin.BuiltInDataManager
import com.obrera.library.services.menu.MenuBuilder
import com.obrera.library.services.utility.SystemUtils
import com.obrera.library.widget.drawable.DrawableUtils
import com.obrera.library.widget.editor.EditorDimensionSwitchView
import com.obrera.library.widget.editor.helper.HelperEditor
import com.obrera.library.widget.editor.popup.EditorPopupBuilder
import com.obrera.library.widget.editor.projectresources.ProjectHistory

import javax.inject.Inject

class EditorMenu @Inject constructor(private val configuration: ApplicationConfiguration,
                                     private val builtInDataManager: BuiltInDataManager,
                                     private val userManager: UserManager,
                                     private val projectManager: ProjectManager,
                                     private val messageManager: MessageManager,
                                     private val dialogLauncher: DialogLauncher,
                                     private val editorPopupBuilder: EditorPopupBuilder) {

	/**
	 * The && short-circuits, so when helper.canExecuteMenuListener() is false the wrapped listener
	 * is never consulted and the selection reports false.
	 */
	private class MenuItemListeners(private val source: com.obrera.library.services.menu.MenuItemListeners, private val helper: HelperEditor) : com.obrera.library.services.menu.MenuItemListeners() {
		override fun onOptionsItemSelected(activity: Activity?, item: MenuItem?): Boolean =
			helper.canExecuteMenuListener() && source.onOptionsItemSelected(activity, item)
	}

	/**
	 * Untinted vector drawables keyed by drawable resource id, emptied by dispose.
	 */
	private val cache = SparseArray<Drawable>()
	private var disposed = false
	/**
	 * Recomputed on every setup from setupForItem, so it is true exactly when an item was selected
	 * at the last setup.
	 */
	private var itemMenuVisible = false

	/**
	 * Flat pairs of (menu item id, drawable id); setupIcons and setupReadOnly step by 2, so
	 * entries must stay paired. Floors icon: null project gives icon_floor_none, activeFloorNumber
	 * 0 or below gives icon_floor_1, 1 gives icon_floor_2, and anything higher, e.g. 2, gives
	 * icon_floor_3.
	 */
	private fun getIcons(item: ItemProject?) = intArrayOf(
		R.id.action_undo, R.drawable.icon_undo,
		R.id.action_redo, R.drawable.icon_redo,
		R.id.action_snapshot, R.drawable.icon_photo,
		R.id.action_floors, if (item == null) R.drawable.icon_floor_none else if (item.activeFloorNumber > 0) if (item.activeFloorNumber == 1) R.drawable.icon_floor_2 else R.drawable.icon_floor_3 else R.drawable.icon_floor_1,
		R.id.action_settings, R.drawable.icon_settings,
		R.id.action_share, R.drawable.icon_share,
		R.id.action_add_ruler, R.drawable.icon_ruler,
		R.id.action_item_info, R.drawable.icon_info,
		R.id.action_item_paint, R.drawable.icon_paint,
		R.id.action_item_open_close, R.drawable.icon_open_close,
		R.id.action_item_clone, R.drawable.icon_clone,
		R.id.action_item_flip_vertical, R.drawable.icon_flip_vertical,
		R.id.action_item_flip_horizontal, R.drawable.icon_flip_horizontal,
		R.id.action_item_split_wall, R.drawable.icon_line_split,
		R.id.action_item_show, R.drawable.icon_show,
		R.id.action_item_hide, R.drawable.icon_hide,
		R.id.action_item_delete, R.drawable.icon_trash,
		R.id.action_view_mode_cardboard, R.drawable.icon_cardboard,
		R.id.action_save_to_file, R.drawable.icon_download,
		R.id.action_clone_project, R.drawable.icon_clone
	)

	/**
	 * Loads each vector once per resource id and reuses it from cache, then tints; the !! throws
	 * if DrawableUtils.vector returns null.
	 */
	private fun getMenuIcon(context: Context, @DrawableRes icon: Int, @ColorInt tintColor: Int): Drawable? {
		var drawable: Drawable? = cache[icon]
		if (drawable == null) {
			drawable = DrawableUtils.vector(context, icon, null)!!
			cache.put(icon, drawable)
		}
		return DrawableUtils.tint(drawable, tintColor)
	}

	/**
	 * Open/close applies to doors and ItemOpenClose items; setup also requires 3D mode before
	 * passing the result on.
	 */
	private val isItemCloseEnabled: (Item?) -> Boolean = { item -> item is ItemDoor || item is ItemOpenClose }
	/**
	 * True for rulers and for anything not an ItemWall, but never for ItemPoint; null also passes,
	 * so setupForItem gates it with isVisible.
	 */
	private val isItemDeleteEnabled: (Item?) -> Boolean = { item -> (item !is ItemWall || item is ItemRuler) && item !is ItemPoint }
	/**
	 * Flip applies to ItemNs items unless they are windows that are not doors.
	 */
	private val isItemFlipEnabled: (Item?) -> Boolean = { item -> item is ItemNs && (item !is ItemWindow || item is ItemDoor) }
	/**
	 * Splitting is offered only for non-ruler walls whose parent is the ground; null fails the
	 * is-check.
	 */
	private val isItemSplitWallEnabled: (Item?) -> Boolean = { item -> item is ItemWall && item !is ItemRuler && item.parentItem is ItemGround }
	/**
	 * Show/hide toggling is offered only for non-ruler walls inside a room.
	 */
	private val isItemHideEnabled: (Item?) -> Boolean = { item -> item is ItemWall && item !is ItemRuler && item.parentItem is ItemRoom }

	/**
	 * isVisible is selectedItem != null; it is returned unchanged so setup can record whether item
	 * actions appear.
	 */
	private fun setupForItem(helper: HelperEditor, menu: MenuBuilder, item: Item?, isVisible: Boolean, hasInfo: Boolean, isEditable: Boolean, isItemCloseEnabled: Boolean, isItemCloneEnabled: Boolean): Boolean {
		val isItemFlipEnabled = isVisible && this.isItemFlipEnabled(item)
		val isItemHideEnabled = isVisible && this.isItemHideEnabled(item)
		// Unknown items keep info, delete and the wall actions but lose paint, open/close and
		// clone.
		val isUndefined = item is ItemUnknown

		menu.item(R.id.action_item_info).setVisible(hasInfo).build(ItemInfoListener(helper, dialogLauncher, builtInDataManager))
		// Paint stays visible but disabled while the item properties popup is open.
		menu.item(R.id.action_item_paint).setVisible(isVisible && !isUndefined).setEnabled(isEditable).build(ItemPropertiesListener(helper))
		menu.item(R.id.action_item_open_close).setVisible(isVisible && !isUndefined && isItemCloseEnabled).build(ItemOpenCloseListener(helper))
		menu.item(R.id.action_item_clone).setVisible(isVisible && !isUndefined && isItemCloneEnabled).build(ItemDuplicateListener(helper))
		menu.item(R.id.action_item_delete).setVisible(isVisible && isItemDeleteEnabled(item)).build(ItemDeleteListener(helper))
		menu.item(R.id.action_item_flip_vertical).setVisible(isItemFlipEnabled).build(ItemFlipListener(helper, true))
		menu.item(R.id.action_item_flip_horizontal).setVisible(isItemFlipEnabled).build(ItemFlipListener(helper, false))
		menu.item(R.id.action_item_split_wall).setVisible(isItemSplitWallEnabled(item)).build(ItemWallSplitListener(helper))
		// The cast is only evaluated when isItemHideEnabled is true, which already requires an
		// ItemWall; exactly one of show or hide appears, chosen by the wall's hidden flag.
		menu.item(R.id.action_item_show).setVisible(isItemHideEnabled && (item as ItemWall).hidden).build(ItemVisibilityListener(helper))
		menu.item(R.id.action_item_hide).setVisible(isItemHideEnabled && !(item as ItemWall).hidden).build(ItemVisibilityListener(helper))
		menu.item(R.id.separator_1).setVisible(isVisible)

		return isVisible
	}

	/**
	 * screenSize is the larger screen dimension in dp. The returned flag goes false only below 640
	 * dp with an item selected. For example, 720 dp returns true and 600 dp returns false.
	 */
	private fun setupForScreenSizes(context: Context, menu: MenuBuilder, isStoppingOrLoading: Boolean, @ColorInt colorDisabled: Int, itemMenuVisible: Boolean, screenSize: Int): Boolean {
		var showItemMenu = true

		menu.item(R.id.action_menu).setVisible(false)

		if (screenSize < 800) {
			// on smaller screens these actions move to the overflow menu or get hidden
			val hideAlways = intArrayOf(R.id.action_undo, R.id.action_redo, R.id.action_settings, R.id.action_save_to_file, R.id.action_share, R.id.action_add_ruler)

			if (screenSize < 640 && itemMenuVisible) {
				menu.item(R.id.separator_1).setVisible(false)
				showItemMenu = false
			}

			menu.item(R.id.separator_0).setVisible(false)

			if (isStoppingOrLoading) {
				// disabled overflow button
				val button = ImageView(context, null, SystemUtils.getResourceId(context, "actionOverflowButtonStyle", "attr"))
				button.setImageDrawable(DrawableUtils.tint(button.drawable, colorDisabled))
				menu.item(R.id.action_menu).setActionView(button).setVisible(true)
			}

			// While loading, these actions are all hidden; otherwise enabled ones move to the
			// overflow (Menu.NONE) and disabled ones are hidden. This relies on setupGeneralItems
			// having already set undo/redo enablement from history.
			if (isStoppingOrLoading) {
				hideAlways.forEach { it -> menu.item(it).setVisible(false) }
			} else {
				hideAlways.forEach { item ->
					val i = menu.item(item)
					if (i.isEnabled) i.setShowAsAction(Menu.NONE)
					else i.setVisible(false)
				}
			}
		}

		return showItemMenu
	}

	/**
	 * Ids that remain visible in read-only mode; setupReadOnly hides every other id listed in
	 * getIcons.
	 */
	private val READ_ONLY = intArrayOf(R.id.action_snapshot, R.id.action_floors, R.id.action_share, R.id.action_view_mode_cardboard, R.id.action_clone_project)

	private fun setupGeneralItems(menu: MenuBuilder, helper: HelperEditor, isLoggedIn: Boolean, isStoppingOrLoading: Boolean, model: Project?, history: ProjectHistory?, editor3d: Boolean) {
		// Undo and redo are enabled only outside loading/stopping and when the history can move in
		// that direction; a null history disables both.
		menu.item(R.id.action_undo).setEnabled(!isStoppingOrLoading && history != null && history.hasBack).build(HistoryGoListener(helper, true))
		menu.item(R.id.action_redo).setEnabled(!isStoppingOrLoading && history != null && history.hasForward).build(HistoryGoListener(helper, false))
		// Sharing is enabled when logged out, or when the project already has a uid.
		menu.item(R.id.action_share).setEnabled(!isLoggedIn || model?.uid != null).build(ProjectShareListener(helper, userManager, projectManager))
		// Rulers can only be added in the 2D editor.
		menu.item(R.id.action_add_ruler).setEnabled(!isStoppingOrLoading).setVisible(!editor3d).build(ItemRulerAddListener(helper))
	}

	private fun setupIconViewMode(context: Context, helper: HelperEditor, menu: MenuBuilder, isStoppingOrLoading: Boolean, isCardboardEnabled: Boolean, editor3d: Boolean, useViewFor2D3DSwitch: Boolean, isModeSwitchRequested: Boolean) {
		var isModeTitleInMenu = false
		val item3D = menu.item(R.id.action_view_mode)
		// useViewFor2D3DSwitch is setupForScreenSizes' result, so narrow screens with an item
		// selected get the menu-title form instead of the switch widget.
		if (useViewFor2D3DSwitch) {
			item3D.setActionView(EditorDimensionSwitchView(context, !isStoppingOrLoading).also {
				// Shows the target mode while a mode switch is pending, so the switch does not
				// flip back before the editor changes.
				it.setChecked(editor3d xor isModeSwitchRequested)
				if (!isStoppingOrLoading) {
					// The listener removes itself before changing mode, so one toggle triggers
					// exactly one changeMode call.
					it.setOnCheckedChangeListener { button, _ -> button.setOnCheckedChangeListener(null); helper.changeMode(false) }
				}
			})
		} else {
			// Without the widget, the mode item is hidden while a switch is pending or the editor
			// is loading; otherwise it is titled with the other mode and sent to the overflow.
			if (isModeSwitchRequested || isStoppingOrLoading == true) {
				item3D.setVisible(false)
			} else {
				item3D.setTitle(context, if (editor3d) R.string.view_2d else R.string.view_3d)
				item3D.setShowAsAction(Menu.NONE)
				isModeTitleInMenu = true
			}
		}
		// Both forms of the mode item share this listener, which passes cardboard = false; the
		// cardboard item below passes true.
		item3D.build(ChangeViewModeListener(helper, false))
		val icon2D = menu.item(R.id.action_view_mode_cardboard)
		if (isCardboardEnabled) {
			icon2D.setEnabled(!isStoppingOrLoading)
			// Follows the mode title into the overflow so both mode actions sit together.
			if (isModeTitleInMenu) {
				icon2D.setShowAsAction(Menu.NONE)
			}
		} else {
			icon2D.setVisible(false)
			icon2D.setEnabled(isStoppingOrLoading)
		}
		icon2D.build(ChangeViewModeListener(helper, true))
	}

	private fun setupIcons(context: Context, menu: MenuBuilder, isStoppingOrLoading: Boolean, icons: IntArray, @ColorInt colorEnabled: Int, @ColorInt colorDisabled: Int) {
		// For each (id, drawable) pair, only visible items get an icon. Loading or stopping forces
		// them disabled and grey; otherwise the tint follows isEnabled, so undo with no history is
		// tinted colorDisabled.
		for (i in 0 until icons.size step 2) {
			val item = menu.item(icons[i])?.run { if (this.isVisible) this else null }
			item?.apply {
				if (isStoppingOrLoading) setEnabled(false)
				setIcon(context, icons[i + 1], if (isStoppingOrLoading == false && isEnabled) colorEnabled else colorDisabled)
			}
		}
	}

	private fun setupSeparators(context: Context, menu: MenuBuilder, isStoppingOrLoading: Boolean) {
		val drawable = if (isStoppingOrLoading) R.drawable.divider_editor_menu_disabled else R.drawable.divider_editor_menu
		// Gives both separators a divider image, using the disabled variant while loading. Their
		// visibility is decided in setupForItem and setupForScreenSizes.
		SEPARATORS.forEach { item -> menu.item(item).setActionView(ImageView(context).apply { setImageResource(drawable) }) }
	}

	/**
	 * Runs after the other visibility steps, so in read-only mode its hiding wins over them.
	 * Outside read-only mode, only cloning the project is hidden.
	 */
	private fun setupReadOnly(menu: MenuBuilder, icons: IntArray, isReadOnly: Boolean) {
		if (isReadOnly) {
			var i = 0
			while (i < icons.size) {
				if (!READ_ONLY.contains(icons[i])) {
					menu.item(icons[i]).setVisible(false)
				}
				i += 2
			}
		} else {
			menu.item(R.id.action_clone_project).setVisible(false)
		}
	}

	/**
	 * Repeated calls do nothing; once disposed, setup returns null.
	 */
	fun dispose() {
		if (!disposed) {
			cache.clear()
			disposed = true
		}
	}

	fun isItemMenuVisible(): Boolean {
		return itemMenuVisible
	}

	/**
	 * Returns null without touching the menu when disposed or when context is null. The returned
	 * builder wraps its listeners so that helper.canExecuteMenuListener gates them.
	 */
	fun setup(context: Context?, helper: HelperEditor, inflater: MenuInflater, menu: Menu, loggedIn: Boolean, item: ItemProject?, model: Project?, history: ProjectHistory?, isLoading: Boolean, isStopping: Boolean, isCardboardEnabled: Boolean): MenuBuilder? {
		if (disposed || context == null) return null

		val builder = object : MenuBuilder(inflater, menu, R.menu.actionbar_editor) {
			override fun build(): MenuItemListeners = MenuItemListeners(super.build(), helper)
		}

		// Boolean or evaluates both flags; loading and stopping are treated alike throughout.
		val isStoppingOrLoading = isLoading or isStopping
		val icons = getIcons(item)
		val colorDisabled = ContextCompat.getColor(context, R.color.toolbar_disabled)

		val isWishlistEnabled = !isStoppingOrLoading && configuration.enableWishlistDialog()

		setupGeneralItems(builder, helper, loggedIn, isStoppingOrLoading, model, history, helper.isEditor3D)
		// Null when the helper has no editor or nothing is selected, which hides all item actions.
		val selectedItem = helper.editor?.selectedItem

		// Open/close is passed through only in the 3D editor, and edit actions are disabled while
		// the item properties popup is open.
		itemMenuVisible = setupForItem(helper, builder, selectedItem, selectedItem != null, builtInDataManager.hasInfo(selectedItem), !helper.isItemPropertiesPopupVisible, helper.isEditor3D && isItemCloseEnabled(selectedItem), helper.getCanClone(selectedItem))

		// Must run after setupForItem (it needs itemMenuVisible) and setupGeneralItems (it reads
		// isEnabled), and before setupIcons, which skips items hidden here.
		val showItemMenu = setupForScreenSizes(context, builder, isStoppingOrLoading, colorDisabled, itemMenuVisible, SystemUtils.getScreenSizeDpMax(context))

		setupIcons(context, builder, isStoppingOrLoading, icons, ContextCompat.getColor(context, R.color.toolbar), colorDisabled)
		setupSeparators(context, builder, isStoppingOrLoading)
		setupIconViewMode(context, helper, builder, isStoppingOrLoading, isCardboardEnabled, helper.isEditor3D, showItemMenu, helper.isModeSwitchRequested)
		setupReadOnly(builder, icons, helper.isReadOnly)

		// Save-to-file is always hidden here, overriding the overflow placement from
		// setupForScreenSizes. The wishlist action is shown and enabled only when configured and
		// not loading, and always sits in the overflow.
		return builder.item(R.id.action_settings).build(ProjectSettingsListener(helper, dialogLauncher))
			.item(R.id.action_save_to_file).setVisible(false).build(ProjectSaveToFileListener(helper, configuration, userManager, dialogLauncher))
			.item(R.id.action_clone_project).build(ProjectDuplicateListener(helper, projectManager, userManager, messageManager))
			.item(R.id.action_floors).build(FloorsListener(helper, editorPopupBuilder))
			.item(R.id.action_snapshot).build(SnapshotListener(helper))
			.item(R.id.action_wishlist_items).setEnabled(isWishlistEnabled).setVisible(isWishlistEnabled).setShowAsAction(Menu.NONE).build(WishListListener(helper, dialogLauncher))
	}

	companion object {
		/**
		 * Separator ids that receive divider image views in setupSeparators.
		 */
		private val SEPARATORS = intArrayOf(R.id.separator_0, R.id.separator_1)
	}
}
