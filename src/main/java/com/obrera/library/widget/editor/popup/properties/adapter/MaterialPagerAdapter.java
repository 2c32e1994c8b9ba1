/*
 * setMaterial rebuilds the page list for an item and material, reusing page views made by the lazy
 * getters, then pushes the material's texture, colour and placement into them. Page callbacks
 * build a new ItemMaterial from the current one and pass it to changeMaterial, which posts it only
 * when it differs and then makes it current. Posted events are chained through previousEvent, each
 * carrying the one before. The PagerAdapter overrides serve views straight from the page list.
 */
package com.obrera.library.widget.editor.popup.properties.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.util.ObjectsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.obrera.library.R;
import com.obrera.library.application.Application;
import com.obrera.library.model.Texture;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.services.Events;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.widget.editor.editaction.EditAction;
import com.obrera.library.widget.editor.editaction.MaterialAction;
import com.obrera.library.widget.editor.editaction.MaterialSetAction;
import com.obrera.library.widget.editor.popup.properties.PropertiesPopupView;
import com.obrera.library.widget.editor.popup.properties.PropertiesPopupViewModel;
import com.obrera.library.widget.editor.popup.properties.view.MaterialCustomizationView;
import com.obrera.library.widget.editor.popup.properties.view.TextureChooserView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Pages of one material in the properties popup: the item's material sets (items with several),
 * the textures (unless the material is colour only) and the colour with the texture's rotation and
 * scale. Each change is posted to the editor history as a pair of actions, the old material
 * undoing the new.
 */
public class MaterialPagerAdapter extends PagerAdapter {

    @Inject
    Formatter formatter;
    @Inject
    BuiltInDataManager builtInDataManager;
    @Inject
    UserManager userManager;
    @Inject
    MessageManager messageManager;

    private final FragmentActivity activity;
    private final PropertiesPopupView<?> popup;
    private final PropertiesPopupViewModel viewModel;
    private final List<View> pages = new ArrayList<>();

    private TextureChooserView viewTextures = null;
    private MaterialCustomizationView viewCustomization = null;
    private RecyclerView viewMaterialSets = null;

    private Item item = null;
    private ItemMaterial material = null;
    /**
     * Last event this adapter posted; null until the first change.
     */
    @Nullable
    private Events.EditorHistoryAdd previousEvent = null;

    public MaterialPagerAdapter(FragmentActivity activity, PropertiesPopupView<?> popup, PropertiesPopupViewModel viewModel) {
        Application.getComponent().inject(this);
        this.activity = activity;
        this.popup = popup;
        this.viewModel = viewModel;
    }

    private void post(EditAction action, EditAction actionOld) {
        // Each new event links to the one posted before it and then becomes the previous event
        // itself.
        Events.editorHistoryAdd.postValue(previousEvent = new Events.EditorHistoryAdd(action, actionOld, previousEvent));
    }

    /**
     * Skips when no item or material is set, or when the new material equals the current one with
     * the same texture scale and rotation. Otherwise it posts the change with the current material
     * as its undo.
     */
    private void changeMaterial(ItemMaterial materialNew) {
        // Equal textures may still differ in scale or rotation.
        if (item == null || material == null || materialNew.equals(material) && (material.texture == null
                || ObjectsCompat.equals(material.texture.scale, materialNew.texture.scale) && ObjectsCompat.equals(material.texture.rotate, materialNew.texture.rotate))) {
            return;
        }
        post(new MaterialAction(item, materialNew, false, builtInDataManager), new MaterialAction(item, material, false, builtInDataManager));
        // Updated only after posting, so the undo action holds the material that was current
        // before.
        material = materialNew;
    }

    private void onColorChanged(int color) {
        if (material == null) {
            return;
        }
        // The last used colour is stored even when the change itself is skipped as equal.
        viewModel.setLastUsedColor(color);
        // A colour-only material takes the colour; a textured one is tinted with it.
        changeMaterial(material.isOnlyColor
                ? new ItemMaterial(material.name, color, material.colorTexture, material.texture, material.position)
                : new ItemMaterial(material.name, material.color, color, material.texture, material.position));
    }

    private void onTextureChanged(Texture texture) {
        if (material == null || texture == null) {
            return;
        }
        viewModel.texture.setValue(texture);
        // Picking a texture keeps the base colour and passes -1 as the texture colour.
        changeMaterial(new ItemMaterial(material.name, material.color, -1, texture, material.position));
        // The colour page then shows the new texture's own rotation and scale.
        getViewCustomization().setTextureRotationAndScale(texture);
    }

    /**
     * Null scale or rotation means none is set.
     */
    private void onTexturePlacementChanged(@Nullable Float scale, @Nullable Float rotate) {
        if (material == null || material.texture == null) {
            return;
        }
        // A new Texture is made from the current one with the given scale and rotation, leaving
        // the material's texture object untouched.
        changeMaterial(new ItemMaterial(material.name, material.color, material.colorTexture, new Texture(material.texture, scale, rotate), material.position));
    }

