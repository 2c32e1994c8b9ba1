/*
 * Builds a vertical form: a title field, inputs for height and wall thickness, and four material
 * rows. Every edit goes through apply as a pair of edit actions, the new value and one restoring
 * the current value. The item keeps lengths in centimetres; toUnit converts them to whole feet or
 * centimetres for display and fromUnit converts back, with the unit chosen once when the popup is
 * built. resetHeaderViews refreshes the header and all four rows from the room.
 */
package com.obrera.library.widget.editor.popup.properties;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.obrera.library.R;
import com.obrera.library.application.Application;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.MetricUnitManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.model.metricunit.MetricUnitFoot;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.widget.PropertiesInputView;
import com.obrera.library.widget.editor.editaction.EditAction;
import com.obrera.library.widget.editor.editaction.FloorCeilingVisibilityAction;
import com.obrera.library.widget.editor.editaction.RoomHeightAction;
import com.obrera.library.widget.editor.editaction.RoomTitleAction;
import com.obrera.library.widget.editor.editaction.WallThicknessAction;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.editor.popup.properties.view.MaterialView;

import javax.inject.Inject;

/**
 * Properties of a room: its name, height, wall thickness, whether floor and ceiling show, and its
 * four materials (floor, ceiling, walls inside and outside). Sizes are shown in the chosen unit.
 */
public class ItemRoomPropertiesPopupView extends PropertiesPopupView<ItemRoom> {

    /**
     * Exact number of centimetres in one foot.
     */
    private static final float CENTIMETERS_IN_FOOT = 30.48f;
    /**
     * Order matches the material row indices used by getMaterial: floor, ceiling, walls inside,
     * walls outside.
     */
    private static final int[] TITLES = {R.string.floor, R.string.ceiling, R.string.wall_inside, R.string.wall_outside};

    @Inject
    BuiltInDataManager builtInDataManager;
    @Inject
    Formatter formatter;
    @Inject
    MetricUnitManager metricUnitManager;
    @Inject
    LogRecordManager logRecordManager;
    @Inject
    MessageManager messageManager;

    private final EditText viewTitle;
    private final MaterialView[] viewsMaterial = new MaterialView[4];

