package com.obrera.library.services.renderrealistic;

import android.content.Context;
import android.graphics.Bitmap;

import com.badlogic.gdx.math.Vector3;
import com.obrera.library.activity.fragment.dialog.RenderSettings;
import com.obrera.library.math.Vector2;
import com.obrera.library.model.Project;
import com.obrera.library.model.SnapshotLocal;
import com.obrera.library.model.converter.xml.cycles.ToCyclesProject;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.ItemPoint;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.SnapshotManager;
import com.obrera.library.model.manager.TextureManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxUtils;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

import cycles.Cycles;
import rx.Observable;

/**
 * Renders a project photo-realistically on the device: the project is written as a Cycles scene
 * (ToCyclesProject) into the cache, the Cycles engine renders it in tiles and the image is kept as
 * a local snapshot. The better qualities need paid snapshots on the device.
 */
@Singleton
public class RenderCycles {

	public interface ProgressListener {
		void onProgress(float progress);
	}

	private final ToCyclesProject converter;
	private final ProjectManager projectManager;
	private final UserManager userManager;
	private final SnapshotManager snapshotManager;
	private final TextureManager textureManager;

	@Inject
	public RenderCycles(ToCyclesProject converter, ProjectManager projectManager, UserManager userManager, SnapshotManager snapshotManager, TextureManager textureManager) {
		this.converter = converter;
		this.projectManager = projectManager;
		this.userManager = userManager;
		this.snapshotManager = snapshotManager;
		this.textureManager = textureManager;
	}

	/**
	 * Draft and low renders are free; the others need paid snapshots.
	 */
	public static boolean requiresPayment(RenderVariant variant) {
		return variant != RenderVariant.DRAFT && variant != RenderVariant.LOW;
	}

	public boolean canRender(RenderVariant variant) {
		return !requiresPayment(variant) || userManager.getHasPaidSnapshotsOnDevice();
	}

	/**
	 * Looks almost straight down on the middle of the active floor, from high enough to see its
	 * points (as the plan editor's camera does).
	 */
	static RenderCamera createCamera(ItemProject project) {
		final ItemFloor floor = project.getActiveFloor();
		float minX = 0, minY = 0, maxX = 0, maxY = 0;
		boolean first = true;
		for (boolean rooms : new boolean[]{true, false}) {
			for (ItemPoint point : floor == null ? new ItemPoint[0] : floor.getPoints(rooms)) {
				final Vector2 p = point.getPoint();
				minX = first ? p.x : Math.min(minX, p.x);
				maxX = first ? p.x : Math.max(maxX, p.x);
				minY = first ? p.y : Math.min(minY, p.y);
				maxY = first ? p.y : Math.max(maxY, p.y);
				first = false;
			}
		}
		final float size = Math.max(Math.max(maxX - minX, maxY - minY), 500);
		final float z = project.getActiveFloorZ();
		final float x = (minX + maxX) / 2, y = (minY + maxY) / 2;
		return new RenderCamera(new Vector3(x, (float) (size / 2 / Math.tan(Math.toRadians(25))) + z, y), new Vector3(x, z, y - 1), 50);
	}

	/**
	 * Renders the project in the variant's size; a null camera looks down on the active floor and
	 * null settings take the variant's defaults. Emits the stored snapshot.
	 */
	public Observable<SnapshotLocal> render(Context context, long projectId, RenderVariant variant, RenderCamera camera, RenderSettings.RenderSettingsValue settings, ProgressListener listener) {
		return RxUtils.fromCallable(() -> {
			if (!canRender(variant)) {
				throw new Exception("Render needs paid snapshots");
			}
			final Project project = projectManager.getInstant(userManager.getLoggedIn(), projectId);
			if (project == null) {
				throw new Exception("No project " + projectId);
			}
			final ItemProject itemProject = projectManager.getProjectItem(project).toBlocking().first();
			final RenderIntegratorSettings defaults = variant.createIntegratorSettings(100);
			final RenderIntegratorSettings integrator = settings == null ? defaults
					: new RenderIntegratorSettings(settings.samples, defaults.minBounce, defaults.maxBounce, defaults.transparentMaxBounce, settings.denoising);
			final File directory = new File(context.getCacheDir(), "render");
			final File scene = converter.convert(new ToCyclesProject.ProjectData(itemProject, camera == null ? createCamera(itemProject) : camera,
					variant.width, variant.height, integrator, settings != null && settings.night, directory));
			final Bitmap image = Cycles.render(scene, variant.width, variant.height, variant.tileSize,
					(done, total) -> listener.onProgress(done / (float) total));
			return image;
		}).subscribeOn(RxSchedulers.threadPool).flatMap(image -> snapshotManager.saveLocal(context, image, variant));
	}
}
