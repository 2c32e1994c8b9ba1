package com.obrera.library.services.renderrealistic;

/**
 * The Cycles integrator settings of a render: samples per pixel, light bounces and denoising.
 */
public class RenderIntegratorSettings {
	public final int samples;
	public final int minBounce;
	public final int maxBounce;
	public final int transparentMaxBounce;
	public final boolean denoising;

	public RenderIntegratorSettings(int samples, int minBounce, int maxBounce, int transparentMaxBounce, boolean denoising) {
		this.samples = samples;
		this.minBounce = minBounce;
		this.maxBounce = maxBounce;
		this.transparentMaxBounce = transparentMaxBounce;
		this.denoising = denoising;
	}
}
