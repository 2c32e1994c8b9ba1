/*
 * Shows one material tile: a square image that is a solid color, a single texture, or up to four
 * textures of a group, with an optional title strip and a floor/ceiling switch. The public setters
 * reset the tile, bump the loadId counter and start asynchronous bitmap loads through
 * TextureManager. Each load fills one slot of an images array, and MaterialImageView is redrawn as
 * results arrive. A callback writes its slot only if the counter still holds the value captured
 * when its load started. Per-slot targets are registered with the injected BitmapTargetManager so
 * they can be released when the tile is reused.
 */
package com.obrera.library.widget.editor.popup.properties.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DimenRes;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.obrera.library.R;
import com.obrera.library.application.Application;
import com.obrera.library.model.MaterialInfo;
import com.obrera.library.model.Texture;
import com.obrera.library.model.TextureGroup;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.manager.TextureManager;
import com.obrera.library.services.Compatibility;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;
import com.obrera.library.services.bitmaploader.target.BitmapTargetFallback;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.utility.ColorUtils;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.widget.drawable.DrawableUtils;
import com.obrera.library.widget.drawable.InsetWithoutPaddingDrawable;
import com.obrera.library.widget.drawable.Placeholder;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MaterialView extends FrameLayout {

    /**
     * Shared by every instance and built once from the first instance's context; index 0 is the
     * selected background and index 1 the inactive border.
     */
    private static Drawable[] drawablesBackground;

    private final BitmapTargetManager bitmapTargetManager;

    private final TextureManager textureManager = Application.getComponent().getTextureManager();
    /**
     * Generation counter that also serves as the lock for load bookkeeping; each new content
     * assignment increments it, so callbacks from earlier loads see a mismatch and drop their
     * bitmap.
     */
    private final AtomicInteger loadId = new AtomicInteger(0);

    private MaterialImageView viewImage;

    private View viewImageContainer;
    private TextView viewTitleColor;
    private TextView viewTitleMaterial;
    /**
     * Stays null unless the view was built with a title, which is why setupCheckbox checks it.
     */
    private SwitchCompat viewCheckbox = null;

    /**
     * One registered target per image slot; four slots match the largest placeholder count
     * getPlaceholders returns.
     */
    private BitmapTarget[] bitmapTargets = new BitmapTarget[]{null, null, null, null};

    private Drawable favouriteIcon;
    private final ImageView viewImageButton;
    private View.OnClickListener favouriteClickListener;
    private final Drawable errorInfoIcon;
    private View.OnClickListener errorInfoClickListener;

    private CompoundButton.OnCheckedChangeListener listener = null;
    private boolean borderInactiveVisible = false;
    private boolean selected = false;

    private final Formatter formatter;

    /**
     * Side of the square image in pixels: the dimension resource minus the container's horizontal
     * padding, e.g. 120 with 8 on each side gives 104.
     */
    private final int imageSize;

    private final boolean withTitle;
    private final int colorCategoryPlaceholder;


    public MaterialView(Context context, boolean withTitle, @DimenRes int imageSizeDimen, Formatter formatter, BitmapTargetManager bitmapTargetManager) {
        super(context);

        inflate(context, R.layout.view_material, this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        this.bitmapTargetManager = bitmapTargetManager;

        viewImageContainer = findViewById(R.id.image_container);
        viewImage = findViewById(R.id.image);
        viewImageButton = findViewById(R.id.image_button);
        errorInfoIcon = DrawableUtils.INSTANCE.vector(context, R.drawable.icon_exclamation_mark, null);

        viewTitleColor = findViewById(R.id.title_color);

        viewTitleMaterial = findViewById(R.id.title_material);
        viewTitleMaterial.setVisibility(withTitle ? View.VISIBLE : View.GONE);

        LayoutParams params = (LayoutParams) viewImageContainer.getLayoutParams();
        // With a title the container is pushed down by the title strip height, which the strip
        // added below also uses; without one it sits at the top.
        params.topMargin = withTitle ? (int) getResources().getDimension(R.dimen.title_material_margin) : 0;
        viewImageContainer.setLayoutParams(params);

        FrameLayout.LayoutParams imageParams = (LayoutParams) viewImage.getLayoutParams();
        imageSize = (int) getResources().getDimension(imageSizeDimen) - viewImageContainer.getPaddingLeft() - viewImageContainer.getPaddingRight();
        imageParams.width = imageSize;
        imageParams.height = imageSize;

        viewImage.setLayoutParams(imageParams);
        colorCategoryPlaceholder = ContextCompat.getColor(context, R.color.catalog_category_border);

        this.formatter = formatter;
        this.withTitle = withTitle;

        // Later instances reuse these drawables whatever their own context.
        if (drawablesBackground == null) {
            drawablesBackground = new Drawable[]{
                    new InsetWithoutPaddingDrawable(ContextCompat.getDrawable(context, R.drawable.background_material_view_active), 1),
                    new InsetWithoutPaddingDrawable(ContextCompat.getDrawable(context, R.drawable.background_material_view_with_border), getResources().getDimensionPixelSize(R.dimen.material_padding))
            };
        }

        // Applies the initial unselected background through the overridden setSelected.
        setSelected(false);

        if (withTitle) {

            // The title strip overlays the top of the tile; tapping anywhere on it flips the
            // switch, which fires whatever listener setupCheckbox installed.
            final FrameLayout viewTitle = new FrameLayout(context);
            FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (getResources().getDimension(R.dimen.title_material_margin))
            );
            viewTitle.setPadding(0, (int) (getResources().getDimension(R.dimen.title_material_margin_text)), 0, 0);
            addView(viewTitle, titleParams);
            viewTitle.setOnClickListener(v -> viewCheckbox.setChecked(!viewCheckbox.isChecked()));

            viewCheckbox = Compatibility.INSTANCE.createSwitchCompat(context, false);
            FrameLayout.LayoutParams checkBoxParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            checkBoxParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            checkBoxParams.bottomMargin = (int) (2 * getResources().getDimension(R.dimen.drawer_border_size));

            int innerPadding = (int) getResources().getDimension(R.dimen.drawer_border_size);
            viewCheckbox.setPadding(innerPadding, 0, innerPadding, 0);

            viewTitle.addView(viewCheckbox, checkBoxParams);
            // Hidden until setTitle finds a floor or ceiling material.
            viewCheckbox.setVisibility(View.GONE);
        }
    }

    /**
     * The four special groups get their own placeholder types; other groups get a small style
     * tinted with the category border color and repeated four times; single textures get one plain
     * placeholder. The array length decides how many slots the tile loads.
     */
    private Drawable[] getPlaceholders(TextureManager.TextureSource source) {
        final Placeholder.Type type = source == TextureManager.GROUP_USED_LAST ? Placeholder.Type.LastUsed :
                source == TextureManager.GROUP_FAVORITES ? Placeholder.Type.Favorite :
                        source == TextureManager.GROUP_USER ? Placeholder.Type.User :
                                source == TextureManager.GROUP_USED_IN_PROJECT ? Placeholder.Type.UsedInProject :
                                        source instanceof TextureGroup ? Placeholder.Type.Small24 :
                                                Placeholder.Type.Small;
        final boolean isGroup = source instanceof TextureGroup;

        return Placeholder.getCache("MaterialView",
                type,
                isGroup ? colorCategoryPlaceholder : null
        ).getRepeated(getContext(), isGroup ? 4 : 1);
    }

    /**
     * Returns early if loadId no longer matches, so a superseded request never replaces the slot's
     * current target.
     */
    private void loadBitmap(Texture texture, ItemProject itemProject, final Object[] images, final int index, final int loadId) {
        synchronized (this.loadId) {
            if (loadId != this.loadId.get()) {
                return; // a newer load has started, leave the current slot targets alone
            }
            // Writes the bitmap into its slot and redraws all slots; a result arriving after a
            // newer load began is turned into a failure instead.
            final BitmapTarget bitmapTarget = new BitmapTarget() {
                @Override
                protected void onLoadSuccess(Bitmap bitmap) {
                    synchronized (MaterialView.this.loadId) {
                        if (loadId == MaterialView.this.loadId.get()) {
                            images[index] = bitmap;
                            viewImage.setMaterial(images, 0, imageSize);
                        } else {
                            onLoadFailed(null); // a newer load has started, discard this result
                        }
                    }
                }
            };

            // Failures fall back to the manager's fallback texture; the overrides then switch the
            // corner button between the error icon and the favourite icon.
            final BitmapTargetFallback bitmapTargetFallback = new BitmapTargetFallback(bitmapTarget, textureManager.getFallbackTexture()) {
                @Override
                protected void onLoadFailed(Throwable throwable) {
                    super.onLoadFailed(throwable);

                    // A failed target no longer needs tracking, so it removes itself from the
                    // manager.
                    bitmapTargetManager.unregister(this);

                    viewImageButton.setImageDrawable(errorInfoIcon);
                    viewImageButton.setOnClickListener(errorInfoClickListener);
                    viewImageButton.setVisibility(VISIBLE);
                }

                @Override
                protected void onLoadSuccess(Bitmap bitmap) {
                    super.onLoadSuccess(bitmap);

                    // With no favourite listener, a successful load hides the button, including an
                    // error icon left by an earlier failure.
                    if (favouriteClickListener == null) {
                        viewImageButton.setVisibility(GONE);
                    } else {
                        viewImageButton.setImageDrawable(favouriteIcon);
                        viewImageButton.setOnClickListener(favouriteClickListener);
                        viewImageButton.setVisibility(VISIBLE);
                    }
                }
            };

            // Releases the target this slot held before replacing it.
            bitmapTargetManager.unregister(bitmapTargets[index]);
            bitmapTargets[index] = bitmapTargetFallback;
            // Four-slot tiles request half the size per bitmap, e.g. imageSize 200 asks for 100; a
            // single texture asks for 200.
            textureManager.getBitmap(texture, itemProject, MaterialInfo.Field.diffuse, MaterialInfo.ImageSize.normal, imageSize / (images.length == 4 ? 2 : 1), bitmapTargetManager.register(bitmapTargetFallback));
        }
    }

    /**
     * Selection takes precedence; an unselected tile shows the border only when enabled, otherwise
     * no background.
     */
    private void resetBackground() {
        viewImage.setSelected(selected);
        if (selected) {
            viewImageContainer.setBackground(drawablesBackground[0]);
        } else {
            viewImageContainer.setBackground(borderInactiveVisible ? drawablesBackground[1] : null);
        }
    }

    private void setColor(@ColorInt int color) {
        // Invalidates pending texture loads so they cannot overwrite the color.
        loadId.incrementAndGet();
        viewImageContainer.setVisibility(View.VISIBLE);
        // An empty image array leaves only the fill color.
        viewImage.setMaterial(new Object[0], color, imageSize);

        // The formatted color is shown only when a formatter was supplied, with a text color
        // chosen for contrast with the fill.
        if (formatter != null) {
            viewTitleColor.setTextColor(ColorUtils.getTextColorForBackground(color));
            viewTitleColor.setText(formatter.color(color));
            viewTitleColor.setVisibility(VISIBLE);
        }
    }

    private void setTextureGroup(TextureGroup group, ItemProject itemProject, Object[] images, final int loadId) {
        textureManager.getTextures(group, itemProject).subscribe(new RxSubscriberSafe<List<Texture>>() {
            @Override
            public void onNext(List<Texture> list) {
                // Loads at most one texture per slot; e.g. four slots and a two-texture list fill
                // slots 0 and 1, while slots 2 and 3 keep their placeholders.
                for (int i = 0, j = Math.min(images.length, list.size()); i < j; i++) {
                    loadBitmap(list.get(i), itemProject, images, i, loadId);
                }
            }
        });
    }

    private void setTitle(String materialTitle, ItemMaterial material, ItemRoom room) {
        if (withTitle) {
            // Starts with the switch hidden so a reused tile does not keep the switch of its
            // previous material.
            setupCheckbox(null, false);

            viewTitleMaterial.setText(materialTitle);
            // Only materials named floor or ceil get the switch, checked when the room's surface
            // is not hidden; room must be non-null in that case.
            if (materialTitle != null && material != null) {
                if ("floor".equals(material.name)) {
                    setupCheckbox(listener, !room.getFloorHidden());
                } else if ("ceil".equals(material.name)) {
                    setupCheckbox(listener, !room.getCeilingHidden());
                }
            }
        }
    }

    private void setupCheckbox(CompoundButton.OnCheckedChangeListener listener, boolean checked) {
        if (viewCheckbox != null) {
            // Detaching first keeps this programmatic state change from firing the listener.
            viewCheckbox.setOnCheckedChangeListener(null);
            viewCheckbox.setChecked(checked);
            viewCheckbox.setVisibility(listener == null ? View.GONE : View.VISIBLE);
            viewCheckbox.setOnCheckedChangeListener(listener);
        }
    }

    /**
     * Clears every slot so later loadBitmap calls start from empty slots.
     */
    private void unloadBitmapTargets() {
        bitmapTargetManager.unregister(bitmapTargets);
        for (int i = 0; i < bitmapTargets.length; i++) {
            bitmapTargets[i] = null;
        }
    }

    public MaterialView setBorderInactiveVisible(boolean borderInactiveVisible) {
        this.borderInactiveVisible = borderInactiveVisible;
        resetBackground();
        return this;
    }

    public MaterialView setEmpty() {
        unloadBitmapTargets();
        // Passing no source bumps loadId and hides the title switch; INVISIBLE then keeps the
        // tile's space in the layout.
        setTextureSource(null, null, null);
        viewImageContainer.setVisibility(INVISIBLE);
        return this;
    }

    public void setErrorInfoButtonListener(OnClickListener listener) {
        this.errorInfoClickListener = listener;
    }

    /**
     * Shows the button immediately; later loads replace it with the error icon on failure or
     * reapply it on success.
     */
    public void setFavouriteImageButton(Drawable icon, OnClickListener listener) {
        this.favouriteIcon = icon;
        this.favouriteClickListener = listener;

        viewImageButton.setImageDrawable(favouriteIcon);
        viewImageButton.setOnClickListener(favouriteClickListener);
        viewImageButton.setVisibility(VISIBLE);
    }

    public MaterialView setMaterial(ItemMaterial value, String materialTitle, ItemRoom room) {
        // Stops tracking earlier loads before starting new ones.
        unloadBitmapTargets();

        if (value.texture != null) {
            setTextureSource(value.texture, null, null);
        } else {
            setColor(value.getColorInt());
        }

        // Must run after setTextureSource, whose own setTitle call with no material would
        // otherwise hide the switch again.
        setTitle(materialTitle, value, room);

        return this;
    }

    public void setOnCheckedChangedListener(CompoundButton.OnCheckedChangeListener value) {
        this.listener = value;
    }

    @Override
    public void setSelected(boolean value) {
        selected = value;
        resetBackground();
    }

    /**
     * Bumps loadId, draws placeholders at once, then loads real bitmaps. A null source only bumps
     * loadId and clears the title, leaving the current image unchanged.
     */
    public void setTextureSource(TextureManager.TextureSource source, ItemProject itemProject, String title) {
        viewImageContainer.setVisibility(View.VISIBLE);

        setTitle(title, null, null);

        synchronized (loadId) {
            final int loadId = this.loadId.incrementAndGet();
            if (source != null) {
                final Drawable[] placeholders = getPlaceholders(source);
                // Loads write into this copy, so each slot keeps its placeholder until its bitmap
                // arrives.
                final Object[] images = new Object[placeholders.length];
                System.arraycopy(placeholders, 0, images, 0, images.length);

                viewImage.setMaterial(placeholders, 0xFFE0E2E2, imageSize);

                if (source instanceof TextureGroup) {
                    setTextureGroup((TextureGroup) source, itemProject, images, loadId);
                } else {
                    loadBitmap((Texture) source, itemProject, images, 0, loadId);
                }

                // The color label is hidden for textures.
                viewTitleColor.setVisibility(GONE);
            }
        }
    }
}
