package com.obrera.library.widget.editor.editor3d.model.asset;

import android.graphics.Bitmap;
import android.os.SystemClock;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.Cubemap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.model.data.ModelData;
import com.badlogic.gdx.graphics.g3d.utils.TextureProvider;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.obrera.library.model.MaterialInfo;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.TextureManager;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;
import com.obrera.library.services.exceptions.ErrorMessageException;
import com.obrera.library.widget.editor.editor3d.Editor3DInterface;
import com.obrera.library.widget.editor.editor3d.GLUtils;
import com.obrera.library.widget.editor.editor3d.model.LoadingState;
import com.obrera.library.widget.editor.editor3d.model.Model3D;
import com.obrera.library.widget.editor.editor3d.model.asset.loader.AssetManager3DModelLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The models and textures of one 3D editor. Files are read and images decoded in the background
 * (loadModelBackground, loadTexture); GL objects are made from them on the render thread
 * (loadModel, createMaterial), once per model id and texture name, and released by dispose.
 */
public class AssetManager3D implements TextureProvider {

	/**
	 * How long a texture image may take to load before the fallback image is used.
	 */
	private static final long TEXTURE_TIMEOUT = 5000L;

	private final Editor3DInterface editor;
	private final AssetManager3DModelLoader loader;
	private final TextureManager textureManager;
	private final MessageManager messageManager;

	private final Object lock = new Object();
	private final Map<String, ModelData> modelData = new HashMap<>();
	private final Map<String, Model> models = new HashMap<>();
	private final Map<String, Bitmap> bitmaps = new HashMap<>();
	private final Map<String, Texture> textures = new HashMap<>();
	private final List<Model3D> registered = new ArrayList<>();
	private final Set<Model3D> shared = new HashSet<>();
	private final Set<String> errorsShown = new HashSet<>();
	private final Set<LoadingState> loading = new HashSet<>();
	private Application application = null;

	public AssetManager3D(Editor3DInterface editor, AssetManager3DModelLoader loader, TextureManager textureManager, MessageManager messageManager) {
		this.editor = editor;
		this.loader = loader;
		this.textureManager = textureManager;
		this.messageManager = messageManager;
	}

