// Stand-in for the Google VR SDK's CardboardViewNativeImpl: the native view implementation.
package com.google.vr.sdk.base;

public class CardboardViewNativeImpl {
}
