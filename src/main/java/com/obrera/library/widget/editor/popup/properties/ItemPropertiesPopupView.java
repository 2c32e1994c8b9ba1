/*
 * Builds a vertical list with one MaterialView per material returned by getMaterials, sets it as
 * content and fills titles and materials through resetHeaderViews. getMaterials draws on the
 * built-in data for catalog models and on the item's own list otherwise. Clicking a row opens that
 * material's pages through the base class's showMaterialProperties, with the material re-read at
 * click time.
 */
package com.obrera.library.widget.editor.popup.properties;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.obrera.library.R;
import com.obrera.library.application.Application;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.item.ItemUtilities;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.MetricUnitManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.editor.popup.properties.view.MaterialView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Properties of an item other than a room or ground: one row per material that can be edited;
 * a row opens that material's pages. An item with a single material opens its pages at once.
 */
public class ItemPropertiesPopupView extends PropertiesPopupView<Item> {

    @Inject
    BuiltInDataManager builtInDataManager;
    @Inject
    Formatter formatter;
    @Inject
    MetricUnitManager metricUnitManager;
    @Inject
    MessageManager messageManager;

    private final List<MaterialView> viewsMaterial = new ArrayList<>();

    public ItemPropertiesPopupView(FragmentActivity activity, HelperEditor helper, ItemProject project, @NonNull Item item) {
        super(activity, helper, project, item);
        Application.getComponent().inject(this);

        final LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final ItemMaterial[] materials = getMaterials();
        for (int i = 0; i < materials.length; i++) {
            final int index = i;
            final MaterialView view = new MaterialView(activity, true, R.dimen.material_image_small, formatter, viewModel.bitmapTargetManager);
            // The material is looked up by index when clicked, not captured, so a material
            // replaced after the row was built is the one opened.
            view.setOnClickListener(v -> showMaterialProperties(R.string.material, getMaterials()[index]));
            viewsMaterial.add(view);
            layout.addView(view);
        }
        setContentView(layout, false);
        resetHeaderViews();

        // With exactly one material its pages open at once instead of leaving a one-row list; with
        // none the list stays empty.
        if (materials.length == 1) {
            showMaterialProperties(R.string.material, materials[0]);
        }
    }

    /**
     * For catalog models only the editable materials.
     */
    private ItemMaterial[] getMaterials() {
        final ItemMaterial[] materials = item instanceof ItemNs ? ((ItemNs) item).getMaterialsEditable(builtInDataManager) : item.getMaterials();
        // A null from either source becomes an empty array, so callers can loop without null
        // checks.
        return materials == null ? new ItemMaterial[0] : materials;
    }

    @Override
    protected void resetHeaderViews() {
        setGroupTitle(ItemUtilities.INSTANCE.getTitleWithIds(getContext(), item), null);
        final ItemMaterial[] materials = getMaterials();
        // Only as many rows as both the views and the current materials have are refreshed; any
        // extra row keeps what it showed.
        for (int i = 0; i < viewsMaterial.size() && i < materials.length; i++) {
            // Rows are labelled with the material's own name, and no item is passed, unlike room
            // rows.
            viewsMaterial.get(i).setMaterial(materials[i], materials[i].name, null);
        }
    }
}
