/*
 * Feeds a project's floors to an AdapterView and adds an add-floor button row while fewer than
 * three floors exist and editing is allowed. setItemProject must run before the adapter is shown:
 * it stores the project and listener and copies the project's (id, floor) pairs into the internal
 * list. getView builds a FloorView for each floor and a FloorButtonView for the trailing button,
 * whose click opens the FloorEdit dialog. Dragging is split three ways: ableToDraggingItem decides
 * what may move, swapElements reorders only the local list, and moveItemToNewPosition reports the
 * move to the listener.
 */
package com.obrera.library.widget.editor.popup.floors;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.core.content.ContextCompat;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.fragment.dialog.FloorEdit;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.widget.TextView;
import com.obrera.library.widget.drawable.DrawableUtils;
import com.obrera.library.widget.editor.popup.floors.view.FloorButtonView;
import com.obrera.library.widget.editor.popup.floors.view.FloorView;

import java.util.ArrayList;
import java.util.List;

public class FloorsAdapter extends BaseAdapter {
    private static final int TYPE_FLOOR = 0;
    private static final int TYPE_BUTTON = 1; //Add button

    /**
     * Id given to the button row and to any position outside the floor list.
     */
    private final int INVALID_ID = -1;
    /**
     * Each entry pairs the id returned by getItemId with its floor, in display order.
     */
    private final List<Pair<Integer, ItemFloor>> list = new ArrayList<>();
    private final DialogLauncher dialogLauncher;
    private final boolean readOnly;

    private ItemProject itemProject = null;
    private FloorView.OnFloorModifyListener listener = null;

    public FloorsAdapter(DialogLauncher dialogLauncher, boolean readOnly) {
        this.dialogLauncher = dialogLauncher;
        this.readOnly = readOnly;
    }

    public boolean ableToDraggingItem (Object item) {
        // Dragging needs a real floor (the button row's item is null), edit mode, and at least two
        // floors to reorder.
        return item != null && !readOnly && list.size() > 1;
    }

    @Override
    public int getCount() {
        // Example: with 2 floors in edit mode the count is 3 and position 2 is the add button;
        // with 3 floors, or read-only, the count equals the floor count.
        return list.size() + ((list.size() < 3 && !readOnly) ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // Null for the add-button position, which ableToDraggingItem then rejects.
        return position >= list.size() ? null : list.get(position).second;
    }

    @Override
    public long getItemId(int position) {
        return position >= 0 && position < list.size() ? list.get(position).first : INVALID_ID;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position just past the last floor is the button, and getCount makes that
        // position exist only when the button is shown.
        return position == list.size() ? TYPE_BUTTON : TYPE_FLOOR;
    }

    @Override
    public boolean hasStableIds() {
        // Ids come from the stored pairs, so rows keep their identity across swaps.
        return true;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A view is built only when none is recycled; the two view types keep recycled floor and
        // button views apart.
        if (view == null) {
            if (getItemViewType(position) == TYPE_FLOOR) {
                view = new FloorView(parent.getContext(), readOnly);
                ((FloorView) view).setGrabButtonVisibility(list.size() > 1 ? View.VISIBLE : View.INVISIBLE);
            } else {
                view = new FloorButtonView(parent.getContext());
                ((FloorButtonView) view).setText(R.string.add_floor);
                TextView.setCompoundDrawablesRelativeWithIntrinsicBounds((FloorButtonView) view,
                        DrawableUtils.INSTANCE.vector(view.getContext(), R.drawable.icon_plus,
                                ContextCompat.getColor(view.getContext(), R.color.drawer_text)),
                        null, null, null);
                ((FloorButtonView) view).setHeight((int) parent.getResources().getDimension(R.dimen.drawer_button_size));
                // The lambda reads itemProject and listener when clicked, so it sees any later
                // setItemProject call.
                view.setOnClickListener(v -> {
                    dialogLauncher.create(FloorEdit.class)
                            .setData(itemProject)
                            .setListener(pair -> {
                                if (this.listener != null) {
                                    // The first element of the dialog's result is cast to
                                    // ItemFloor and passed to onFloorCreate.
                                    this.listener.onFloorCreate((ItemFloor) pair.first);
                                }
                            })
                            .launch();
                });
            }
        }
        // The instanceof check keeps floor data out of a recycled view that is not a FloorView.
        if ((getItemViewType(position) == TYPE_FLOOR) && (view instanceof FloorView)) {
            // Rows are rebound on every call: clone is offered below three floors, delete above
            // one, and a row is active when its floor is the same object as the project's active
            // floor.
            ItemFloor itemFloor = list.get(position).second;
            view.setVisibility(View.VISIBLE);
            ((FloorView) view).setGrabButtonVisibility(list.size() > 1 ? View.VISIBLE : View.INVISIBLE);
            ((FloorView) view).setOnFloorActiveListener(listener)
                    .setButtons(list.size() < 3, list.size() > 1)
                    .setItemFloor(itemFloor, itemFloor == itemProject.getActiveFloor());
        }
        return view;
    }

    public void moveItemToNewPosition(Object item, int position, int newPosition) {
        // setItemProject must have run first, because listener is dereferenced without a null
        // check.
        listener.onFloorPositionChange((ItemFloor) item, position, newPosition);
    }

    public void resetItemProject() {
        // Reloads the floors from the current project with the same listener, which discards any
        // local swaps.
        setItemProject(itemProject, listener);
    }

    public void setItemProject(ItemProject itemProject, FloorView.OnFloorModifyListener listener) {
        this.itemProject = itemProject;
        this.listener = listener;

        this.list.clear();
        // The pairs are copied into the adapter's list, so later project changes show up only when
        // this runs again.
        this.list.addAll(itemProject.getFloors(false));

        notifyDataSetChanged();
    }

    /**
     * Changes only the local list: the project and listener are not told, and notifyDataSetChanged
     * is not called here.
     */
    public void swapElements(int a, int b) {
        Pair<Integer, ItemFloor> aElement = list.get(a);
        list.set(a, list.get(b));
        list.set(b, aElement);
    }
}
