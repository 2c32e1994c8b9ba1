package com.obrera.library.model.item.builder;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrera.library.model.LogRecord;
import com.obrera.library.model.Texture;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemDoor;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemLight;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemOpenClose;
import com.obrera.library.model.item.ItemPr;
import com.obrera.library.model.item.ItemWindow;
import com.obrera.library.model.item.ProviderUid;
import com.obrera.library.model.item.catalog.CatalogItem;
import com.obrera.library.model.item.model2d.Model2D;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.TextureManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ItemBuilder {
    /**
     * Method tags passed as the first LogRecord argument, so the two catalog failure cases can be
     * told apart in logs.
     */
    private static final String
            METHOD_CREATE_MODEL_CATALOG = "create_model_catalog",
            METHOD_CREATE_MODEL_2D = "create_model_2d";

    private static final String
            DEFAULT_MATERIAL_PR = "wood_1";

    /**
     * Protected rather than private so the generated injector in this package can assign these
     * fields directly.
     */
    @Inject protected BuiltInDataManager builtInDataManager;
    @Inject protected LogRecordManager logRecordManager;

    @Inject
    public ItemBuilder() {
    }

    @NonNull
    public static Uri createItemUri(@NonNull CatalogItem item) {
        return Uri.parse("p5d://" + item.id);
    }

    @Nullable
    private ItemNs createModel(@NonNull String itemId, @NonNull String uid) {
        CatalogItem item = builtInDataManager.getCatalogItem(itemId);

        if (item == null) {
            this.logRecordManager.saveAndPost(new LogRecord(METHOD_CREATE_MODEL_CATALOG, itemId, new Exception("Item null: " + itemId)));
            return null;
        }

        // The 2D model is required both to construct any ItemNs subclass and to supply the initial
        // height.
        Model2D model2D = builtInDataManager.getModel2D(item);

        if (model2D == null) {
            this.logRecordManager.saveAndPost(new LogRecord(METHOD_CREATE_MODEL_2D, itemId, new Exception("Model 2D null: " + itemId)));
            return null;
        }

        String className = builtInDataManager.getItemClassName(item);

        if (className == null) {
            // An item with no class name falls back to a plain ItemNs.
            className = "Ns";
        }

        ItemNs result;

        switch (className) {
            case "Door":
                result = new ItemDoor(uid, itemId, model2D);
                break;
            case "Window":
                result = new ItemWindow(uid, itemId, model2D);
                break;
            case "OpenClose":
                result = new ItemOpenClose(uid, itemId, model2D);
                break;
            case "Light":
                result = new ItemLight(uid, itemId, model2D);
                break;
            case "Ns":
                result = new ItemNs(uid, itemId, model2D);
                break;
            default:
                // Any class name other than the five handled ones yields null, and nothing is
                // logged for it.
                return null;
        }

        // Copies the current layout into a fresh ItemLayout, sets its Z position from the 2D
        // model's overTheFloor value, and writes it back.
        result.setLayout(result.getLayout(new ItemLayout()).setPositionZ(model2D.overTheFloor));

        return result;
    }

    @NonNull
    private ItemPr createPr(@NonNull String uid) {
        ItemPr item = new ItemPr(uid);
        // Seven slots, one for each entry in names below, and every slot shares the same Texture
        // instance.
        ItemMaterial[] materials = new ItemMaterial[7];
        Texture texture = TextureManager.getInstance().get(DEFAULT_MATERIAL_PR);
        String[] names = new String[] {"top", "bottom", "left", "right", "front", "back", "all"};

        for (int i = 0; i < materials.length; i++)
            materials[i] = new ItemMaterial(names[i], texture);

        item.setMaterials(materials);

        return item;
    }

    @Nullable
    public static String getItemId(Uri uri) {
        return "p5d".equalsIgnoreCase(uri.getScheme()) ? uri.toString().substring(6) : null;
    }

    public Item createItemFromUri(Uri uri, ItemFloor parent, @NonNull ProviderUid providerUid) {
        switch (uri.getHost()) {
            case "pr":
                return createPr(providerUid.createUid());
            case "room":
            case "ground":
                return builtInDataManager.createItem(getItemId(uri), parent, providerUid);
            default:
                return createModel(uri.toString().substring(6), providerUid.createUid());
        }
    }
}
