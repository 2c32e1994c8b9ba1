package com.obrera.library.model.manager;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;
import android.util.Pair;

import com.obrera.library.R;
import com.obrera.library.api.ObreRa;
import com.obrera.library.api.Response;
import com.obrera.library.api.ResponseException;
import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.MaterialInfo;
import com.obrera.library.model.Texture;
import com.obrera.library.model.TextureGroup;
import com.obrera.library.model.editorcollection.EditorCollection;
import com.obrera.library.model.editorcollection.EditorCollectionLive;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.model.manager.builtin.HelperMaterials;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;
import com.obrera.library.services.download.DownloadUri;
import com.obrera.library.services.rx.RxUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;

/**
 * The textures of the texture chooser: the catalog's texture groups and TextureManager's own
 * groups (favourites, last used, used in the project, the user's uploads), and their images
 * from the materials index of HelperMaterials.
 */
@Singleton
public class TextureManager {

	/**
	 * What the chooser shows a tile for: a texture or a texture group.
	 */
	public interface TextureSource {
	}

	public static final TextureGroup GROUP_FAVORITES = new TextureGroup(R.string.favorites);
	public static final TextureGroup GROUP_USED_LAST = new TextureGroup(R.string.used_last);
	public static final TextureGroup GROUP_USED_IN_PROJECT = new TextureGroup(R.string.used_in_project);
	public static final TextureGroup GROUP_USER = new TextureGroup(R.string.textures_my);

	/**
	 * The texture of the 3D editor's grid.
	 */
	public static final String TEXTURE_GRID_3D = "grid";

	private static final String FALLBACK_TEXTURE = "fallback";
	private static final int SOURCE_URL = 0;
	private static final int SOURCE_ASSET = 2;
	private static final int FALLBACK_SIZE = 8;

	private static TextureManager instance;

	private final BuiltInDataManager builtInDataManager;
	private final ImageManager imageManager;
	private final ObreRa api;
	private final UserManager userManager;
	private final Application application;
	private final ApplicationConfiguration configuration;
	private final HelperMaterials helperMaterials;
	private final Object lock = new Object();
	private Map<String, Texture> textures = null;
	private Bitmap fallbackTexture = null;

	@Inject
	public TextureManager(BuiltInDataManager builtInDataManager, ImageManager imageManager, ObreRa api, UserManager userManager, Application application, ApplicationConfiguration configuration, HelperMaterials helperMaterials) {
		this.builtInDataManager = builtInDataManager;
		this.imageManager = imageManager;
		this.api = api;
		this.userManager = userManager;
		this.application = application;
		this.configuration = configuration;
		this.helperMaterials = helperMaterials;
		instance = this;
	}

	public static TextureManager getInstance() {
		return instance;
	}

	/**
	 * Reloads the signed-in user's uploaded textures from the server.
	 */
	public static Observable<Void> synchronizeTexturesUser() {
		return RxUtils.background(subscriber -> {
			EditorCollection.Companion.userTextures(instance.userManager.getLoggedInId()).get();
			subscriber.onCompleted();
		});
	}

	private Map<String, Texture> getCatalogTextures() {
		synchronized (lock) {
			if (textures == null) {
				textures = new HashMap<>();
				for (Texture texture : builtInDataManager.getTextures(null)) {
					textures.put(texture.name, texture);
				}
			}
			return textures;
		}
	}

	/**
	 * The catalog's texture of that name, or a plain texture of the name (user textures are named
	 * by their URL).
	 */
	public Texture get(String name) {
		final Texture texture = getCatalogTextures().get(Texture.getRawName(name));
		return texture != null ? texture : new Texture(name);
	}

	public void addUsedTexture(Texture texture) {
		EditorCollection.Companion.usedLastTextures(userManager.getLoggedInId()).add(texture);
	}

	public EditorCollectionLive<Texture> createFavoriteTexturesLive() {
		return new EditorCollectionLive<>(EditorCollection.Companion.favoriteTextures(userManager.getLoggedInId()));
	}

	/**
	 * The catalog's groups, after TextureManager's own groups unless onlyCatalog.
	 */
	public TextureGroup[] getTextureGroups(boolean onlyCatalog) {
		final List<TextureGroup> groups = new ArrayList<>();
		if (!onlyCatalog) {
			groups.add(GROUP_FAVORITES);
			groups.add(GROUP_USED_LAST);
			groups.add(GROUP_USED_IN_PROJECT);
			groups.add(GROUP_USER);
		}
		for (String[] group : builtInDataManager.getTextureGroups()) {
			groups.add(new TextureGroup(group[0], group[1]));
		}
		return groups.toArray(new TextureGroup[0]);
	}

