// Stand-in for the Google VR SDK's Viewport: the viewport of a finished frame.
package com.google.vr.sdk.base;

public class Viewport {
}
