package com.obrera.library.widget.editor.editor3dcardboard;

import com.google.vr.sdk.base.Eye;
import com.google.vr.sdk.base.HeadTransform;

/**
 * The stereo side of the VR view's libGDX graphics.
 */
public class CardboardGraphics {

	/**
	 * A libGDX listener that also draws per eye: onNewFrame once per frame with the head pose,
	 * then onDrawEye for each eye, both on the render thread.
	 */
	public interface ApplicationListener extends com.badlogic.gdx.ApplicationListener {
		void onNewFrame(HeadTransform headTransform);

		void onDrawEye(Eye eye);
	}
}