    public ItemRoomPropertiesPopupView(FragmentActivity activity, HelperEditor helper, ItemProject project, @NonNull ItemRoom item) {
        super(activity, helper, project, item);
        Application.getComponent().inject(this);

        final LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final int padding = getResources().getDimensionPixelSize(R.dimen.editor_popup_content_padding);

        viewTitle = new EditText(activity);
        viewTitle.setSingleLine(true);
        viewTitle.setText(item.getTitle());
        viewTitle.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Returning false lets the keyboard's default handling of the Done action carry on.
        viewTitle.setOnEditorActionListener((v, actionId, event) -> {
            onTitleChanged();
            return false;
        });
        // Losing focus also commits, so a title typed without pressing Done is still applied.
        viewTitle.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) onTitleChanged();
        });
        layout.addView(viewTitle);

        // The unit is read once; switching units while the popup is open does not convert these
        // inputs.
        final boolean foot = metricUnitManager.get() instanceof MetricUnitFoot;
        // Bounds are 1 to 100 feet or 10 to 3000 centimetres; e.g. a 250 cm room shows round(250 /
        // 30.48) = round(8.2) = 8 feet.
        final PropertiesInputView viewHeight = new PropertiesInputView(activity)
                .setRange(foot ? 1 : 10, foot ? 100 : 3000)
                .setValue(toUnit(item.height, foot), false)
                .setLabel(activity.getString(R.string.room_height), metricUnitManager.get());
        viewHeight.setPadding(padding, 0, padding, 0);
        viewHeight.changed().subscribe(new RxSubscriberSafe<Integer>() {
            @Override
            public void onNext(Integer value) {
                if (value != null) {
                    // Back in centimetres, 8 feet becomes 243.84, so a height re-entered in feet
                    // need not return the exact original centimetres.
                    final float height = fromUnit(value, foot);
                    // The undo action takes item.height as it is when the value changes.
                    apply(new RoomHeightAction(item.getUid(), height), new RoomHeightAction(item.getUid(), item.height));
                }
            }
        });
        layout.addView(viewHeight);

        // Bounds are 1 to 10 feet or 1 to 300 centimetres.
        final PropertiesInputView viewThickness = new PropertiesInputView(activity)
                .setRange(1, foot ? 10 : 300)
                .setValue(toUnit(item.getWallsThickness(), foot), false)
                .setLabel(activity.getString(R.string.wall_thickness), metricUnitManager.get());
        viewThickness.setPadding(padding, 0, padding, 0);
        viewThickness.changed().subscribe(new RxSubscriberSafe<Integer>() {
            @Override
            public void onNext(Integer value) {
                if (value != null) {
                    // The cast to long truncates, e.g. 1 foot gives 30.48 and is sent as 30
                    // centimetres.
                    apply(new WallThicknessAction(item, (long) fromUnit(value, foot)), new WallThicknessAction(item, (long) item.getWallsThickness()));
                }
            }
        });
        layout.addView(viewThickness);

        final int[] titles = TITLES;
        for (int i = 0; i < viewsMaterial.length; i++) {
            final int index = i;
            viewsMaterial[i] = new MaterialView(activity, true, R.dimen.material_image_small, formatter, viewModel.bitmapTargetManager);
            viewsMaterial[i].setOnClickListener(v -> showMaterialProperties(titles[index], getMaterial(index)));
            // Only the floor (0) and ceiling (1) rows get a visibility switch.
            if (index < 2) {
                viewsMaterial[i].setOnCheckedChangedListener((button, checked) -> onVisibilityChanged(index == 0, checked));
            }
            layout.addView(viewsMaterial[i]);
        }

        setContentView(layout, false);
        resetHeaderViews();
    }

    private static int toUnit(float centimeters, boolean foot) {
        return Math.round(foot ? centimeters / CENTIMETERS_IN_FOOT : centimeters);
    }

    private static float fromUnit(int value, boolean foot) {
        return foot ? value * CENTIMETERS_IN_FOOT : value;
    }

    /**
     * The switch on the floor or ceiling row shows or hides it.
     */
    private void onVisibilityChanged(boolean floor, boolean checked) {
        // Only the toggled side takes the new value; the other keeps its current visibility, and
        // undo restores both.
        final boolean floorVisible = !item.getFloorHidden(), ceilingVisible = !item.getCeilingHidden();
        apply(new FloorCeilingVisibilityAction(item.getUid(), floor ? checked : floorVisible, floor ? ceilingVisible : checked),
                new FloorCeilingVisibilityAction(item.getUid(), floorVisible, ceilingVisible));
    }

    /**
     * 0 floor, 1 ceiling, 2 walls inside, 3 walls outside.
     */
    private ItemMaterial getMaterial(int index) {
        // The floor comes from getMaterialFloor; indices 1 to 3 map to getMaterials() entries 0 to
        // 2, e.g. walls outside (3) is entry 2.
        return index == 0 ? item.getMaterialFloor() : item.getMaterials()[index - 1];
    }

    /**
     * The change goes to the editor, which makes it and records it with the action that undoes it.
     */
    private void apply(EditAction action, EditAction actionOld) {
        postChanged(action, actionOld);
    }

    private void onTitleChanged() {
        final String title = viewTitle.getText().toString().trim();
        final String titleOld = item.getTitle();
        // The text is trimmed and a null title counts as empty, so clearing an untitled room adds
        // no action; undo restores the old title, null included.
        if (!title.equals(titleOld == null ? "" : titleOld)) {
            apply(new RoomTitleAction(item.getUid(), title), new RoomTitleAction(item.getUid(), titleOld));
        }
    }

    @Override
    protected void resetHeaderViews() {
        setGroupTitle(getContext().getString(R.string.room), null);
        final int[] titles = TITLES;
        for (int i = 0; i < viewsMaterial.length; i++) {
            // Each row gets its material, its label from TITLES and the room.
            viewsMaterial[i].setMaterial(getMaterial(i), getContext().getString(titles[i]), item);
        }
    }
}
