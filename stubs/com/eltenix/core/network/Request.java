// Stand-in for the ElteNix SDK's Request to its analytics servers.
package com.eltenix.core.network;

/**
 * The stand-in sends no requests (see CoreAsyncTask), so their parts are not kept.
 */
public class Request {

	public Request(String url) {
	}

	public void addParameter(String name, String value) {
	}

	public void setNeedSigned(boolean needSigned) {
	}

	public void setPostData(byte[] postData) {
	}
}
