/*
 * convert makes the directory and opens an XmlBuilder on scene.xml. It then writes, in order, the
 * integrator, the camera, the background unless it is night, the shared wall-closing shader, the
 * floors and the earth, and ends with finish. A ConvertState lives for one call and caches texture
 * PNGs and loaded models, so a texture field or model id used many times is written once.
 * convertItem picks a converter by type and recurses into a ground's children. Catalog items go
 * through convertModel, which writes per-item shaders and then includes the model parts inside the
 * layout that converterLayout opens.
 */
package com.obrera.library.model.converter.xml.cycles;

import android.graphics.Bitmap;
import android.util.Pair;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.model.data.ModelData;
import com.badlogic.gdx.graphics.g3d.model.data.ModelMaterial;
import com.badlogic.gdx.math.Vector3;
import com.obrera.library.model.MaterialInfo;
import com.obrera.library.model.Texture;
import com.obrera.library.model.converter.Converter;
import com.obrera.library.model.converter.xml.cycles.materials.CyclesMaterialCyColorPbr;
import com.obrera.library.model.converter.xml.cycles.materials.CyclesMaterialProjectBackground;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemEarth;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemPr;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.model.manager.TextureManager;
import com.obrera.library.services.XmlBuilder;
import com.obrera.library.services.exceptions.ErrorMessageException;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;
import com.obrera.library.services.renderrealistic.RenderCamera;
import com.obrera.library.services.renderrealistic.RenderIntegratorSettings;
import com.obrera.library.widget.editor.editor3d.model.asset.loader.AssetManager3DModelLoader;
import com.obrera.library.widget.editor.editor3d.model.asset.loader.ModelMaterialExtended;
import com.obrera.library.widget.editor.editor3d.model.asset.loader.ModelMeshExtended;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Writes the Cycles scene of a project into a directory: "scene.xml" with the integrator, the
 * camera, the sky, every visible floor up to the active one (grounds and rooms, walls, Pr items,
 * catalog models with their lights; a model that cannot be had is left out) and the earth; model parts and textures go beside it.
 * Returns the scene file.
 */
public class ToCyclesProject implements Converter<ToCyclesProject.ProjectData, File> {

	/**
	 * Field-injected; convertModel loads models through it, so it must be set before convert.
	 */
	@Inject
	AssetManager3DModelLoader loader;
	/**
	 * Used by ConvertState for material info and bitmaps, so it must be injected before convert.
	 */
	@Inject
	TextureManager textureManager;

	/**
	 * The per-type converters are created with this instance, not injected, and reused for every
	 * call.
	 */
	private final ToCyclesGround converterGround = new ToCyclesGround();
	private final ToCyclesWall converterWall = new ToCyclesWall();
	private final ToCyclesPr converterPr = new ToCyclesPr();
	private final ToCyclesEarth converterEarth = new ToCyclesEarth();
	private final ToCyclesModel converterModel = new ToCyclesModel();
	private final ToCyclesMaterial converterMaterial = new ToCyclesMaterial();
	private final ToCyclesItemLayout converterLayout = new ToCyclesItemLayout();

	/**
	 * What to render: the project, the camera (plan units, as the editors give it), the image size,
	 * the integrator and whether it is night (no sky).
	 */
	public static class ProjectData {
		public final ItemProject itemProject;
		public final RenderCamera camera;
		public final int width;
		public final int height;
		public final RenderIntegratorSettings integrator;
		public final boolean night;
		/**
		 * Created by convert when missing. scene.xml, texture_N.png files and model_N paths go in
		 * it.
		 */
		public final File directory;

		public ProjectData(ItemProject itemProject, RenderCamera camera, int width, int height, RenderIntegratorSettings integrator, boolean night, File directory) {
			this.itemProject = itemProject;
			this.camera = camera;
			this.width = width;
			this.height = height;
			this.integrator = integrator;
			this.night = night;
			this.directory = directory;
		}
	}

	/**
	 * One conversion: the project, its directory, the texture files written so far and the models
	 * converted so far.
	 */
	public class ConvertState {
		final ItemProject itemProject;
		final File directory;
		/**
		 * Keyed by texture name plus field, as in "oak.base". A null value is cached too, so a
		 * texture field with no image is not loaded again.
		 */
		private final Map<String, String> texturePaths = new HashMap<>();
		/**
		 * Keyed by model id. A null value records a model that failed to load, so each id is tried
		 * once per conversion.
		 */
		private final Map<String, ToCyclesModel.LoadedModelData> models = new HashMap<>();