	private Bitmap loadBitmap(com.obrera.library.model.Texture texture) {
		final Bitmap[] result = {null};
		final BitmapTarget target = new BitmapTarget() {
			@Override
			protected void onLoadSuccess(Bitmap bitmap) {
				result[0] = bitmap;
			}
		};
		textureManager.getBitmap(texture, MaterialInfo.Field.diffuse, target);
		final long end = SystemClock.uptimeMillis() + TEXTURE_TIMEOUT;
		while (!target.isLoaded() && SystemClock.uptimeMillis() < end) {
			Thread.yield();
		}
		final Bitmap bitmap = result[0] != null ? result[0] : textureManager.getFallbackTexture();
		return bitmap.getConfig() == Bitmap.Config.ARGB_8888 ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, false);
	}

	/**
	 * Reads the image of the material's texture, once per name. Background thread.
	 */
	public void loadTexture(ItemMaterial material) {
		if (material == null || material.texture == null) {
			return;
		}
		final String name = material.texture.name;
		synchronized (lock) {
			if (bitmaps.containsKey(name) || textures.containsKey(name)) {
				return;
			}
		}
		final Bitmap bitmap = loadBitmap(material.texture);
		synchronized (lock) {
			bitmaps.put(name, bitmap);
		}
	}

	public void loadTextures(ItemMaterial[] materials) {
		if (materials != null) {
			for (ItemMaterial material : materials) {
				loadTexture(material);
			}
		}
	}

	/**
	 * The GL texture of a name whose image was loaded; null otherwise. Render thread.
	 */
	@Override
	public Texture load(String name) {
		synchronized (lock) {
			Texture texture = textures.get(name);
			final Bitmap bitmap = bitmaps.get(name);
			if (texture == null && bitmap != null && application != null) {
				texture = GLUtils.createTexture(application, bitmap);
				textures.put(name, texture);
				bitmaps.remove(name);
			}
			return texture;
		}
	}

	/**
	 * A material (id "material") for the item from its material; plain when there is none.
	 */
	public Material createMaterial(Application application, Item item, ItemMaterial material) {
		this.application = application;
		return material == null ? new Material("material") : material.createMaterial(item, "material", this);
	}

	public void setMaterial(Application application, Item item, Material material, ItemMaterial itemMaterial) {
		this.application = application;
		itemMaterial.setToMaterial(item, material, this);
	}

	/**
	 * There is no reflection map.
	 */
	public Cubemap getEnvironmentMap() {
		return null;
	}

	/**
	 * Reads the model file of the id, once. Background thread; fails with the reason the model
	 * cannot be had.
	 */
	public void loadModelBackground(String modelId, int[] bounds) throws ErrorMessageException {
		synchronized (lock) {
			if (modelData.containsKey(modelId) || models.containsKey(modelId)) {
				return;
			}
		}
		final ModelData data = loader.load(modelId);
		synchronized (lock) {
			modelData.put(modelId, data);
		}
	}

	/**
	 * The model of the id, made from the data read before; all instances share it. Render thread.
	 */
	public Model3D loadModel(Application application, String modelId) throws ErrorMessageException {
		this.application = application;
		synchronized (lock) {
			Model model = models.get(modelId);
			if (model == null) {
				final ModelData data = modelData.remove(modelId);
				if (data == null) {
					return null;
				}
				model = new Model(data, this);
				models.put(modelId, model);
			}
			final Model3D model3D = new Model3D(model, model.calculateBoundingBox(new BoundingBox()), null);
			shared.add(model3D);
			return model3D;
		}
	}

	/**
	 * Keeps the model to release it with the others; returns it.
	 */
	public Model3D registerModel(Model3D model) {
		if (model != null) {
			synchronized (lock) {
				registered.add(model);
			}
		}
		return model;
	}

	public void unregisterModel(Model3D model) {
		synchronized (lock) {
			registered.remove(model);
			shared.remove(model);
		}
	}

	/**
	 * Queues an error once per message.
	 */
	public void showError(ErrorMessageException error) {
		synchronized (lock) {
			if (!errorsShown.add(String.valueOf(error.getMessage()))) {
				return;
			}
		}
		messageManager.queue(error);
	}

	/**
	 * Render-thread preparation before a scene loads.
	 */
	public void setup() {
		application = editor.getLibGdxApplication();
	}

	/**
	 * Background preparation before a scene loads: a new scene shows its errors again.
	 */
	public void setupBackground() {
		synchronized (lock) {
			errorsShown.clear();
		}
	}

	public LoadingState startLoading() {
		final LoadingState state = new LoadingState(editor.getLibGdxApplication());
		synchronized (lock) {
			loading.add(state);
		}
		return state;
	}

	public void finishLoading(LoadingState state) {
		if (state == null) {
			return;
		}
		state.setFinished();
		synchronized (lock) {
			loading.remove(state);
		}
	}

	public boolean isStopping(LoadingState state) {
		return state == null || state.getStopping();
	}

	/**
	 * No scene is loading.
	 */
	public boolean isLoadingFinished() {
		synchronized (lock) {
			return loading.isEmpty();
		}
	}

	/**
	 * Releases the models, shared models and textures. Render thread.
	 */
	public void dispose() {
		synchronized (lock) {
			for (Model3D model : registered) {
				if (!shared.contains(model)) {
					model.dispose();
				}
			}
			for (Model model : models.values()) {
				model.dispose();
			}
			for (Texture texture : textures.values()) {
				texture.dispose();
			}
			models.clear();
			textures.clear();
			bitmaps.clear();
			modelData.clear();
			registered.clear();
			shared.clear();
		}
	}
}
