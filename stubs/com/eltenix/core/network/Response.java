// Stand-in for the ElteNix SDK's Response: the status and body of an answered request.
package com.eltenix.core.network;

public class Response {

	private final int responseCode;
	private final String responseMessage;

	public Response(int responseCode, String responseMessage) {
		this.responseCode = responseCode;
		this.responseMessage = responseMessage;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getResponseMessage() {
		return responseMessage;
	}
}
