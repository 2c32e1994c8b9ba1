// Stand-in for the ElteNix SDK's RequestDataBuilder: the body of a worker server request.
package com.eltenix.core.data;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestDataBuilder {

	private final String configVersion;

	public RequestDataBuilder(Context context, String configVersion) {
		this.configVersion = configVersion;
	}

	/**
	 * Holds the stored config version, when there is one.
	 */
	public JSONObject build() {
		final JSONObject data = new JSONObject();
		try {
			data.putOpt("configVersion", configVersion);
		} catch (JSONException ignored) {
		}
		return data;
	}
}
