// Stand-in for the Google VR SDK's Eye: an eye to draw.
package com.google.vr.sdk.base;

public class Eye {
}
