// Stand-in for the Google VR NDK's GvrApi: the viewer is a Cardboard.
package com.google.vr.ndk.base;

public class GvrApi {

	/**
	 * 0 for a Cardboard viewer.
	 */
	public int getViewerType() {
		return 0;
	}
}
