// Stand-in for the ElteNix SDK's CustomEventParams: the parameters of a custom event.
package com.eltenix.core.data.metrics.aggregated.events;

/**
 * The stand-in sends no events, so the parameters are not kept.
 */
public class CustomEventParams {

	public void putInteger(String key, int value) {
	}

	public void putLong(String key, long value) {
	}

	public void putDouble(String key, double value) {
	}

	public void putFloat(String key, float value) {
	}

	public void putString(String key, String value) {
	}
}
