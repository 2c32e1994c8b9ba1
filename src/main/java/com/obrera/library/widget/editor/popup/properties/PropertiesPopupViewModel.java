/*
 * Backing state and actions for the properties popup. It holds LiveData for the current texture
 * group, the selected texture, the texture-add state and the color groups, and gets its managers
 * from the application component. Adding a texture goes in steps: onAddTextureButtonClicked either
 * opens the image chooser or posts a purchase event. onImageChosen checks the size and publishes a
 * preview, and uploadTexture moves the state to uploading and then to finished or back to the
 * preview. A picked color waits in color until consumeLastUsedColor saves it and reloads the
 * colors. dispose saves that color, destroys the bitmap targets and reports the item's edits
 * against the snapshot taken at construction.
 */
package com.obrera.library.widget.editor.popup.properties;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Pair;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.fragment.user.Login;
import com.obrera.library.activity.helper.HelperImageChooser;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.api.ObreRa;
import com.obrera.library.application.Application;
import com.obrera.library.model.Color;
import com.obrera.library.model.ColorGroup;
import com.obrera.library.model.Message;
import com.obrera.library.model.Texture;
import com.obrera.library.model.TextureGroup;
import com.obrera.library.model.editorcollection.EditorCollectionLive;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.item.builder.ItemCloner;
import com.obrera.library.model.manager.ColorManager;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.TextureManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEventAuthentication;
import com.obrera.library.model.payments.ProductSkuType;
import com.obrera.library.services.Events;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.services.exceptions.ErrorMessageException;
import com.obrera.library.services.image.Image;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.utility.TextValue;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.editor.popup.properties.adapter.MaterialListBuilder;
import com.obrera.library.widget.editor.popup.properties.adapter.MaterialListItem;

import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;

public class PropertiesPopupViewModel extends ViewModel {

    /**
     * Both bounds apply to each side on its own, so a 400x3000 image is rejected as too small
     * before its height is ever checked.
     */
    private static final int MIN_TEXTURE_SIZE_PX = 512;
    private static final int MAX_TEXTURE_SIZE_PX = 2048;

    @Inject
    protected ObreRa api;
    @Inject
    protected DialogLauncher dialogLauncher;
    @Inject
    protected HelperImageChooser helperImageChooser;
    @Inject
    protected MessageManager messageManager;
    @Inject
    protected UserManager userManager;

    /**
     * Null means the top level. A non-null value is the texture group the popup has opened.
     */
    public final MutableLiveData<TextureGroup> insideTextureGroup = new MutableLiveData<>();
    public final MutableLiveData<Texture> texture = new MutableLiveData<>();
    /**
     * Starts as null, meaning nothing has been added yet. TextureAddState then gives the three
     * later stages.
     */
    public final MutableLiveData<TextureAddState> textureAddState = new MutableLiveData<>(null);
    public final MutableLiveData<List<Pair<ColorGroup, List<Color>>>> colors = new MutableLiveData<>();
    public final BitmapTargetManager bitmapTargetManager = new BitmapTargetManager();

    public final ItemProject itemProject;
    private final Item item;
    private final HelperEditor helper;
    private final TextureManager textureManager;
    private final MenuManager menuManager;
    private final ColorManager colorManager;
    private final EditorCollectionLive<? super Texture> texturesFavorite;
    /**
     * A copy of the item made when the popup opens, compared with the edited item in dispose.
     */
    private final Item itemOld;
    /**
     * Color waiting to be saved as used; null means nothing is waiting.
     */
    private Integer color = null;

    PropertiesPopupViewModel(HelperEditor helper, ItemProject project, Item item) {
        // Injection runs first, so the @Inject fields are set before anything else in the
        // constructor.
        Application.getComponent().inject(this);
        itemProject = project;
        this.item = item;
        this.helper = helper;
        textureManager = Application.getComponent().getTextureManager();
        menuManager = Application.getComponent().getMenuManager();
        colorManager = Application.getComponent().getColorManager();
        texturesFavorite = textureManager.createFavoriteTexturesLive();
        itemOld = ItemCloner.clone(item, null, null);
    }

    private boolean isBitmapTooBig(Bitmap bitmap) {
        return bitmap.getWidth() > MAX_TEXTURE_SIZE_PX || bitmap.getHeight() > MAX_TEXTURE_SIZE_PX;
    }

    private boolean isBitmapTooSmall(Bitmap bitmap) {
        return bitmap.getWidth() < MIN_TEXTURE_SIZE_PX || bitmap.getHeight() < MIN_TEXTURE_SIZE_PX;
    }

    private void onImageChosen(Bitmap bitmap) {
        if (isBitmapTooSmall(bitmap)) {
            TextValue messageText = new TextValue(R.string.error_texture_min, MIN_TEXTURE_SIZE_PX, MIN_TEXTURE_SIZE_PX);
            Message.Type message = Message.Type.Error;
            messageManager.queue(new Message(message, messageText));
        } else {
            if (isBitmapTooBig(bitmap)) {
                // CenterFit scales the image to fit within 2048x2048. For example, a 3000x1000
                // bitmap is scaled down until its longer side fits the bound.
                bitmap = Image.INSTANCE.resizeBitmap(bitmap, MAX_TEXTURE_SIZE_PX, MAX_TEXTURE_SIZE_PX, Image.ResizeType.CenterFit);
            }

            // uploading=false means the preview waits for uploadTexture to be called.
            textureAddState.setValue(new TextureAddState(bitmap, false));
        }
    }

