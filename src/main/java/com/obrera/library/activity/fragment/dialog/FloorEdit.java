/*
 * Title-editing dialog for floors. With an existing floor in the custom data it renames that
 * floor; with a project there it creates a floor under the project's next free uid. The result
 * pairs the floor with the entered title.
 */
package com.obrera.library.activity.fragment.dialog;

import android.util.Pair;

import com.obrera.library.R;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.ItemProject;

public class FloorEdit extends TitleEdit<ItemFloor, Pair<ItemFloor,String>> {

    @Override
    protected ItemFloor getModel(long modelId) {
        // Lookup by id is not supported here; the floor comes only from the custom data.
        return null;
    }

    @Override
    protected ItemFloor getModel() {
        final Object customData = getCustomData();
        return customData instanceof ItemFloor ? (ItemFloor) customData : null;
    }

    @Override
    protected String getTitle(final ItemFloor modelSelected) {
        return getString(modelSelected == null ? R.string.add_floor : R.string.rename_floor);
    }

    @Override
    protected String getModelTitle() {
        return getString(R.string.new_floor);
    }

    @Override
    protected String getModelTitle(final ItemFloor model) {
        return model.title;
    }

    @Override
    protected void save(ItemFloor modelSelected, final String inputTitle) {
        // Creating a floor needs a project in the custom data to supply the uid; without one, no
        // result is sent and the dialog stays open.
        if (modelSelected == null) {
            final Object customData = getCustomData();
            if (customData instanceof ItemProject) {
                modelSelected = new ItemFloor(((ItemProject) customData).getNextFreeUid());
            } else {
                return;
            }
            modelSelected.title = inputTitle;
        }
        // For a rename the existing floor is returned unchanged, and the new title travels only in
        // the pair's second value.
        this.sendResultOnce(new Pair<>(modelSelected, inputTitle));
    }

}
