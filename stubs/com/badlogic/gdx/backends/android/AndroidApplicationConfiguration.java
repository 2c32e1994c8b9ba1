// Stands in for com.badlogic.gdx.backends.android.AndroidApplicationConfiguration (libGDX Android backend): the surface format fields the code sets.
package com.badlogic.gdx.backends.android;

/** Bits per channel, depth and stencil bits and samples asked of the GL surface. */
public class AndroidApplicationConfiguration {
	public int r = 8, g = 8, b = 8, a = 0;
	public int depth = 16, stencil = 0;
	public int numSamples = 0;
}
