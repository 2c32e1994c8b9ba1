// Stand-in for the Facebook SDK's GraphResponse.
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {

	private final JSONObject jsonObject;
	private final FacebookException error;

	GraphResponse(JSONObject jsonObject, FacebookException error) {
		this.jsonObject = jsonObject;
		this.error = error;
	}

	/**
	 * Gives a FacebookException here, where the Facebook SDK gives a FacebookRequestError.
	 */
	public FacebookException getError() {
		return error;
	}

	public JSONObject getJSONObject() {
		return jsonObject;
	}
}
