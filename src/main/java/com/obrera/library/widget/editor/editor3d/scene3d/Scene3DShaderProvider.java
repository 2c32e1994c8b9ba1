/*
 * Supplies and caches shaders for the 3D scene, compiling the raw vertex and fragment resources
 * with shadow defines chosen from the renderable's environment. Compile failures are logged with
 * full sources and then thrown. Tracked color mask and line width state let callers skip redundant
 * GL calls.
 */
package com.obrera.library.widget.editor.editor3d.scene3d;

import android.content.Context;
import android.opengl.GLES20;

import androidx.annotation.RawRes;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.shaders.DefaultShader;
import com.badlogic.gdx.graphics.g3d.utils.BaseShaderProvider;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.obrera.library.R;
import com.obrera.library.model.LogRecord;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.services.utility.ReflectionUtils;
import com.obrera.library.widget.editor.editor3d.shadows.ShadowMapBatch;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class Scene3DShaderProvider extends BaseShaderProvider {

	/**
	 * Mirrors the GL color mask state; it must match what was last sent to GL for clearColorMask
	 * to skip calls correctly.
	 */
	boolean currentColorMask = true;
	float currentLineWidth = 1;
	Vector3 shadowCameraDirection = new Vector3();

	private final Context context;
	private final LogRecordManager logRecordManager;
	private final List<Shader> shaders = new ArrayList<>();
	private final DefaultShader.Setters setters = new DefaultShader.Setters();

	Scene3DShaderProvider(Context context, Application application, LogRecordManager logRecordManager) {
		super(application);
		this.context = context;
		this.logRecordManager = logRecordManager;
	}

	public static String readShader(Context context, @RawRes int resourceId) {
		// The stream is closed by try-with-resources and read whole with the platform default
		// charset; an IOException becomes a GdxRuntimeException naming the resource id.
		try (InputStream stream = context.getResources().openRawResource(resourceId)) {
			return IOUtils.toString(stream, Charset.defaultCharset());
		} catch (IOException e) {
			throw new GdxRuntimeException("Error reading shader from resource: " + resourceId);
		}
	}

	void clearColorMask() {
		if (!currentColorMask) {
			currentColorMask = true;
			GLES20.glColorMask(true, true, true, true);
		}
	}

	@Override protected Shader createShader(Renderable renderable) {
		// Reuses the first cached shader that can render this renderable before compiling a new
		// one.
		for (Shader shader : shaders) {
			if (shader.canRender(renderable)) {
				return shader;
			}
		}

		// The environment must be a Scene3DEnvironmentWithShadow or null; with none, no shadow
		// renderer, or shadow type None, the define block is empty.
		Scene3DEnvironmentWithShadow environment = (Scene3DEnvironmentWithShadow) renderable.environment;
		ShadowMapBatch shadowMapBatch = environment == null ? null : environment.getShadowMapRenderer();
		ShadowMapBatch.ShadowType shadowType = shadowMapBatch == null ? null : shadowMapBatch.getShadowType();
		// Example: a shadow map size of 1024 adds the line "#define TEXEL_SIZE 1.0 / 1024.0" after
		// the SHADOW_ define built from the type.
		String defineShadow = (shadowType == null || ShadowMapBatch.ShadowType.None.equals(shadowType) ? "" : "#define SHADOW_" + shadowType.type + "\n" + "#define TEXEL_SIZE 1.0 / " + shadowMapBatch.getSize() + ".0" + "\n");
		DefaultShader.Config config = new DefaultShader.Config(readShader(context, R.raw.shader_vertex), defineShadow + readShader(context, R.raw.shader_fragment));
		// One directional light makes the generated prefix declare exactly one.
		config.numDirectionalLights = 1;

		// The same renderable-dependent prefix goes in front of both stages, so the vertex and
		// fragment sources get matching defines.
		String prefix = DefaultShader.createPrefix(renderable, config);
		String vertexShader = prefix + config.vertexShader;
		String fragmentShader = prefix + config.fragmentShader;
		ShaderProgram program = new ShaderProgram(application, vertexShader, fragmentShader);
		if (program.isCompiled()) {
			Shader shader = new Scene3DShader(renderable, config, program, setters, this);
			shader.init();
			shaders.add(shader);
			return shader;
		} else {
			// Shader handles are read by reflection only to add them to the log message; the
			// program is then disposed, and the record is saved and posted before the exception is
			// thrown.
			Integer handleVertex = (Integer) ReflectionUtils.getFieldValueQuiet(program, ShaderProgram.class, "vertexShaderHandle");
			Integer handleFragment = (Integer) ReflectionUtils.getFieldValueQuiet(program, ShaderProgram.class, "fragmentShaderHandle");
			String message = program.getLog() + " (vertex: " + handleVertex + ", fragment: " + handleFragment + ")\nVertex shader:\n" + vertexShader + "\nFragment shader:\n" + fragmentShader;
			program.dispose();
			LogRecord log = new LogRecord("shader_compilation", message);
			logRecordManager.saveAndPost(log);
			throw new GdxRuntimeException("Shader error: " + log.data);
		}
	}

	@Override public void dispose() {
		// Drops the cached references before the base class runs its own disposal.
		shaders.clear();
		super.dispose();
	}

}
