// Stands in for the libGDX Android backend's AndroidGL20: a GL20 that draws nothing and answers queries plainly (no GL context here).
package com.badlogic.gdx.backends.android;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Every call returns at once. Object names come from a counter; shaders compile, programs link and
 * frame buffers are complete; there are 16 texture units, no active uniforms or attributes, and
 * every location is -1. Reads leave their buffers as they are.
 */
final class PlainGL20 {

	private PlainGL20() {
	}

	static GL20 create() {
		AtomicInteger names = new AtomicInteger();
		return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (proxy, method, args) -> {
			String name = method.getName();
			Class<?> type = method.getReturnType();
			if (name.startsWith("glGen") && !name.equals("glGenerateMipmap") || name.startsWith("glCreate")) {
				if (type == int.class) return names.incrementAndGet();
				IntBuffer out = (IntBuffer) args[1];
				for (int i = 0; i < (int) args[0]; i++) out.put(out.position() + i, names.incrementAndGet());
				return null;
			}
			switch (name) {
				case "glGetShaderiv":
				case "glGetProgramiv": {
					int pname = (int) args[1];
					((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
					return null;
				}
				case "glGetIntegerv":
					((IntBuffer) args[1]).put(0, (int) args[0] == GL20.GL_MAX_TEXTURE_IMAGE_UNITS ? 16 : 0);
					return null;
				case "glCheckFramebufferStatus":
					return GL20.GL_FRAMEBUFFER_COMPLETE;
				case "glGetUniformLocation":
				case "glGetAttribLocation":
					return -1;
				case "toString":
					return "PlainGL20";
				case "hashCode":
					return System.identityHashCode(proxy);
				case "equals":
					return proxy == args[0];
			}
			if (type == String.class) return "";
			if (type == boolean.class) return false;
			if (type == int.class) return 0;
			if (type == float.class) return 0f;
			return null;
		});
	}
}