		ConvertState(ItemProject itemProject, File directory) {
			this.itemProject = itemProject;
			this.directory = directory;
		}

		/**
		 * A null texture gives null without asking the manager.
		 */
		MaterialInfo getMaterialInfo(Texture texture) {
			return texture == null ? null : textureManager.getMaterialInfo(texture);
		}

		String getTexturePathBase(Texture texture, ItemConverterData<?> data) {
			return getTexturePath(texture, MaterialInfo.Field.base, data);
		}

		/**
		 * The texture image of the field written as a PNG beside the scene; null when the texture
		 * has no such image.
		 */
		String getTexturePath(Texture texture, MaterialInfo.Field field, ItemConverterData<?> data) {
			// Every texture lookup in convertModel passes through here, so items without a texture
			// get null paths for all fields.
			if (texture == null) {
				return null;
			}
			final String key = texture.name + "." + field.name();
			if (texturePaths.containsKey(key)) {
				return texturePaths.get(key);
			}
			String path = null;
			// The success callback does nothing. The bitmap is read back from the target after
			// waitForLoaded, which makes this call block until loading ends.
			final BitmapTarget target = new BitmapTarget() {
				@Override
				protected void onLoadSuccess(Bitmap bitmap) {
				}
			};
			textureManager.getBitmap(texture, itemProject, field, MaterialInfo.ImageSize.big, 0, target);
			target.waitForLoaded();
			final Bitmap bitmap = target.getBitmap();
			if (bitmap != null) {
				// File numbers come from the cache size, which counts null entries too. If the
				// first texture had no image, the next file written is texture_1.png.
				final File file = new File(directory, "texture_" + texturePaths.size() + ".png");
				try (OutputStream stream = new FileOutputStream(file)) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
					path = file.getAbsolutePath();
				} catch (Exception ignored) {
				}
			}
			// When the write throws, path stays null and that null is cached, so the texture
			// counts as imageless for the rest of this conversion.
			texturePaths.put(key, path);
			return path;
		}
	}

	/**
	 * An item to write, with the builder, the conversion state, the height of its floor (3D units)
	 * and, for materials, the shader name.
	 */
	public static class ItemConverterData<T> {
		public final XmlBuilder builder;
		public final ConvertState state;
		public final T item;
		/**
		 * Height in 3D units of the floor the item stands on. convert adds up the heights of the
		 * floors below it.
		 */
		public final float zOffset;
		/**
		 * Null with the four-argument constructor.
		 */
		public final String shaderName;
		public final ItemProject itemProject;

		public ItemConverterData(XmlBuilder builder, ConvertState state, T item, float zOffset) {
			this(builder, state, item, zOffset, null);
		}

		public ItemConverterData(XmlBuilder builder, ConvertState state, T item, float zOffset, String shaderName) {
			this.builder = builder;
			this.state = state;
			this.item = item;
			this.zOffset = zOffset;
			this.shaderName = shaderName;
			// Copied from the state so converters can reach the project without going through the
			// state.
			this.itemProject = state.itemProject;
		}
	}

	@Inject
	public ToCyclesProject() {
	}

	@Override
	public File convert(ProjectData data) throws Exception {
		// An existing directory is used as it is. mkdirs runs only when it is missing, and a
		// failure aborts before any file is opened.
		if (!data.directory.isDirectory() && !data.directory.mkdirs()) {
			throw new Exception("Cannot create directory: " + data.directory.getAbsolutePath());
		}
		final File file = new File(data.directory, "scene.xml");
		final XmlBuilder xml = new XmlBuilder("cycles", file);
		final ConvertState state = new ConvertState(data.itemProject, data.directory);

		xml.begin("integrator")
				.set("aa_samples", data.integrator.samples)
				.set("min_bounce", data.integrator.minBounce)
				.set("max_bounce", data.integrator.maxBounce)
				.set("transparent_max_bounce", data.integrator.transparentMaxBounce)
				.set("denoising", data.integrator.denoising ? "true" : "false")
				.end("integrator");

		// Both points go through toScene. position.y, the scene height of the camera, is later
		// passed to the ground converter as cameraZ.
		final Vector3 position = toScene(data.camera.position), lookAt = toScene(data.camera.lookAt);
		xml.begin("camera").set("width", data.width).set("height", data.height).end("camera");
		// The look_at value lists the eye, then the target, then an up vector of 0 1 0. The
		// camera's fov is converted from degrees to radians.
		xml.begin("transform").set("look_at", position.x + " " + position.y + " " + position.z + " " + lookAt.x + " " + lookAt.y + " " + lookAt.z + " 0 1 0")
				.begin("camera").set("type", "perspective").set("fov", (float) Math.toRadians(data.camera.fov)).end("camera")
				.end("transform");

		// At night no background element is written at all.
		if (!data.night) {
			xml.begin("background");
			new CyclesMaterialProjectBackground().create(xml);
			xml.end("background");
		}
		// Defined once, before any item, under ToCyclesWall.SHADER_WALL_CLOSE: white, with the
		// arguments 0, false, 0, true.
		new CyclesMaterialCyColorPbr(Color.WHITE, 0, false, 0, true).createShader(xml, ToCyclesWall.SHADER_WALL_CLOSE);

		// zOffset only grows. For each floor returned, the loop first adds the heights of every
		// floor index below it, including indexes not returned, and a null floor adds 0. With
		// floors 0 and 2 returned, floor 2 gets to3DScale(h0) + to3DScale(h1). This needs floors
		// in ascending index order.
		float zOffset = 0;
		int floorNumber = 0;
		for (Pair<Integer, ItemFloor> floor : data.itemProject.getFloors(true)) {
			for (; floorNumber < floor.first; floorNumber++) {
				final ItemFloor below = data.itemProject.getFloor(floorNumber);
				zOffset += below == null ? 0 : ItemLayout.to3DScale(below.getHeight());
			}
			for (Item item : floor.second.getChildren()) {
				convertItem(xml, state, item, zOffset, position.y);
			}
		}
		// The earth is written after all floors with zOffset 0, whatever floors were drawn.
		final ItemEarth earth = data.itemProject.getEarth();
		if (earth != null) {
			converterEarth.convert(new ItemConverterData<>(xml, state, earth, 0));
		}
		// finish is called only after every element is written. An exception before it leaves the
		// scene unfinished.
		xml.finish();
		return file;
	}

	/**
	 * Plan coordinates (x, height, plan y) in plan units to scene coordinates.
	 */
	private static Vector3 toScene(Vector3 plan) {
		// Plan z is negated and the other two axes are only scaled, so plan (100, 0, 50) becomes
		// (s(100), 0, -s(50)), where s is to3DScale.
		return new Vector3(ItemLayout.to3DScale(plan.x), ItemLayout.to3DScale(plan.y), -ItemLayout.to3DScale(plan.z));
	}

	@SuppressWarnings("unchecked")
	private void convertItem(XmlBuilder xml, ConvertState state, Item item, float zOffset, float cameraZ) throws Exception {
		// Null children of floors and grounds are skipped.
		if (item == null) {
			return;
		}
		if (item instanceof ItemGround) {
			// The ground is written before its children, and they get the same zOffset and camera
			// height.
			converterGround.convert(new ToCyclesGround.ItemConverterDataGround(xml, state, (ItemGround) item, zOffset, cameraZ));
			final Item[] children = item.getChildren();
			if (children != null) {
				for (Item child : children) {
					convertItem(xml, state, child, zOffset, cameraZ);
				}
			}
		} else if (item instanceof ItemWall) {
			converterWall.convert(new ItemConverterData<>(xml, state, (ItemWall) item, zOffset));
		} else if (item instanceof ItemPr) {
			converterPr.convert(new ItemConverterData<>(xml, state, (ItemPr) item, zOffset));
		} else if (item instanceof ItemNs) {
			// Items of any other type write nothing.
			convertModel(xml, state, new ItemConverterData<>(xml, state, (ItemNs) item, zOffset));
		}
	}

	/**
	 * A catalog model: its parts are written once per model as include files; each use writes the
	 * part shaders (the item's own material replaces the model's where it has one of that name),
	 * then the parts and their lights in the item's layout.
	 */
	private void convertModel(XmlBuilder xml, ConvertState state, ItemConverterData<ItemNs> data) throws Exception {
		final String modelId = data.item.getModelId();
		// The model directory number comes from the cache size, failed ids included, so names run
		// model_0, model_1 and so on in order of first use.
		if (!state.models.containsKey(modelId)) {
			ToCyclesModel.LoadedModelData loaded = null;
			try {
				final ModelData modelData = loader.load(modelId);
				loaded = converterModel.convert(new Pair<>(modelData, new File(state.directory, "model_" + state.models.size())));
			} catch (ErrorMessageException e) {
				// A model that cannot be had is left out of the picture.
			}
			// The result is cached even when null, so later uses of a failed model return at once.
			state.models.put(modelId, loaded);
		}
		final ToCyclesModel.LoadedModelData model = state.models.get(modelId);
		if (model == null) {
			return;
		}
		final ItemMaterial[] itemMaterials = data.item.getMaterials();
		final List<ToCyclesModel.LoadedModelDataPart> parts = model.parts;
		for (int i = 0; i < parts.size(); i++) {
			final ToCyclesModel.LoadedModelDataPart part = parts.get(i);
			// part.materialId is matched against the model's material ids and, separately, against
			// the item's material names. Only the item material supplies a texture.
			final ModelMaterial material = findMaterial(model.materials, part.materialId);
			final ItemMaterial itemMaterial = findItemMaterial(itemMaterials, part.materialId);
			final Texture texture = itemMaterial == null ? null : itemMaterial.texture;
			// A model material that is not a ModelMaterialExtended, or none at all, gives null
			// materialData. If converterMaterial then returns false, a grey fallback shader is
			// written.
			final ModelMaterialExtended modelMaterial = material instanceof ModelMaterialExtended ? (ModelMaterialExtended) material : null;
			final ToCyclesMaterial.MaterialData materialData = modelMaterial == null ? null : new ToCyclesMaterial.MaterialData(
					xml, modelMaterial, itemMaterial,
					state.getTexturePathBase(texture, data),
					state.getTexturePath(texture, MaterialInfo.Field.normal, data),
					state.getTexturePath(texture, MaterialInfo.Field.roughness, data),
					state.getTexturePath(texture, MaterialInfo.Field.metalness, data),
					texture, state.getMaterialInfo(texture), data.item);
			// The name joins the item's uid and the part index, as in "__model__" + uid + "_2". So
			// two items of the same model get separate shaders.
			final String shader = getModelShaderId(data, i);
			xml.begin("shader").set("name", shader);
			// The light flag is true only when the part has at least one light.
			if (!converterMaterial.convert(new ToCyclesMaterial.MaterialData(xml, materialData, part.lights != null && part.lights.length > 0, data.item))) {
				new CyclesMaterialCyColorPbr(Color.GRAY, 0, false, 0.5f, true).create(xml);
			}
			xml.end("shader");
		}
		// Shaders are written before begin, outside the item's layout. The includes and lights are
		// written between begin and end, inside it.
		converterLayout.begin(data);
		for (int i = 0; i < parts.size(); i++) {
			final ToCyclesModel.LoadedModelDataPart part = parts.get(i);
			xml.begin("state").set("shader", getModelShaderId(data, i))
					.begin("include").set("src", part.file.getAbsolutePath()).end("include")
					.end("state");
			if (part.lights != null) {
				for (ModelMeshExtended.LightModelMesh light : part.lights) {
					// Each light is a point light with fixed strength 100 and size 0.05 at the
					// position stored in the part, inside the item's layout.
					xml.begin("light").set("type", "point").set("co", light.position.x, light.position.y, light.position.z)
							.set("strength", 100f).set("size", 0.05f).end("light");
				}
			}
		}
		converterLayout.end(data);
	}

	private static String getModelShaderId(ItemConverterData<ItemNs> data, int index) {
		return "__model__" + data.item.getUid() + "_" + index;
	}

	/**
	 * The array must not be null. The first material whose non-null id equals id wins, and a null
	 * id never matches.
	 */
	private static ModelMaterial findMaterial(ModelMaterial[] materials, String id) {
		for (ModelMaterial material : materials) {
			if (material.id != null && material.id.equals(id)) {
				return material;
			}
		}
		return null;
	}

	/**
	 * A null array, null entries and null names all give no match. The first material whose name
	 * equals name wins.
	 */
	private static ItemMaterial findItemMaterial(ItemMaterial[] materials, String name) {
		if (materials != null) {
			for (ItemMaterial material : materials) {
				if (material != null && material.name != null && material.name.equals(name)) {
					return material;
				}
			}
		}
		return null;
	}
}
