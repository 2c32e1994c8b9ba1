// Stand-in for the Google VR SDK's HeadTransform: the head pose of a frame (no tracking, so always at rest).
package com.google.vr.sdk.base;

public class HeadTransform {
}
