// Stand-in for the ElteNix SDK's Request to its analytics servers.
package com.eltenix.core.network;

import java.util.LinkedHashMap;
import java.util.Map;

public class Request {

	private final String url;
	private final Map<String, String> parameters = new LinkedHashMap<>();
	private boolean needSigned;
	private byte[] postData;

	public Request(String url) {
		this.url = url;
	}

	public void addParameter(String name, String value) {
		parameters.put(name, value);
	}

	public void setNeedSigned(boolean needSigned) {
		this.needSigned = needSigned;
	}

	public void setPostData(byte[] postData) {
		this.postData = postData;
	}
}
