// Stand-in for the ElteNix SDK's StorageCallback.
package com.eltenix.core.network;

import com.eltenix.core.logic.NetworkStorage;

public interface StorageCallback {

	void onStorageReceived(NetworkStorage networkStorage);
}
