// Stand-in for the Facebook SDK's GraphRequest: the "me" request answered for the local account.
package com.facebook;

import org.json.JSONException;
import org.json.JSONObject;

public final class GraphRequest {

	private final AccessToken accessToken;

	private GraphRequest(AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken);
	}

	/**
	 * Answers with the id of the account the token belongs to; a token that is no longer current
	 * gets an error.
	 */
	public GraphResponse executeAndWait() {
		if (accessToken != AccessToken.getCurrentAccessToken()) {
			return new GraphResponse(null, new FacebookException("Error validating access token"));
		}
		try {
			return new GraphResponse(new JSONObject().put("id", accessToken.getUserId()), null);
		} catch (JSONException e) {
			return new GraphResponse(null, new FacebookException(e.getMessage()));
		}
	}

	public interface GraphJSONObjectCallback {

		void onCompleted(JSONObject object, GraphResponse response);
	}
}
