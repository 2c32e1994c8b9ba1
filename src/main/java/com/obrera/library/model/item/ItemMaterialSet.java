/*
 * Groups a list of materials with catalog text and links, and resolves each text or link from this
 * set first, falling back to another set given by the caller.
 */
package com.obrera.library.model.item;

public class ItemMaterialSet {
    public final ItemMaterial[] materials;
    public final String url;
    private final String urlImage;
    public final String sku;
    public final String info;
    public final String title;

    public ItemMaterialSet(String sku, String url, String urlImage, String info, String title, ItemMaterial[] materials) {
        this.sku = sku;
        this.url = url;
        this.urlImage = urlImage;
        this.info = info;
        this.title = title;
        this.materials = materials;
    }

    /**
     * Copies each material through the ItemMaterial copy constructor, so the two sets share no
     * material objects; a null array stays null.
     */
    public ItemMaterialSet(ItemMaterialSet mat) {
        sku = mat.sku;
        url = mat.url;
        urlImage = mat.urlImage;
        info = mat.info;
        title = mat.title;
        if (mat.materials != null) {
            materials = new ItemMaterial[mat.materials.length];
            for (int i = 0; i < materials.length; i++)
                materials[i] = new ItemMaterial(mat.materials[i]);
        } else {
            materials = null;
        }
    }

    public String getInfo(ItemMaterialSet mat) {
        // Empty strings count as missing here, on both sets, so the result is either null or
        // non-empty.
        return info != null && !info.isEmpty() ? info : mat == null ? null : mat.info != null && !mat.info.isEmpty() ? mat.info : null;
    }

    public String getTitle(ItemMaterialSet mat) {
        return title != null && !title.isEmpty() ? title : mat == null ? null : mat.title != null && !mat.title.isEmpty() ? mat.title : null;
    }

    public String getUrl(ItemMaterialSet mat) {
        // Only null counts as missing, so an empty url is returned as is.
        return url != null ? url : mat == null ? null : mat.url;
    }

    public String getUrlImage(ItemMaterialSet mat) {
        return urlImage != null ? urlImage : mat == null ? null : mat.urlImage;
    }
}