    private void showImageChooser() {
        helperImageChooser.request()
                .observeOn(RxSchedulers.mainThread)
                .subscribe(new RxSubscriberSafe<Bitmap>() {
                    @Override
                    public void onErrorSafe(Throwable e) {
                        // A chooser error just completes the subscriber, so no message is shown
                        // and the state does not change.
                        onCompleted();
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        onImageChosen(bitmap);
                    }
                });
    }

    public void consumeLastUsedColor() {
        // Reads the field into a local first, and clears it only after saving, so a second call
        // does nothing.
        final Integer color = this.color;
        if (color != null) {
            colorManager.addUsed(new Color(color));
            getColors();
            this.color = null;
        }
    }

    public void dispose() {
        consumeLastUsedColor();
        bitmapTargetManager.destroy();
        helper.helperStatistics.editorItemFinished(item, itemOld);
    }

    public LiveData<List<Texture>> favoriteTextures() {
        // Raw cast, because the favorites collection is typed with a lower bound of Texture.
        return (LiveData) texturesFavorite;
    }

    public LiveData<List<Pair<ColorGroup, List<Color>>>> getColors() {
        // Resets the value to null so observers can tell a reload is in progress. The result or an
        // empty list on error arrives later through postValue, so a background thread can deliver
        // it.
        colors.setValue(null);
        colorManager.getGroupsWithColors(itemProject).subscribe(new RxSubscriberSafe<List<Pair<ColorGroup, List<Color>>>>() {
            @Override
            public void onErrorSafe(Throwable e) {
                colors.postValue(new LinkedList<>());
            }

            @Override
            public void onNext(List<Pair<ColorGroup, List<Color>>> pairs) {
                colors.postValue(pairs);
            }
        });
        return colors;
    }

    public TextureGroup[] getTextureGroups(boolean loginRequired) {
        // true lists the user's own groups, and false lists the general groups with false passed
        // on to the manager.
        return loginRequired ? textureManager.getTextureGroupsMy() : textureManager.getTextureGroups(false);
    }

    public Observable<List<MaterialListItem<Texture>>> getTextureList(Context context, TextureGroup textureGroup) {
        // The pair's first list becomes an unlabeled section and the second list goes under the
        // "legacy" heading.
        return textureManager
                .getTexturesGroupedByLegacy(textureGroup, itemProject)
                .map(textures -> new MaterialListBuilder<Texture>()
                        .add(textures.first)
                        .add(context.getString(R.string.legacy), textures.second)
                        .build());
    }

    public void handleLink(String uri) {
        // Only this login link is handled, and case is ignored. It opens the Login screen with the
        // source tagged as texture_chooser and records a sign-in event.
        if ("p5d://login".equalsIgnoreCase(uri)) {
            final Bundle data = new Bundle();
            data.putString("source", StatisticsEventAuthentication.Source.texture_chooser.name());
            new ContentRequestBuilder(Login.class, data)
                    .setPreviousActive(menuManager)
                    .request();
            StatisticsEventAuthentication.INSTANCE.authentication(StatisticsEventAuthentication.Form.sign_in, StatisticsEventAuthentication.Source.texture_chooser);
        }
    }

    public void onAddTextureButtonClicked() {
        if (userManager.hasAvailableTextureSlot()) {
            showImageChooser();
        } else {
            // With no free texture slot, a purchase request for the texture product is posted
            // instead of opening the chooser.
            Events.purchase.postValue(new Events.Purchase(ProductSkuType.TYPE_TEXTURE, null));
        }
    }

    public void setLastUsedColor(Integer color) {
        this.color = color;
    }

    public void toggleFavoriteTexture(Texture texture) {
        texturesFavorite.toggle(texture);
    }

    public void uploadTexture(Bitmap bitmap) {
        // Marks the preview as uploading before the request starts, so the UI can show progress.
        this.textureAddState.setValue(new TextureAddState(bitmap, true));
        textureManager.uploadTexture(bitmap).subscribe(new RxSubscriberSafe<Boolean>() {

            @Override
            public void onCompleted() {
                messageManager.queue(R.string.texture_uploaded);
                // Values emitted through onNext are ignored. Only completion moves the state to
                // finished, which drops the preview.
                textureAddState.setValue(new TextureAddState());
            }

            @Override
            public void onErrorSafe(@Nullable Throwable e) {
                textureAddState.setValue(new TextureAddState(bitmap, false));
                // Returns to the preview so the upload can be tried again. A null error is
                // replaced by a generic error message.
                messageManager.queue(e == null ? new ErrorMessageException(R.string.error_generic) : e);
            }
        });
    }

    public void usedTexture(Texture texture) {
        textureManager.addUsedTexture(texture);
    }

    /**
     * The two-argument form holds a preview that is either waiting or uploading. The no-argument
     * form is the finished state with no preview.
     */
    public static class TextureAddState {
        public final Bitmap preview;
        public final boolean uploading;
        public final boolean finished;

        public TextureAddState(Bitmap preview, boolean uploading) {
            this.preview = preview;
            this.uploading = uploading;
            this.finished = false;
        }

        public TextureAddState() {
            preview = null;
            uploading = false;
            finished = true;
        }
    }
}
