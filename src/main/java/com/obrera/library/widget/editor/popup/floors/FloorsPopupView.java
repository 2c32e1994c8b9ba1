/*
 * Builds a ListView over a FloorsAdapter, registers itself as the adapter's floor listener, and
 * turns each callback into an editor history action paired with the action that undoes it. Each
 * change then records a statistics event and resets the adapter so the list shows the project
 * again. Reordering is handled in a touch listener: a press on a visible grab button starts it,
 * each move swaps rows in the adapter, and lifting or cancelling hands the net move to the adapter
 * once. Renames skip the history and save the project directly.
 */
package com.obrera.library.widget.editor.popup.floors;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.fragment.dialog.FloorEdit;
import com.obrera.library.application.Application;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.manager.statistics.events.StatisticsEventEditor;
import com.obrera.library.widget.editor.editaction.FloorActiveAction;
import com.obrera.library.widget.editor.editaction.FloorAddAction;
import com.obrera.library.widget.editor.editaction.FloorChangePositionAction;
import com.obrera.library.widget.editor.editaction.FloorRemoveAction;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.editor.helper.HelperEditorStatistics;
import com.obrera.library.widget.editor.popup.floors.view.FloorView;
import com.obrera.library.widget.popupview.PopupView;

import javax.inject.Inject;

/**
 * Lists the project's floors: a tap makes a floor active, its menu renames, duplicates or removes
 * it, the add row creates one (up to ItemProject.FLOOR_LIMIT), and the grab handle drags it to
 * another place. Every change but a rename goes through the editor history.
 */
public class FloorsPopupView extends PopupView implements FloorView.OnFloorModifyListener {

	@Inject
	DialogLauncher dialogLauncher;

	private final HelperEditor helper;
	private final ItemProject project;
	private final HelperEditorStatistics statistics;
	private final FloorsAdapter adapter;
	private final ListView viewList;

	/**
	 * Row being dragged and the row it started from; null while nothing is dragged.
	 */
	private Integer dragPosition = null;
	/**
	 * Only meaningful while dragPosition is non-null.
	 */
	private int dragPositionStart = 0;

	public FloorsPopupView(FragmentActivity activity, HelperEditor helper, ItemProject project, boolean readOnly, HelperEditorStatistics statistics) {
		super(activity);
		// Injection must run before the adapter is built, because dialogLauncher is passed to it.
		Application.getComponent().inject(this);
		this.helper = helper;
		this.project = project;
		this.statistics = statistics;

		setTitle(activity.getString(R.string.floors), null);

		adapter = new FloorsAdapter(dialogLauncher, readOnly);
		adapter.setItemProject(project, this);

		viewList = new ListView(activity);
		viewList.setAdapter(adapter);
		setupDragging();
		setContentView(viewList, false);
	}

