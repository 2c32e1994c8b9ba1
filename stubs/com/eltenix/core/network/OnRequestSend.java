// Stand-in for the ElteNix SDK's OnRequestSend callback.
package com.eltenix.core.network;

public interface OnRequestSend {

	void OnSend(Response response);
}