	public TextureGroup[] getTextureGroupsMy() {
		return new TextureGroup[]{GROUP_USER, GROUP_FAVORITES, GROUP_USED_LAST};
	}

	private List<Texture> getTexturesNow(TextureGroup group, ItemProject project) {
		final long userId = userManager.getLoggedInId();
		if (group == GROUP_FAVORITES) return EditorCollection.Companion.favoriteTextures(userId).get();
		if (group == GROUP_USED_LAST) return EditorCollection.Companion.usedLastTextures(userId).get();
		if (group == GROUP_USED_IN_PROJECT) return EditorCollection.Companion.usedInProjectTextures(project, builtInDataManager).get();
		if (group == GROUP_USER) return EditorCollection.Companion.userTextures(userId).get();
		return builtInDataManager.getTextures(group.id);
	}

	public Observable<List<Texture>> getTextures(TextureGroup group, ItemProject project) {
		return RxUtils.fromCallableBackground(() -> getTexturesNow(group, project));
	}

	/**
	 * The group's current textures first, its legacy textures second.
	 */
	public Observable<Pair<Texture[], Texture[]>> getTexturesGroupedByLegacy(TextureGroup group, ItemProject project) {
		return RxUtils.fromCallableBackground(() -> {
			final List<Texture> current = new ArrayList<>();
			final List<Texture> legacy = new ArrayList<>();
			for (Texture texture : getTexturesNow(group, project)) {
				(texture.legacy ? legacy : current).add(texture);
			}
			return new Pair<>(current.toArray(new Texture[0]), legacy.toArray(new Texture[0]));
		});
	}

	/**
	 * A plain grey image shown when a texture's image cannot be loaded.
	 */
	public Bitmap getFallbackTexture() {
		synchronized (lock) {
			if (fallbackTexture == null) {
				fallbackTexture = Bitmap.createBitmap(FALLBACK_SIZE, FALLBACK_SIZE, Bitmap.Config.ARGB_8888);
				fallbackTexture.eraseColor(Color.LTGRAY);
			}
			return fallbackTexture;
		}
	}

	/**
	 * The catalog material description of the texture; null for user textures and unknown ones.
	 */
	public MaterialInfo getMaterialInfo(Texture texture) {
		return texture.name.contains("://") ? null : helperMaterials.get(Texture.getRawName(texture));
	}

	public void getBitmap(Texture texture, MaterialInfo.Field field, BitmapTarget target) {
		getBitmap(texture, null, field, MaterialInfo.ImageSize.normal, 0, target);
	}

	/**
	 * User textures load from their URL; catalog textures from the asset, or from the materials
	 * mirrors once a newer materials index is in use. Fails to the target without an image.
	 */
	public void getBitmap(Texture texture, ItemProject project, MaterialInfo.Field field, MaterialInfo.ImageSize imageSize, int size, BitmapTarget target) {
		if (texture.name.contains("://")) {
			imageManager.load(SOURCE_URL, texture.name, size, size, target, 0L, null);
			return;
		}
		final MaterialInfo info = helperMaterials.get(Texture.getRawName(texture));
		final String path = info == null ? null : info.getImagePath(info.getField(field), imageSize);
		if (path == null) {
			target.setResult(null, null);
			return;
		}
		final DownloadUri[] uris = helperMaterials.getUris(path);
		if (uris == null || uris.length == 0) {
			imageManager.load(SOURCE_ASSET, helperMaterials.getAssetPath(path), size, size, target, 0L, null);
		} else {
			imageManager.load(SOURCE_URL, uris[0].getUri(), size, size, target, 0L, null);
		}
	}

	/**
	 * Uploads a photo as the signed-in user's texture, as PNG with its average colour, then
	 * reloads the user's textures.
	 */
	public Observable<Boolean> uploadTexture(Bitmap bitmap) {
		return RxUtils.background(subscriber -> {
			try {
				final ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				final int color = Bitmap.createScaledBitmap(bitmap, 1, 1, true).getPixel(0, 0);
				final JSONObject data = new JSONObject();
				data.put("image", Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP));
				data.put("color", String.format("#%06X", color & 0xFFFFFF));
				final Response response = api.uploadTexture(data);
				if (response.hasError()) {
					throw new ResponseException(response);
				}
				EditorCollection.Companion.userTextures(userManager.getLoggedInId()).get();
				subscriber.onNext(true);
				subscriber.onCompleted();
			} catch (Throwable e) {
				subscriber.onError(e);
			}
		});
	}
}