	@SuppressLint("ClickableViewAccessibility")
	private void setupDragging() {
		// One Rect is reused for every touch instead of allocating per event.
		final Rect rect = new Rect();
		viewList.setOnTouchListener((v, event) -> {
			// pointToPosition gives a negative position when the point is on no row.
			final int position = viewList.pointToPosition((int) event.getX(), (int) event.getY());
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					// getChildAt takes an index among visible children, so the first visible
					// position is subtracted, e.g. list row 5 with row 3 first on screen is child
					// 2.
					final View row = position < 0 ? null : viewList.getChildAt(position - viewList.getFirstVisiblePosition());
					final View grab = row == null ? null : row.findViewById(R.id.grab_button);
					if (grab != null && grab.getVisibility() == VISIBLE && adapter.ableToDraggingItem(adapter.getItem(position))) {
						grab.getHitRect(rect);
						// The hit rect is relative to the row, so the touch point is shifted by
						// the row's left and top.
						if (rect.contains((int) event.getX() - row.getLeft(), (int) event.getY() - row.getTop())) {
							dragPosition = dragPositionStart = position;
							// Consuming the press keeps the rest of the gesture in this listener;
							// any other press returns false so the list keeps its taps and
							// scrolling.
							return true;
						}
					}
					return false;
				case MotionEvent.ACTION_MOVE:
					if (dragPosition == null) {
						return false;
					}
					// A swap happens only when the finger reaches another row that has an item,
					// and dragPosition follows it, so dragging from row 0 to row 2 swaps 0 with 1
					// and then 1 with 2.
					if (position >= 0 && position != dragPosition && adapter.getItem(position) != null) {
						adapter.swapElements(dragPosition, position);
						adapter.notifyDataSetChanged();
						dragPosition = position;
					}
					return true;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (dragPosition == null) {
						return false;
					}
					// A row dropped back where it started reports no move.
					final int positionNew = dragPosition;
					dragPosition = null;
					if (positionNew != dragPositionStart) {
						// A cancelled gesture also commits the position reached so far.
						adapter.moveItemToNewPosition(adapter.getItem(positionNew), dragPositionStart, positionNew);
					}
					return true;
			}
			return false;
		});
	}

	/**
	 * The list shows the project as it is now.
	 */
	private void reload() {
		adapter.resetItemProject();
	}

	@Override
	public void onFloorActive(ItemFloor itemFloor) {
		final ItemFloor active = project.getActiveFloor();
		// Nothing happens when the floor is already active or there is no active floor to undo
		// back to.
		if (itemFloor == null || active == null || itemFloor == active) {
			return;
		}
		// Undo makes the previously active floor active again.
		helper.addHistoryAction(new FloorActiveAction(itemFloor.getUid()), new FloorActiveAction(active.getUid()), true);
		statistics.editorFloorsChanged(StatisticsEventEditor.FloorAction.active);
		reload();
	}

	/**
	 * The new floor goes into the first free slot, above the others.
	 */
	@Override
	public void onFloorCreate(ItemFloor itemFloor) {
		final Integer number = project.getNextFreeFloorNumber();
		// A null number means no free slot, and nothing is added.
		if (number == null) {
			return;
		}
		helper.addHistoryAction(new FloorAddAction(itemFloor, number), new FloorRemoveAction(itemFloor.getUid()), true);
		statistics.editorFloorsChanged(StatisticsEventEditor.FloorAction.create);
		reload();
	}

	/**
	 * The copy takes new uids and goes right above its original.
	 */
	@Override
	public void onFloorClone(ItemFloor itemFloor) {
		final Integer number = project.getFloorNumber(itemFloor);
		// The copy needs both the original's number and room for one more floor.
		if (number == null || project.getNextFreeFloorNumber() == null) {
			return;
		}
		final ItemFloor clone = new ItemFloor(itemFloor, helper.getProviderUid());
		// The copy goes at the original's number plus one, e.g. cloning floor 2 places it at 3;
		// undo removes it by the copy's uid.
		helper.addHistoryAction(new FloorAddAction(clone, number + 1), new FloorRemoveAction(clone.getUid()), true);
		statistics.editorFloorsChanged(StatisticsEventEditor.FloorAction.duplicate);
		reload();
	}

	@Override
	public void onFloorEdit(ItemFloor itemFloor) {
		dialogLauncher.create(FloorEdit.class)
				.setData(itemFloor)
				.setListener(pair -> {
					// pair.first is the floor and pair.second its new title; the floor is changed
					// in place and saved, so a rename cannot be undone.
					pair.first.title = pair.second;
					helper.saveProject(true);
					statistics.editorFloorsChanged(StatisticsEventEditor.FloorAction.rename);
					reload();
				})
				.launch();
	}

	@Override
	public void onFloorDelete(ItemFloor itemFloor) {
		final Integer number = project.getFloorNumber(itemFloor);
		// Removal is refused when getFloors(false) has fewer than two entries, so the last floor
		// stays.
		if (number == null || project.getFloors(false).size() < 2) {
			return;
		}
		// Undo adds the same floor object back at its old number.
		helper.addHistoryAction(new FloorRemoveAction(itemFloor.getUid()), new FloorAddAction(itemFloor, number), true);
		statistics.editorFloorsChanged(StatisticsEventEditor.FloorAction.remove);
		reload();
	}

	@Override
	public void onFloorPositionChange(ItemFloor itemFloor, int position, int newPosition) {
		// Undo moves the floor back to the position it had before the drag.
		helper.addHistoryAction(new FloorChangePositionAction(itemFloor.getUid(), newPosition), new FloorChangePositionAction(itemFloor.getUid(), position), true);
		statistics.editorFloorsChanged(StatisticsEventEditor.FloorAction.ordering);
		reload();
	}
}