    private MaterialCustomizationView getViewCustomization() {
        if (viewCustomization == null) {
            viewCustomization = new MaterialCustomizationView(activity);
            // The popup serves as the lifecycle owner, so colour updates follow the popup's
            // lifecycle.
            viewModel.getColors().observe(popup, viewCustomization::setColorGroups);
            viewCustomization.changedColor().subscribe(new RxSubscriberSafe<Integer>() {
                @Override
                public void onNext(Integer color) {
                    onColorChanged(color);
                }
            });
            viewCustomization.changedTextureRotation().subscribe(new RxSubscriberSafe<Float>() {
                @Override
                public void onNext(Float rotate) {
                    // A rotation change keeps the current scale; the scale handler below keeps the
                    // current rotation the same way.
                    onTexturePlacementChanged(material == null || material.texture == null ? null : material.texture.scale, rotate);
                }
            });
            viewCustomization.changedTextureScale().subscribe(new RxSubscriberSafe<Float>() {
                @Override
                public void onNext(Float scale) {
                    onTexturePlacementChanged(scale, material == null || material.texture == null ? null : material.texture.rotate);
                }
            });
        }
        return viewCustomization;
    }

    private TextureChooserView getViewTextures() {
        if (viewTextures == null) {
            viewTextures = new TextureChooserView(activity, formatter, viewModel.getTextureGroups(false), popup, viewModel, userManager, messageManager);
            // Texture clicks are observed with the popup as lifecycle owner.
            viewTextures.getTextureClicked().observe(popup, this::onTextureChanged);
        }
        return viewTextures;
    }

    /**
     * Only items with more than one material set get the page.
     */
    @Nullable
    private RecyclerView getViewMaterialSets(Item item) {
        if (!(item instanceof ItemNs)) {
            return null;
        }
        final ItemNs itemNs = (ItemNs) item;
        // A single set offers nothing to choose.
        if (itemNs.getMaterialSets() == null || itemNs.getMaterialSets().get().length < 2) {
            return null;
        }
        // The view is built once, on the first item that qualifies, and reused afterwards.
        if (viewMaterialSets == null) {
            viewMaterialSets = new RecyclerView(activity);
            viewMaterialSets.setLayoutManager(new LinearLayoutManager(activity));
            viewMaterialSets.setAdapter(new MaterialSetsAdapter(itemNs.getMaterialSets(), itemNs.getMaterialSet(), set -> {
                // Picking a set posts a set action whose undo is the set the item has at that
                // moment.
                post(new MaterialSetAction(itemNs, set), new MaterialSetAction(itemNs, itemNs.getMaterialSet()));
            }));
        }
        return viewMaterialSets;
    }

    /**
     * Steps back inside the pages; false when there is nowhere left to go.
     */
    public boolean back() {
        // False when the textures page is not in the current pages, as for a colour-only material.
        return viewTextures != null && pages.contains(viewTextures) && viewTextures.back();
    }

    /**
     * The textures page for a textured material, otherwise the colour page.
     */
    public int getMainPage() {
        // indexOf gives -1 for a page not in the list, which Math.max turns into the first page.
        final int index = material != null && material.texture != null ? pages.indexOf(viewTextures) : pages.indexOf(viewCustomization);
        return Math.max(0, index);
    }

    @Nullable
    public Drawable getPageIcon(int position) {
        final View page = pages.get(position);
        // Any page that is neither textures nor colour is the material sets list.
        final int icon = page == viewTextures ? R.drawable.icon_photo : page == viewCustomization ? R.drawable.icon_paint : R.drawable.icon_clone;
        return ContextCompat.getDrawable(activity, icon);
    }

    public void setMaterial(Item item, ItemMaterial material) {
        this.item = item;
        this.material = material;

        // Pages go sets, textures, colour; e.g. an item with three sets and a textured material
        // gives [sets, textures, colour] and main page 1.
        pages.clear();
        final RecyclerView viewSets = getViewMaterialSets(item);
        if (viewSets != null) {
            pages.add(viewSets);
        }
        if (material == null || !material.isOnlyColor) {
            pages.add(getViewTextures());
            // The reused textures page is reset for each new material.
            viewTextures.reset();
        }
        pages.add(getViewCustomization());

        // The texture goes to the shared view model as well as the colour page.
        viewModel.texture.setValue(material == null ? null : material.texture);
        if (material != null) {
            // A null material leaves the colour page showing its previous colour.
            viewCustomization.setColor(material.getColorMain(), false);
        }
        viewCustomization.setTextureRotationAndScale(material == null ? null : material.texture);

        // Makes the pager ask getItemPosition again for each page it holds.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        final int index = pages.indexOf(object);
        // Pages dropped from the list report POSITION_NONE so the pager removes them; kept pages
        // report their new index.
        return index < 0 ? POSITION_NONE : index;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final View view = pages.get(position);
        // Page views are reused, so one may still be attached from earlier; it is detached first
        // because a view can have only one parent.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page's key object is its view itself.
        return view == object;
    }
}
