package com.obrera.library.widget.editor.editor3d.model.asset.loader;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.loader.G3dModelLoader;
import com.badlogic.gdx.graphics.g3d.model.data.ModelData;
import com.badlogic.gdx.graphics.g3d.model.data.ModelMaterial;
import com.badlogic.gdx.graphics.g3d.model.data.ModelMesh;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.obrera.library.R;
import com.obrera.library.application.Application;
import com.obrera.library.model.ManagedFile;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.builtin.DataManager;
import com.obrera.library.model.manager.managedfiles.ManagedFileManager;
import com.obrera.library.services.exceptions.ErrorMessageException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Reads a catalog item's 3D model, "models/ID.g3d": libGDX G3D JSON, whose materials may add
 * emit, specularIntensity, translucency, emitLamp and emitLampHood and whose meshes may list their
 * lights. The file comes from the assets, else from the downloaded data files; a missing one is
 * downloaded on demand first.
 */
@Singleton
public class AssetManager3DModelLoader {

	public static final String EXTENSION = ".g3d";

	/**
	 * Keeps the models read once, by id; a model that cannot be read gives null.
	 */
	public static class ModelDataCache {
		private final AssetManager3DModelLoader loader;
		private final Map<String, ModelData> cache = new HashMap<>();

		public ModelDataCache(AssetManager3DModelLoader loader) {
			this.loader = loader;
		}

		public synchronized ModelData load(String modelId) {
			if (!cache.containsKey(modelId)) {
				ModelData data;
				try {
					data = loader.load(modelId);
				} catch (Throwable e) {
					return null;
				}
				cache.put(modelId, data);
			}
			return cache.get(modelId);
		}
	}

	/**
	 * Stock G3D JSON reading, with the extended materials and meshes.
	 */
	private static class Reader extends G3dModelLoader {
		Reader() {
			super(new JsonReader());
		}

		ModelData read(InputStream stream) {
			final JsonValue json = reader.parse(stream);
			final ModelData model = new ModelData();
			model.id = json.getString("id", "");
			parseMeshes(model, json);
			parseMaterials(model, json, "");
			parseNodes(model, json);
			return model;
		}

		@Override
		protected void parseMeshes(ModelData model, JsonValue json) {
			super.parseMeshes(model, json);
			final JsonValue meshes = json.get("meshes");
			for (int i = 0; i < model.meshes.size; i++) {
				final ModelMesh mesh = model.meshes.get(i);
				final ModelMeshExtended extended = new ModelMeshExtended();
				extended.id = mesh.id;
				extended.attributes = mesh.attributes;
				extended.vertices = mesh.vertices;
				extended.parts = mesh.parts;
				final JsonValue lights = meshes.get(i).get("lights");
				if (lights != null) {
					extended.lights = new ModelMeshExtended.LightModelMesh[lights.size];
					for (int j = 0; j < lights.size; j++) {
						final float[] position = lights.get(j).get("position").asFloatArray();
						extended.lights[j] = new ModelMeshExtended.LightModelMesh(new Vector3(position[0], position[1], position[2]));
					}
				}
				model.meshes.set(i, extended);
			}
		}

		@Override
		protected void parseMaterials(ModelData model, JsonValue json, String materialDir) {
			super.parseMaterials(model, json, materialDir);
			final JsonValue materials = json.get("materials");
			for (int i = 0; i < model.materials.size; i++) {
				final ModelMaterial material = model.materials.get(i);
				final JsonValue value = materials.get(i);
				final ModelMaterialExtended extended = new ModelMaterialExtended(
					material.diffuse == null ? new Color(Color.WHITE) : material.diffuse,
					value.getFloat("emit", 0f),
					material.opacity,
					material.opacity < 1f,
					value.getFloat("specularIntensity", 0f),
					value.getFloat("translucency", 0f),
					value.getBoolean("emitLamp", false),
					value.getBoolean("emitLampHood", false));
				extended.id = material.id;
				extended.type = material.type;
				extended.ambient = material.ambient;
				extended.specular = material.specular;
				extended.emissive = material.emissive;
				extended.reflection = material.reflection;
				extended.shininess = material.shininess;
				extended.opacity = material.opacity;
				extended.textures = material.textures;
				model.materials.set(i, extended);
			}
		}
	}

	private final DataManager dataManager;
	private final UserManager userManager;

	@Inject
	public AssetManager3DModelLoader(DataManager dataManager, UserManager userManager) {
		this.dataManager = dataManager;
		this.userManager = userManager;
	}

	public static String getPath(String modelId) {
		return ManagedFile.PREFIX_MODELS + modelId + EXTENSION;
	}

	/**
	 * The model file from the assets, else the downloaded one; a catalog file not downloaded yet
	 * is downloaded first, which blocks until the download ends.
	 */
	private InputStream open(String path) throws IOException, ErrorMessageException {
		try {
			return Application.getComponent().getApplication().getAssets().open(dataManager.getAssetPath(path));
		} catch (IOException notInAssets) {
			final File file = dataManager.getFile(path);
			if (file != null && !file.isFile()) {
				final ManagedFileManager files = Application.getComponent().getManagedFileManager();
				if (files.isDownloadable(path)) {
					files.startDownloadOnDemand(path);
					if (!file.isFile()) {
						throw new ErrorMessageException(notInAssets, R.string.error_network);
					}
				}
			}
			if (file == null || !file.isFile()) {
				throw notInAssets;
			}
			return new FileInputStream(file);
		}
	}

	/**
	 * Reads the model data of the id. Fails with error_network when its download failed, else
	 * with error_load_model_failed when it cannot be had or read.
	 */
	public ModelData load(String modelId) throws ErrorMessageException {
		try (InputStream stream = open(getPath(modelId))) {
			return new Reader().read(stream);
		} catch (ErrorMessageException e) {
			throw e;
		} catch (Throwable e) {
			throw new ErrorMessageException(e, R.string.error_load_model_failed, modelId, String.valueOf(e.getMessage()));
		}
	}
}
