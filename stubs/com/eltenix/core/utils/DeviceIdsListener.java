// Stand-in for the ElteNix SDK's DeviceIdsListener.
package com.eltenix.core.utils;

public interface DeviceIdsListener {

	void onDeviceIds(String uid, String prev);
}
